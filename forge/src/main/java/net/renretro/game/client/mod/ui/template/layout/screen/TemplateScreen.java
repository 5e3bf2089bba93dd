/*
 * Describes the surface a template draws into: the client instance, a variable storage, a size, a
 * panel, and an optional refresh. The two wrap factories adapt either an existing panel or a
 * freshly made empty base screen of a given size. Each wrapper creates its own empty
 * VariableStorage, so two wraps of the same panel share no variables.
 */
package net.renretro.game.client.mod.ui.template.layout.screen;

import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Panel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

public interface TemplateScreen {
    public Minecraft getMinecraft();

    public VariableStorage getStorage();

    public int getWidth();

    public int getHeight();

    public Panel getPanel();

    /**
     * Does nothing unless an implementation overrides it.
     */
    default public void refresh() {
    }

    /**
     * Width and height are read from the panel on every call, so later resizing of the panel shows
     * through.
     */
    public static TemplateScreen wrap(final Panel panel) {
        return new TemplateScreen() {
            private final VariableStorage storage = new VariableStorage();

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
                return panel.getWidth();
            }

            @Override
            public int getHeight() {
                return panel.getHeight();
            }

            @Override
            public Panel getPanel() {
                return panel;
            }
        };
    }

    public static TemplateScreen wrap(Screen screen, final int width, final int height) {
        BaseScreen baseScreen = new BaseScreen(){

            @Override
            public void addWidgets() {
            }
        };
        baseScreen.setSize(width, height);
        // Size is set before initGui so the empty screen is initialized at the requested
        // dimensions.
        baseScreen.initGui();
        return new TemplateScreen() {
            private final VariableStorage storage = new VariableStorage();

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
                // Returns the width fixed at wrap time, not the base screen's current width.
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public Panel getPanel() {
                return baseScreen;
            }
        };
    }
}
