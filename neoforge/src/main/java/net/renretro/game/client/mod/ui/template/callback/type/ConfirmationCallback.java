/*
 * Shows a yes/back modal over the open FTB Library screen and runs one of two nested callbacks
 * depending on the choice. onPress finds the BaseScreen, preferring the gui inside a ScreenWrapper
 * and falling back to the template screen itself. It fills variables into the prompt and pushes a
 * ConfirmationPanel centred on that screen. The panel holds the two nested callbacks as Runnables.
 * Whichever button or Escape fires pops the modal before running its Runnable, so a callback that
 * opens another screen or modal no longer has the confirmation on top.
 */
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
    /**
     * Either nested callback may be null; choosing that option then only closes the modal.
     */
    @SerializedName("on_accept") private ElementCallback onAccept;
    @SerializedName("on_decline") private ElementCallback onDecline;

    public ConfirmationCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        BaseScreen baseScreen = null;

        // If the screen is being wrapped, find the real base screen
        if (Minecraft.getInstance().screen instanceof ScreenWrapper screenWrapper &&
                screenWrapper.getGui() instanceof BaseScreen gui) {
            baseScreen = gui;
        }

        // If there was no screen being wrapped, then the real base screen is in the callback
        if (baseScreen == null) {
            if (screen instanceof BaseScreen gui) {
                baseScreen = gui;
            } else {
                RocketClientMod.getLogger().error("Unable to find BaseScreen for ConfirmationCallback. Screen was a {}", screen);
                return;
            }
        }

        // The same variable storage is later handed to whichever nested callback runs, so the
        // prompt and the callback see the same values.
        var replacedText = VariableProcessor.processComponent(prompt, variableStorage);
        var modalPanel = new ConfirmationPanel(baseScreen, replacedText, () -> {
            if (onAccept != null) {
                onAccept.onPress(screen, holder, variableStorage);
            }
        }, () -> {
            if (onDecline != null) {
                onDecline.onPress(screen, holder, variableStorage);
            }
        });

        // Centres a fixed 200x100 panel. For example, on a 480x270 screen it lands at x=140, y=85.
        // The absolute child layout in alignWidgets assumes exactly this size.
        modalPanel.setPosAndSize(baseScreen.width / 2 - 100, baseScreen.height / 2 - 50, 200, 100);
        baseScreen.pushModalPanel(modalPanel);
    }

    private static class ConfirmationPanel extends ModalPanel {
        /**
         * Field initialisers run before the constructor body, so this panel already exists when
         * textBox is created with it as parent.
         */
        private final TextBoxPanel textBoxPanel = new TextBoxPanel();
        private final MultilineStringWidget textBox;
        private final Button accept;
        private final Button cancel;

        private final Runnable onAccept;
        private final Runnable onDecline;

        public ConfirmationPanel(Panel panel, Component prompt, Runnable onAccept, Runnable onDecline) {
            super(panel);
            this.textBox = new MultilineStringWidget(textBoxPanel, prompt);

            this.accept = SimpleTextButton.create(this, Component.translatable("gui.yes"), Icons.ACCEPT, this::onAccepted);
            this.cancel = SimpleTextButton.create(this, Component.translatable("gui.back"), Icons.CANCEL, this::onCancelled);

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
            // Wraps the prompt to the inner width so it fits inside the 4-pixel margin kept on
            // each side below.
            textBox.setMaxWidth(width - 8);

            // Leaves 32 pixels at the bottom for the buttons. At 200x100 the text area is 192x68
            // from (4,4), ending at y=72.
            textBoxPanel.setPosAndSize(4, 4, width - 8, height - 32);
            textBoxPanel.alignWidgets();

            // These positions are absolute and fit only the 200x100 panel: two 90-wide buttons at
            // x=5 and x=105, at y=74, just under the text area.
            accept.setPosAndSize(5, 74, 90, 20);
            cancel.setPosAndSize(105, 74, 90, 20);
        }

        @Override
        public void drawBackground(GuiGraphics guiGraphics, Theme theme, int x, int y, int w, int h) {
            theme.drawContextMenuBackground(guiGraphics, x, y, w, h);
        }

        private void onAccepted(MouseButton mouseButton) {
            this.playClickSound();
            // The modal is popped before the callback runs. A Throwable from the callback is
            // logged rather than rethrown, so the click handler itself does not fail.
            this.getGui().popModalPanel();

            try {
                onAccept.run();
            } catch (Throwable t) {
                RocketClientMod.getLogger().error("Error while running onAccept callback", t);
            }
        }

        private void onCancelled(MouseButton mouseButton) {
            this.playClickSound();
            this.getGui().popModalPanel();

            try {
                onDecline.run();
            } catch (Throwable t) {
                RocketClientMod.getLogger().error("Error while running onDecline callback", t);
            }
        }

        @Override
        public boolean keyPressed(Key key) {
            // Escape counts as declining: it runs the same path as the back button, including
            // onDecline, and consumes the key.
            if (key.esc()) {
                this.onCancelled(MouseButton.LEFT);
                return true;
            }

            return super.keyPressed(key);
        }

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
                // Scroll is reset on every realign so the prompt always starts at its top line.
                setScrollY(0);
            }

            @Override
            public void drawBackground(GuiGraphics guiGraphics, Theme theme, int x, int y, int w, int h) { }
        }
    }
}
