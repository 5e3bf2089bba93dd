package net.renretro.game.client.mod.ui.template.layout.screen;

import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Panel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

public interface TemplateScreen {
    Minecraft getMinecraft();

    VariableStorage getStorage();

    int getWidth();

    int getHeight();

    Panel getPanel();

    default void refresh() {
    }

    static TemplateScreen wrap(Panel panel) {
        return new TemplateScreen() {
            private final VariableStorage storage = new VariableStorage();

            @Override
            public Minecraft getMinecraft() {
                return Minecraft.m_91087_();
            }

            @Override
            public VariableStorage getStorage() {
                return storage;
            }

            @Override
            public int getWidth() {
                return panel.width;
            }

            @Override
            public int getHeight() {
                return panel.height;
            }

            @Override
            public Panel getPanel() {
                return panel;
            }
        };
    }

    static TemplateScreen wrap(Screen screen, int width, int height) {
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
                return Minecraft.m_91087_();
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
