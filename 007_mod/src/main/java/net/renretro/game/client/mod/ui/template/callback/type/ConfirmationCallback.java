package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.annotations.SerializedName;

import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Button;
import dev.ftb.mods.ftblibrary.ui.ModalPanel;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.ScreenWrapper;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.input.Key;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.ui.widget.MultilineStringWidget;

import org.jetbrains.annotations.Nullable;

public class ConfirmationCallback extends ElementCallback {

    private Component prompt;

    @SerializedName("on_accept")
    private ElementCallback onAccept;

    @SerializedName("on_decline")
    private ElementCallback onDecline;

    public ConfirmationCallback(String cmd) {
        super(cmd);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage storage) {
        BaseScreen gui = Minecraft.getInstance().screen instanceof ScreenWrapper wrapper ? (BaseScreen) wrapper.getGui() : null;
        if (gui == null) {
            if (!(screen instanceof BaseScreen simpleScreen)) {
                RocketClientMod.getLogger().error("Unable to find BaseScreen for ConfirmationCallback. Screen was a {}", screen);
                return;
            }

            gui = simpleScreen;
        }

        Component replacedText = VariableProcessor.processComponent(prompt, storage);

        ConfirmationPanel panel = new ConfirmationPanel(gui, replacedText, () -> {
            if (onAccept != null)
                onAccept.onPress(screen, holder, storage);
        }, () -> {
            if (onDecline != null)
                onDecline.onPress(screen, holder, storage);
        });

        panel.setPosAndSize(gui.width / 2 - 100, gui.height / 2 - 50, 200, 100);
        gui.pushModalPanel(panel);
    }

    private static class ConfirmationPanel extends ModalPanel {
        private class TextBoxPanel extends Panel {
            public TextBoxPanel() {
                super(ConfirmationPanel.this);
            }

            @Override
            public void addWidgets() {
                add(textBox);
            }

            @Override
            public void alignWidgets() {
                textBox.setSize(width, height);
                setScrollY(0D);
            }

            @Override
            public void drawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
            }
        }

        private final TextBoxPanel textBoxPanel = new TextBoxPanel();
        private final MultilineStringWidget textBox;
        private final Button accept, cancel;

        private final Runnable onAccept;
        private final Runnable onDecline;

        public ConfirmationPanel(Panel panel, Component s, Runnable onAccept, Runnable onDecline) {
            super(panel);

            textBox = new MultilineStringWidget(textBoxPanel, s);
            accept = SimpleTextButton.create(this, Component.translatable("gui.yes"), Icons.ACCEPT, this::onAccepted);
            cancel = SimpleTextButton.create(this, Component.translatable("gui.back"), Icons.CANCEL, this::onCancelled);

            this.onAccept = onAccept;
            this.onDecline = onDecline;
        }

        @Override
        public void addWidgets() {
            add(textBoxPanel);
            add(accept);
            add(cancel);
        }

        @Override
        public void alignWidgets() {
            textBox.setMaxWidth(width - 8);

            textBoxPanel.setPosAndSize(4, 4, width - 8, height - 32);
            textBoxPanel.addWidgets();
            textBoxPanel.alignWidgets();

            accept.setPosAndSize(5, 74, 90, 20);
            cancel.setPosAndSize(105, 74, 90, 20);
        }

        @Override
        public void drawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
            theme.drawContextMenuBackground(graphics, x, y, w, h);
        }

        private void onAccepted(MouseButton mb) {
            try {
                onAccept.run();
            } catch (Throwable t) {
                RocketClientMod.getLogger().error("Error while running onAccept callback", t);
            }

            playClickSound();
            getGui().popModalPanel();
        }

        private void onCancelled(MouseButton mb) {
            try {
                onDecline.run();
            } catch (Throwable t) {
                RocketClientMod.getLogger().error("Error while running onDecline callback", t);
            }

            playClickSound();
            getGui().popModalPanel();
        }

        @Override
        public boolean keyPressed(Key key) {
            if (key.esc()) {
                onCancelled(MouseButton.LEFT);
                return true;
            }

            return super.keyPressed(key);
        }
    }
}
