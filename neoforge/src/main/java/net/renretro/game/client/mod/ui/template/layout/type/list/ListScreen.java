/*
 * Full-screen view built from a list layout template, with one VariableStorage that the template's
 * elements, back action and entry loader all share. A ListScreenWrapper attaches itself through
 * setWrapper in its constructor. The list methods (getList, getTemplateScreen, onListCreate,
 * addMouseOverText) reach through that wrapper, so they need it attached first. Ticking drives
 * periodic refresh: the template may handle a refresh itself, and otherwise the widgets are
 * rebuilt and the wrapper reloads the list entries.
 */
package net.renretro.game.client.mod.ui.template.layout.type.list;

import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.Key;
import dev.ftb.mods.ftblibrary.util.TooltipList;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.WidgetElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.template.layout.type.AbstractListLayoutTemplate;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

public class ListScreen extends BaseScreen implements TemplateScreen, IListScreen {
    private final Component title;
    private final AbstractListLayoutTemplate template;
    public final VariableStorage storage;
    /**
     * Null until a ListScreenWrapper is constructed around this screen.
     */
    private ListScreenWrapper wrapper;
    /**
     * Ticks counted since the last automatic refresh.
     */
    private int lastRefresh;

    public ListScreen(Component title, AbstractListLayoutTemplate template) {
        this.title = title;
        this.template = template;
        this.storage = new VariableStorage(template);
    }

    @Override
    public void onBack() {
        // A template back action replaces the default back behaviour and runs with this screen and
        // its storage.
        if (template.getBack() == null) {
            super.onBack();
        } else {
            template.getBack().onPress(this, null, storage);
        }
    }

    @Override
    public boolean keyPressed(Key key) {
        // Escape triggers the back action only when the inherited key handling did not already
        // consume the key.
        if (super.keyPressed(key)) {
            return true;
        } else if (key.esc()) {
            onBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean onInit() {
        return setFullscreen();
    }

    @Override
    public Component getTitle() {
        return title;
    }

    @Override
    public Minecraft getMinecraft() {
        return Minecraft.getInstance();
    }

    @Override
    public VariableStorage getStorage() {
        return storage;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public AbstractListLayoutTemplate getTemplate() {
        return template;
    }

    public void setWrapper(ListScreenWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void tick() {
        super.tick();
        // A refresh rate of zero or less turns automatic refresh off.
        if (template.getRefreshRate() <= 0) {
            return;
        }

        // The rate is treated as seconds at 20 ticks each. For example, rate 5 gives 100: the
        // counter climbs from 0 to 100 over 100 ticks, and the refresh fires on the next tick, so
        // refreshes come every 101 ticks.
        int refreshRate = template.getRefreshRate() * 20;
        if (lastRefresh >= refreshRate) {
            lastRefresh = 0;
            refresh();
        } else {
            lastRefresh++;
        }
    }

    @Override
    public void refresh() {
        refresh(true);
    }

    public void refresh(boolean refreshListEntries) {
        // A true result from onRefresh means the template handled the refresh, so nothing is
        // rebuilt here.
        if (!template.onRefresh(this, storage)) {
            refreshWidgets();

            // Passing false rebuilds only the widgets. The null check covers a refresh that
            // happens before a wrapper is attached.
            if (refreshListEntries && wrapper != null) {
                wrapper.refreshEntries();
            }
        }
    }

    @Override
    public void addWidgets() {
        for (ElementTemplate<?> element : template.getElements()) {
            if (element instanceof WidgetElementTemplate ftbElement) {
                // Only widget element templates produce widgets here. Each one gets the full
                // screen size, origin 0,0 and the shared storage.
                add(ftbElement.createElement(this, width, height, 0, 0, storage));
            }
        }
    }

    @Override
    public void alignWidgets() {
        // Only panels are realigned. Plain widgets keep the position they were created with.
        for (Widget widget : widgets) {
            if (widget instanceof Panel panel) {
                panel.alignWidgets();
            }
        }
    }

    @Override
    public void drawBackground(GuiGraphics guiGraphics, Theme theme, int x, int y, int w, int h) {
        // The flag is a Boolean, so null counts the same as false and skips the background.
        if (template.renderBackground != null && template.renderBackground) {
            super.drawBackground(guiGraphics, theme, x, y, w, h);
        }
    }

    @Override
    public void addMouseOverText(TooltipList list) {
        // The entry widgets are reached through the wrapper's list rather than this screen's
        // widgets. Their hover state is refreshed here first so that shouldAddMouseOverText
        // reflects the current cursor.
        for (var entry : wrapper.list.children()) {
            for (var widget : entry.getWidgets()) {
                widget.updateMouseOver(getMouseX(), getMouseY());
            }
        }

        // The screen's own tooltips go in first, and entry widget tooltips are appended after
        // them.
        super.addMouseOverText(list);

        for (var entry : wrapper.list.children()) {
            for (var widget : entry.getWidgets()) {
                if (widget.shouldAddMouseOverText()) {
                    widget.addMouseOverText(list);
                }
            }
        }
    }

    @Override
    public BaseScreen getPanel() {
        return this;
    }

    @Override
    public Theme getTheme() {
        return Theme.DEFAULT;
    }

    @Override
    public ListLayoutList getList() {
        return wrapper.list;
    }

    @Override
    public TemplateScreen getTemplateScreen() {
        // The wrapper answers with this same screen.
        return wrapper.getTemplateScreen();
    }

    @Override
    public void onListCreate(Consumer<ListLayoutList> listConsumer) {
        wrapper.onListCreate(listConsumer);
    }
}
