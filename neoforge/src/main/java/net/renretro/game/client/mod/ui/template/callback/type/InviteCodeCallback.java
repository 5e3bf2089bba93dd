/*
 * Checks an invite code through the client handler, after filling its placeholders from the
 * variable storage. On success it runs a follow-up callback; otherwise it shows a modal error on
 * the current FTB Library screen. onPress first needs the open Minecraft screen to be a
 * ScreenWrapper around a BaseScreen, because the error panel is pushed onto that screen; if it is
 * not, onPress logs and stops. The asynchronous response picks the branch, and both the follow-up
 * and the modal are scheduled through RenderThreadUtils. ErrorPanel is a small modal with a
 * message area and an OK button that closes it.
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
import net.renretro.game.client.mod.util.RenderThreadUtils;

import org.jetbrains.annotations.Nullable;

public class InviteCodeCallback extends ElementCallback {

    /**
     * Code template whose placeholders are replaced on every press, so one template can resolve to
     * different codes as stored variables change.
     */
    @SerializedName("invite_code") private String inviteCode;
    @SerializedName("on_complete") private ElementCallback onComplete;

    public InviteCodeCallback(String action) {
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

        // Checked before any request is made, so no code is sent when there is no screen to show
        // an error on.
        if (baseScreen == null) {
            RocketClientMod.getLogger().error("Unable to find BaseScreen for InviteCodeCallback");
            return;
        }

        var replacedCode = VariableProcessor.process(inviteCode, variableStorage);
        // An effectively final copy is needed because baseScreen is reassigned above and so cannot
        // be captured by the lambdas below.
        BaseScreen finalBaseScreen = baseScreen;
        RocketClientMod.getInstance().getClientHandler()
                .thenCompose(client -> client.attemptInviteCode(replacedCode))
                .whenComplete((response, e) -> {
                    if (e != null) {
                        // A failed handler future or request skips both the follow-up and the
                        // modal.
                        onError(holder, e);
                        return;
                    }

                    // Valid code that was not previously attempted and the player is not the owner of the server
                    if (response.getFound() && !response.getSentPreviously() && !response.getOwner()) {
                        if (onComplete != null) {
                            RenderThreadUtils.run(() -> CallbackHolder.runCallbacks(screen, holder, onComplete, variableStorage));
                        }

                        return;
                    }

                    Component content;
                    // The checks run in this order, so a found code with sentPreviously and owner
                    // both true shows the previously-attempted message. The owner message appears
                    // only for a found code that was not sent before.
                    if (!response.getFound()) {
                        content = Component.translatable("rgp_client.gui.callback.invalid_code");
                    } else if (response.getSentPreviously()) {
                        content = Component.translatable("rgp_client.gui.callback.code_attempted_previously");
                    } else {
                        content = Component.translatable("rgp_client.gui.callback.owner_of_server");
                    }

                    RenderThreadUtils.run(() -> {
                        var modalPanel = new ErrorPanel(finalBaseScreen, content);
                        // Centers a 200x100 panel; on a 400x300 screen its corner lands at (100,
                        // 100).
                        modalPanel.setPosAndSize(finalBaseScreen.width / 2 - 100, finalBaseScreen.height / 2 - 50, 200, 100);
                        finalBaseScreen.pushModalPanel(modalPanel);
                    });
                });
    }

    /**
     * Modal showing one message, closed by the OK button or Escape.
     */
    private static class ErrorPanel extends ModalPanel {
        /**
         * As a field initializer, this runs before the constructor body, so the panel already
         * exists when the constructor passes it as textBox's parent. textBox is read only later,
         * when widgets are added and aligned.
         */
        private final Panel textBoxPanel = new Panel(this) {
            @Override
            public void addWidgets() {
                add(textBox);
            }

            @Override
            public void alignWidgets() {
                // The text widget fills the panel, and scrolling resets to the top on every
                // layout.
                textBox.setSize(width, height);
                setScrollY(0);
            }
        };
        private final MultilineStringWidget textBox;
        private final Button okay;

        public ErrorPanel(Panel panel, Component content) {
            super(panel);
            this.textBox = new MultilineStringWidget(textBoxPanel, content);

            this.okay = SimpleTextButton.create(this, Component.translatable("gui.okay"), Icons.INFO, this::onOkay);
        }

        @Override
        public void addWidgets() {
            add(textBoxPanel);
            add(okay);
        }

        @Override
        public void alignWidgets() {
            // 4-pixel margins on each side give a width of width - 8, and the bottom 32 pixels are
            // kept for the button. For a 200x100 panel, the text area is 192x68 and the 90x20
            // button sits at (55, 76).
            textBox.setMaxWidth(width - 8);

            textBoxPanel.setPosAndSize(4, 4, width - 8, height - 32);
            // Called straight after resizing so the text box takes the panel's new size.
            textBoxPanel.alignWidgets();

            okay.setPosAndSize((width - 90) / 2, height - 24, 90, 20);
        }

        @Override
        public void drawBackground(GuiGraphics guiGraphics, Theme theme, int x, int y, int w, int h) {
            theme.drawContextMenuBackground(guiGraphics, x, y, w, h);
        }

        private void onOkay(MouseButton mouseButton) {
            this.playClickSound();
            // Pops the topmost modal of the owning screen, which is this panel while nothing else
            // has been pushed above it.
            this.getGui().popModalPanel();
        }

        @Override
        public boolean keyPressed(Key key) {
            // Escape acts like OK and is reported as handled; any other key goes to the default
            // handling.
            if (key.esc()) {
                this.onOkay(MouseButton.LEFT);
                return true;
            }

            return super.keyPressed(key);
        }
    }
}
