package net.renretro.game.client.mod.ui.template.layout.screen;

import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Panel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

/**
 * A simple generic screen interface.
 * <p>
 * Represents the minimal component required to start rendering a screen.
 */
public interface TemplateScreen {
    /**
     * Gets the minecraft instance.
     * <p>
     * Shortcut for {@link Minecraft#getInstance()}.
     *
     * @return the instance
     */
    Minecraft getMinecraft();

    /**
     * Gets the variable storage.
     *
     * @return the storage
     */
    VariableStorage getStorage();

    /**
     * Gets the width of this screen.
     *
     * @return the width
     */
    int getWidth();

    /**
     * Gets the height of this screen.
     *
     * @return the height
     */
    int getHeight();

    /**
     * Gets the panel.
     *
     * @return the panel
     */
    Panel getPanel();

    /**
     * Refreshes this screen.
     */
    default void refresh() {}

    /**
     * Wraps a {@link Panel} to the screen.
     *
     * @param panel the panel
     * @return the screen wrapper
     */
    static TemplateScreen wrap(Panel panel) {
        return new TemplateScreen() {
            private final VariableStorage storage = new VariableStorage();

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

    /**
     * Wraps a {@link Screen} with an empty panel of the given size.
     *
     * @param screen the screen
     * @param width  the screen width
     * @param height the screen height
     * @return the screen wrapper
     */
    static TemplateScreen wrap(Screen screen, final int width, final int height) {
        // it's a little upsidedown...
        BaseScreen baseScreen = new BaseScreen() {
            @Override
            public void addWidgets() {

            }
        };
        baseScreen.setSize(width, height);
        baseScreen.initGui();
        return new TemplateScreen() {
            private final VariableStorage storage = new VariableStorage();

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

            @Override
            public Panel getPanel() {
                return baseScreen;
            }
        };
    }
}
