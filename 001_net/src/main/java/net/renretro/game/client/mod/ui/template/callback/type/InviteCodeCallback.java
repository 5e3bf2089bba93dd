package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.annotations.SerializedName;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Button;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.ScreenWrapper;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.input.Key;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.ModalPanel;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.screen.ModalCompatibleBaseScreen;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.ui.widget.MultilineStringWidget;

import org.jetbrains.annotations.Nullable;

public class InviteCodeCallback extends ElementCallback {

    @SerializedName("invite_code")
    private String inviteCode;
    @SerializedName("on_complete")
    private ElementCallback onComplete;

    public InviteCodeCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        BaseScreen baseScreen;

        //get current screen
        Screen currentScreen = Minecraft.m_91087_().f_91080_;
        if (currentScreen instanceof ScreenWrapper) {
            baseScreen = ((ScreenWrapper) currentScreen).getGui();
        } else {
            baseScreen = null;
        }

        if (baseScreen == null) {
            RocketClientMod.getLogger().error("Unable to find BaseScreen for InviteCodeCallback");
            return;
        }

        String inviteCode = VariableProcessor.process(this.inviteCode, variableStorage);

        RocketClientMod.getInstance().getClientHandler()
                .thenCompose((client) -> client.attemptInviteCode(inviteCode))
                .whenComplete((response, e) -> {
                    if (e != null) {
                        onError(holder, e);
                        return;
                    }

                    if (response.getFound() && !response.getSentPreviously() && !response.getOwner()) {
                        // Successfully validated the invite code
                        if (onComplete != null) {
                            RenderSystem.m_69879_(() ->
                                    CallbackHolder.runCallbacks(screen, holder, onComplete, variableStorage));
                        }

                        return;
                    }

                    // Display error to client
                    Component content;
                    if (!response.getFound()) {
                        // invite code was invalid
                        content = new TranslatableComponent("rgp_client.gui.callback.invalid_code");
                    } else if (response.getSentPreviously()) {
                        // client has previously attempted the invite code
                        content = new TranslatableComponent("rgp_client.gui.callback.code_attempted_previously");
                    } else {
                        // client owns the server
                        content = new TranslatableComponent("rgp_client.gui.callback.owner_of_server");
                    }
                    ErrorPanel panel = new ErrorPanel(baseScreen, content);
                    panel.setPosAndSize(baseScreen.width / 2 - 100, baseScreen.height / 2 - 50, 200, 100);
                    // push sized panel to screen
                    ((ModalCompatibleBaseScreen) baseScreen).pushModalPanel(panel);
                });
    }

    private static class ErrorPanel extends ModalPanel {
        private final Panel textBoxPanel;
        private final MultilineStringWidget textBox;
        private final Button okay;

        public ErrorPanel(Panel panel, Component content) {
            super(panel);
            textBoxPanel = new Panel(this) {
                @Override
                public void addWidgets() {
                    add(textBox);
                }

                @Override
                public void alignWidgets() {
                    textBox.setSize(width, height);
                    setScrollY(0D);
                }
            };
            textBox = new MultilineStringWidget(textBoxPanel, content);
            okay = new SimpleTextButton(this, new TranslatableComponent("gui.okay"), Icons.INFO) {
                @Override
                public void onClicked(MouseButton button) {
                    onOkay(button);
                }
            };
        }

        @Override
        public void addWidgets() {
            add(this.textBoxPanel);
            add(this.okay);
        }

        @Override
        public void alignWidgets() {
            this.textBox.setMaxWidth(this.width - 8);
            this.textBoxPanel.setPosAndSize(4, 4, this.width - 8, this.height - 32);
            this.textBoxPanel.addWidgets();
            this.textBoxPanel.alignWidgets();
            this.okay.setPosAndSize((this.width - 90) / 2, this.height - 24, 90, 20);
        }

        @Override
        public void drawBackground(PoseStack graphics, Theme theme, int x, int y, int w, int h) {
            theme.drawContextMenuBackground(graphics, x - 3, y - 3, w + 6, h + 6);
        }

        private void onOkay(MouseButton mb) {
            playClickSound();
            ((ModalCompatibleBaseScreen) this.getGui()).popModalPanel();
        }

        @Override
        public boolean keyPressed(Key key) {
            if (key.esc()) {
                this.onOkay(MouseButton.LEFT);
                return true;
            } else {
                return super.keyPressed(key);
            }
        }
    }
}
