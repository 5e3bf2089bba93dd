/*
 * Base for a screen layout described by JSON data, holding its type, id, title, elements,
 * callbacks, refresh rate and variables. Subclasses build the actual Minecraft screen through
 * createScreen0, which the final createScreen forwards to with the parent variable storage. onOpen
 * and onRefresh run the configured callbacks against a TemplateScreen when those callbacks are
 * set.
 */
package net.renretro.game.client.mod.ui.template.layout;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableHolder;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

public abstract class LayoutTemplate
        implements VariableHolder {
    private String type;
    private String id;
    private Component title;
    private List<ElementTemplate<?>> elements;
    /**
     * The constructor does not set back, refreshRate, onRefresh, onOpen or variables. The
     * serialized names map them to JSON keys such as "refresh_rate", and a key that is absent
     * leaves its field null or zero.
     */
    private ElementCallback back;
    @SerializedName("refresh_rate")
    private int refreshRate;
    @SerializedName("on_refresh")
    private ElementCallback onRefresh;
    @SerializedName("on_open")
    private ElementCallback onOpen;
    private Map<String, Object> variables;

    public LayoutTemplate(String type, String id, Component title, List<ElementTemplate<?>> elements) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.elements = elements;
    }

    public String getType() {
        return this.type;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public Component getTitle() {
        return this.title;
    }

    public List<ElementTemplate<?>> getElements() {
        return this.elements;
    }

    public ElementCallback getBack() {
        return this.back;
    }

    public int getRefreshRate() {
        return this.refreshRate;
    }

    @Override
    public Map<String, Object> getVariables() {
        return this.variables;
    }

    /**
     * Being final, this leaves createScreen0 as the only way for subclasses to change screen
     * creation; storage may be null.
     */
    public final Screen createScreen(@Nullable VariableStorage storage) {
        return this.createScreen0(storage);
    }

    protected abstract Screen createScreen0(@Nullable VariableStorage storage);

    public void onOpen(TemplateScreen panel, @Nullable VariableStorage parent) {
        if (this.onOpen != null) {
            // The callback runs with null as its second argument and the parent storage as its
            // third.
            this.onOpen.onPress(panel, null, parent);
        }
    }

    /**
     * Returns true only when an on_refresh callback exists and was run.
     */
    public boolean onRefresh(TemplateScreen panel, @Nullable VariableStorage parent) {
        if (this.onRefresh != null) {
            this.onRefresh.onPress(panel, null, parent);
            return true;
        }
        return false;
    }
}
