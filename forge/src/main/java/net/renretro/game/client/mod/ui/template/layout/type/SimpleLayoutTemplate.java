/*
 * Turns a layout template into an FTB screen, wrapped in ScreenWrapper so the game can show it.
 * SimpleScreen builds one widget per WidgetElementTemplate element and keeps its own
 * VariableStorage, seeded from an optional parent store. It re-runs the template's refresh hook on
 * a tick counter. Escape and back both go through the template's back callback. Callbacks
 * registered with onClose run when the screen closes and are then dropped.
 */
package net.renretro.game.client.mod.ui.template.layout.type;

import com.google.gson.annotations.SerializedName;

import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.ContextMenu;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.ScreenWrapper;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.Key;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.WidgetElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.LayoutTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Renders {@link WidgetElementTemplate}s in an FTB screen
 */
public class SimpleLayoutTemplate extends LayoutTemplate {
    /**
     * Boxed so that an absent JSON field stays null. drawBackground treats null like false, so the
     * background stays off unless the field is set to true.
     */
    @SerializedName("render_background")
    private Boolean renderBackground;

    public SimpleLayoutTemplate(String type, String id, Component title, List<ElementTemplate<?>> buttons) {
        super(type, id, title, buttons);
    }

    @Override
    public Screen createScreen0(@Nullable VariableStorage storage) {
        // Goes through createScreen, so a subclass that returns its own SimpleScreen still gets
        // the storage seeding and the onOpen call below.
        SimpleScreen screen = createScreen(getTitle(), this);
        // The parent store is inherited before onOpen runs, so its values are already in place for
        // the open hook.
        if (storage != null) screen.storage.inherit(storage, false);
        screen.openContextMenu((ContextMenu) null);
        onOpen(screen, screen.storage);
        return new ScreenWrapper(screen);
    }

    /**
     * Creates the screen for this template; subclasses may supply their own screen
     *
     * @param component Title of the screen
     * @param template  Template the screen is built from
     * @return A new Screen instance
     */
    public SimpleScreen createScreen(Component component, SimpleLayoutTemplate template) {
        return new SimpleScreen(component, template);
    }

    public static class SimpleScreen extends BaseScreen implements TemplateScreen {

        private final List<Runnable> closeCallbacks = new ArrayList<>();
        private final Component title;
        private final SimpleLayoutTemplate template;
        private final VariableStorage storage;
        /**
         * Counts the ticks since the last automatic refresh.
         */
        private int lastRefresh;

        protected SimpleScreen(Component title, SimpleLayoutTemplate template) {
            this.title = title;
            this.template = template;
            this.storage = new VariableStorage(template);
        }

        @Override
        public void tick() {
            super.tick();
            // A refresh rate of zero or less turns automatic refresh off. For example, a rate of 5
            // gives a threshold of 100: the counter climbs from 0 to 100 over 100 ticks, and the
            // refresh fires on the next tick, so refreshes come every 101 ticks.
            if (template.getRefreshRate() <= 0) return;
            int refreshRate = template.getRefreshRate() * 20;
            if (this.lastRefresh >= refreshRate) {
                this.lastRefresh = 0;
                refresh();
            } else this.lastRefresh++;
        }

        @Override
        public void refresh() {
            // If the template's onRefresh returns true, it has handled the refresh itself and the
            // widgets are not rebuilt.
            if (!this.template.onRefresh(this, this.storage)) refreshWidgets();
        }

        public boolean onInit() {
            return setFullscreen();
        }

        @Override
        public void onBack() {
            // A template back callback replaces the default back behaviour rather than adding to
            // it.
            if (this.template.getBack() == null) super.onBack();
            else this.template.getBack().onPress(this, null, this.storage);
        }

        @Override
        public void onClosed() {
            super.onClosed();

            // Each callback is isolated: one that throws is logged, and the rest still run.
            for (Runnable callback : this.closeCallbacks) {
                try {
                    callback.run();
                } catch (Throwable t) {
                    RocketClientMod.getLogger().error("An error occurred processing close callback for screen {}", this.template.getId(), t);
                }
            }

            // Cleared so that a later close does not run the same callbacks a second time.
            this.closeCallbacks.clear();
        }

        public void onClose(Runnable runnable) {
            this.closeCallbacks.add(runnable);
        }

        @Override
        public boolean keyPressed(Key key) {
            if (key.esc()) {
                // Escape is consumed here and sent through onBack, so the template's back callback
                // also applies to the key.
                onBack();
                return true;
            }

            return super.keyPressed(key);
        }

        public Component getTitle() {
            return this.title;
        }

        @Override
        public void addWidgets() {
            for (var element : this.template.getElements()) {
                if (element instanceof WidgetElementTemplate ftbTemplate) {
                    // Every element gets the full screen size and no offset. Elements that are not
                    // widget templates are skipped.
                    this.add(ftbTemplate.createElement(this, this.width, this.height, 0, 0, this.storage));
                }
            }
        }

        @Override
        public void alignWidgets() {
            // Only child panels are realigned. Plain widgets keep the positions they were given
            // when created.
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

        // TemplateScreen interface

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

        @Override
        public BaseScreen getPanel() {
            // Elements use this screen as the parent of the widgets they create, as
            // StatusLightsTemplate does.
            return this;
        }

        public Theme getTheme() {
            return Theme.DEFAULT;
        }
    }
}
