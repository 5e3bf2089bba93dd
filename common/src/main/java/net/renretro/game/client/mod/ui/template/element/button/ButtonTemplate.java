/*
 * Abstract button template that adds text, an icon, a gating variable, conditional tooltips and a
 * disabled tooltip and callback to the widget base. getActiveTooltip chooses a tooltip against a
 * VariableStorage.
 */
package net.renretro.game.client.mod.ui.template.element.button;

import com.google.gson.annotations.SerializedName;

import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.OptionalTooltipTemplate;
import net.renretro.game.client.mod.ui.template.element.WidgetElementTemplate;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.GuiUtils;

public abstract class ButtonTemplate extends WidgetElementTemplate {

    private Component text;
    private String icon;

    /**
     * Gson fills these fields from the annotated JSON keys; no code here assigns them, so omitted
     * keys stay null.
     */
    @SerializedName("required_variable")
    private String requiredVariable;

    @SerializedName("tooltips")
    private OptionalTooltipTemplate[] tooltips;

    @SerializedName("disabled_tooltip")
    private Component disabledTooltip;

    @SerializedName("disabled_callback")
    private ElementCallback disabledCallback;

    public ButtonTemplate(String type, String id, ElementTemplate.Position position, ElementCallback callback) {
        super(type, id, position, callback);
    }

    public Component getText() {
        return this.text;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getRequiredVariable() {
        return this.requiredVariable;
    }

    /**
     * The first entry whose required variable passes GuiUtils.shouldProcess wins, so array order
     * sets priority, and a match beats the disabled tooltip even when disabled is true.
     */
    public Component getActiveTooltip(VariableStorage storage, boolean disabled) {
        if (tooltips != null) {
            for (OptionalTooltipTemplate tooltip : tooltips) {
                if (GuiUtils.shouldProcess(tooltip.requiredVariable(), storage)) {
                    return tooltip.tooltip();
                }
            }
        }

        // With no match, an enabled button gets null, meaning no tooltip.
        return disabled ? this.disabledTooltip : null;
    }

    public Component getDisabledTooltip() {
        return this.disabledTooltip;
    }

    public ElementCallback getDisabledCallback() {
        return this.disabledCallback;
    }
}
