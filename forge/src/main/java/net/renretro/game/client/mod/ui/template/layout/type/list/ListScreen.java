/*
 * An FTB screen for list layout templates, paired with a ListScreenWrapper that holds the actual
 * ListLayoutList. It owns the VariableStorage that its rows are seeded from and adds the
 * template's widget elements. It refreshes on a tick counter; when the template does not handle a
 * refresh, the screen rebuilds its widgets and asks the wrapper to reload the rows. Hover text
 * comes from its own widgets plus the widgets of every row. setWrapper must be called before
 * getList, getTemplateScreen, onListCreate or hover handling, because those use the wrapper
 * without a null check.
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
    /**
     * The same store that getStorage returns. Each ListEntry's storage inherits from it.
     */
    public final VariableStorage storage;
    private ListScreenWrapper wrapper;
    private int lastRefresh;

    public ListScreen(Component title, AbstractListLayoutTemplate template) {
        this.title = title;
        this.template = template;
        this.storage = new VariableStorage(template);
    }

    @Override
    public void onBack() {
        // A template back callback replaces the default back behaviour.
        if (this.template.getBack() == null) super.onBack();
        else this.template.getBack().onPress(this, null, storage);
    }

    @Override
    public boolean keyPressed(Key key) {
        // Escape is consumed and routed through onBack, so the template's back callback also
        // covers the key.
        if (key.esc()) {
            onBack();
            return true;
        }

        return super.keyPressed(key);
    }

    public boolean onInit() {
        return setFullscreen();
    }

    public Component getTitle() {
        return title;
    }

    @Override
    public Minecraft getMinecraft() {
        return Minecraft.m_91087_();
    }

    @Override
    public VariableStorage getStorage() {
        return this.storage;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    public AbstractListLayoutTemplate getTemplate() {
        return this.template;
    }

    public void setWrapper(ListScreenWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void tick() {
        super.tick();
        // Counts the same way as SimpleScreen: a rate of 5 gives a threshold of 100 and a refresh
        // every 101 ticks. A rate of zero or less disables it.
        if (this.template.getRefreshRate() <= 0) return;
        int refreshRate = this.template.getRefreshRate() * 20;
        if (this.lastRefresh >= refreshRate) {
            this.lastRefresh = 0;
            refresh();
        } else this.lastRefresh++;
    }

    @Override
    public void refresh() {
        // A plain refresh also reloads the list rows. refresh(false) refreshes only the screen's
        // own widgets.
        this.refresh(true);
    }

    public void refresh(boolean refreshListEntries) {
        // Firstly run the refresh callback
        if (!this.template.onRefresh(this, this.storage)) {
            refreshWidgets();
            // Skipped while no wrapper is set, so an early refresh only touches the screen's
            // widgets.
            if (refreshListEntries && this.wrapper != null)
                this.wrapper.refreshEntries();
        }
    }

    @Override
    public void addWidgets() {
        // Add the widgets to this panel
        for (var element : this.template.getElements()) {
            if (element instanceof WidgetElementTemplate ftbElement) {
                // Elements get the full screen size and no offset, the same as in SimpleScreen.
                this.add(ftbElement.createElement(this, this.width, this.height, 0, 0, this.storage));
            }
        }

    }

    @Override
    public void alignWidgets() {
        for (var w : widgets) {
            if(w instanceof Panel p) {
                p.alignWidgets();
            }
        }
    }

    @Override
    public void drawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        if (this.template.renderBackground != null && this.template.renderBackground) {
            super.drawBackground(graphics, theme, x, y, w, h);
        }
    }

    @Override
    public void addMouseOverText(TooltipList list) {
        super.addMouseOverText(list);

        // Rows whose widgets have not been built yet, because they have not been drawn, contribute
        // nothing. Each widget decides for itself through shouldAddMouseOverText.
        for (var entry : wrapper.list.m_6702_()) {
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

    public Theme getTheme() {
        return Theme.DEFAULT;
    }

    @Override
    public ListLayoutList getList() {
        return this.wrapper.list;
    }

    @Override
    public TemplateScreen getTemplateScreen() {
        // Delegates to the wrapper instead of returning this screen.
        return this.wrapper.getTemplateScreen();
    }

    @Override
    public void onListCreate(Consumer<ListLayoutList> listConsumer) {
        this.wrapper.onListCreate(listConsumer);
    }
}
