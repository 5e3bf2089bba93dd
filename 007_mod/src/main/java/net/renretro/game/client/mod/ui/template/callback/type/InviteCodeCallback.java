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

    @SerializedName("invite_code")
    private String inviteCode;

    @SerializedName("on_complete")
    private ElementCallback onComplete;

    public InviteCodeCallback(String cmd) {
        super(cmd);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage storage) {
        BaseScreen gui = Minecraft.getInstance().screen instanceof ScreenWrapper wrapper ? (BaseScreen) wrapper.getGui() : null;

        if (gui == null) {
            RocketClientMod.getLogger().error("Unable to find BaseScreen for InviteCodeCallback");
            return;
        }

        String inviteCode = VariableProcessor.process(this.inviteCode, storage);

        RocketClientMod.getInstance().getClientHandler()
                .thenCompose(client -> client.attemptInviteCode(inviteCode))
                .whenComplete((result, exception) -> {
                    if (exception != null) {
                        onError(holder, exception);
                        return;
                    }

                    if (!result.getFound() || result.getSentPreviously() || result.getOwner()) {
                        Component content;

                        if (!result.getFound()) {
                            content = Component.translatable("rgp_client.gui.callback.invalid_code");
                        } else if (result.getSentPreviously()) {
                            content = Component.translatable("rgp_client.gui.callback.code_attempted_previously");
                        } else {
                            content = Component.translatable("rgp_client.gui.callback.owner_of_server");
                        }

                        ErrorPanel panel = new ErrorPanel(gui, content);

                        panel.setPosAndSize(gui.width / 2 - 100, gui.height / 2 - 50, 200, 100);
                        gui.pushModalPanel(panel);
                        return;
                    }

                    if (onComplete != null) {
                        RenderSystem.recordRenderCall(() -> CallbackHolder.runCallbacks(screen, holder, onComplete, storage));
                    }
        });
    }

    private static class ErrorPanel extends ModalPanel {
        private final Panel textBoxPanel = new Panel(this) {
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
        private final MultilineStringWidget textBox;
        private final Button okay;

        public ErrorPanel(Panel panel, Component s) {
            super(panel);

            textBox = new MultilineStringWidget(textBoxPanel, s);
            okay = SimpleTextButton.create(this, Component.translatable("gui.okay"), Icons.INFO, this::onOkay);
        }

        @Override
        public void addWidgets() {
            add(textBoxPanel);
            add(okay);
        }

        @Override
        public void alignWidgets() {
            textBox.setMaxWidth(width - 8);

            textBoxPanel.setPosAndSize(4, 4, width - 8, height - 32);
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
            if (key.esc()) {
                onOkay(MouseButton.LEFT);
                return true;
            }

            return super.keyPressed(key);
        }
    }
}
