/*
 * Submits an invite code, resolved from a template with the variable storage, through the client
 * handler and reacts to the answer. The open screen must wrap an FTB BaseScreen, which is captured
 * before the request so a rejection can later be shown on it as a modal ErrorPanel. A response is
 * rejected when the code was not found, was sent before, or has the owner flag set; otherwise
 * onComplete runs. Both outcomes are queued with recordRenderCall because the future completes off
 * the render thread.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.annotations.SerializedName;
import com.mojang.blaze3d.systems.RenderSystem;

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

public class InviteCodeCallback extends ElementCallback {
    /**
     * Template text; placeholders are filled from the storage on each press.
     */
    @SerializedName("invite_code")
    private String inviteCode;

    @SerializedName("on_complete")
    private ElementCallback onComplete;

    public InviteCodeCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        // have to get open modal panels for error
        //get current screen
        BaseScreen baseScreen = Minecraft.m_91087_().f_91080_ instanceof ScreenWrapper wrapper ? wrapper.getGui() : null;
        // Without a BaseScreen there is nowhere to push the error panel, so the press is abandoned
        // before any request is made.
        if (baseScreen == null) {
            RocketClientMod.getLogger().error("Unable to find BaseScreen for InviteCodeCallback");
            return;
        }

        String inviteCode = VariableProcessor.process(this.inviteCode, variableStorage);

        // attemptInviteCode returns its own future, so thenCompose flattens it; a failure in
        // either stage reaches whenComplete as e and is passed to onError.
        RocketClientMod.getInstance().getClientHandler().thenCompose((client) -> client.attemptInviteCode(inviteCode))
                .whenComplete((response, e) -> {
                    if (e != null) {
                        onError(holder, e);
                        return;
                    }

                    if (!response.getFound() || response.getSentPreviously() || response.getOwner()) {
                        // Handle error in code
                        // Display error to client
                        Component content;
                        // The checks run in this order, so only one message is shown even if
                        // several flags hold; for example, found, sentPreviously and owner all
                        // true gives the attempted-previously text.
                        if (!response.getFound()) {
                            // invite code was invalid
                            content = Component.m_237115_("rgp_client.gui.callback.invalid_code");
                        } else if (response.getSentPreviously()) {
                            // client has previously attempted the invite code
                            content = Component.m_237115_("rgp_client.gui.callback.code_attempted_previously");
                        } else {
                            // client owns the server
                            content = Component.m_237115_("rgp_client.gui.callback.owner_of_server");
                        }

                        RenderSystem.recordRenderCall(() -> {
                            var panel = new ErrorPanel(baseScreen, content);
                            // Centres a 200 by 100 panel; on a 400 by 300 screen it sits at (100,
                            // 100).
                            panel.setPosAndSize(
                                    baseScreen.width / 2 - 100,
                                    baseScreen.height / 2 - 50,
                                    200,
                                    100
                            );

                            // push sized panel to screen
                            baseScreen.pushModalPanel(panel);
                        });
                        return;
                    }

                    // Successfully validated the invite code
                    if (onComplete != null) {
                        RenderSystem.recordRenderCall(() -> {
                            CallbackHolder.runCallbacks(
                                    screen,
                                    holder,
                                    onComplete,
                                    variableStorage
                            );
                        });
                    }
                });
    }

    /**
     * Modal error dialog with a text area above a centred OK button; OK or Escape closes it by
     * popping the top modal panel.
     */
    private static class ErrorPanel extends ModalPanel {
        private final Panel textBoxPanel;
        private final MultilineStringWidget textBox;
        private final Button okay;

        public ErrorPanel(Panel panel, Component content) {
            super(panel);

            // These overrides read textBox when they are called, not at construction, so they rely
            // on it being assigned below before the panel lays out.
            this.textBoxPanel = new Panel(this) {
                @Override
                public void addWidgets() {
                    add(ErrorPanel.this.textBox);
                }

                @Override
                public void alignWidgets() {
                    ErrorPanel.this.textBox.setSize(width, height);
                    // Keeps the text starting at the top whenever the panel is realigned.
                    setScrollY(0);
                }
            };

            this.textBox = new MultilineStringWidget(this.textBoxPanel, content);
            this.okay = SimpleTextButton.create(this, Component.m_237115_("gui.okay"), Icons.INFO, this::onOkay);
        }

        @Override
        public void addWidgets() {
            this.add(textBoxPanel);
            this.add(okay);
        }

        @Override
        public void alignWidgets() {
            // Uses a 4-pixel margin and reserves 32 pixels at the bottom for the button; for a 200
            // by 100 panel the text area is 192 by 68 at (4, 4) and the 90 by 20 button lands at
            // (55, 76).
            textBox.setMaxWidth(width - 8);
            textBoxPanel.setPosAndSize(4, 4, width - 8, height - 32);
            // Rebuilds and realigns the inner panel's widgets directly so the text box follows the
            // new size.
            textBoxPanel.addWidgets();
            textBoxPanel.alignWidgets();
            okay.setPosAndSize((width - 90) / 2, height - 24, 90, 20);
        }

        @Override
        public void drawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
            theme.drawContextMenuBackground(graphics, x, y, w, h);
        }

        private void onOkay(MouseButton mb) {
            playClickSound();
            getGui().popModalPanel();
        }

        @Override
        public boolean keyPressed(Key key) {
            // Escape behaves like pressing OK and returns true so the key is not passed on.
            if (key.esc()) {
                onOkay(MouseButton.LEFT);
                return true;
            }

            return super.keyPressed(key);
        }
    }
}
