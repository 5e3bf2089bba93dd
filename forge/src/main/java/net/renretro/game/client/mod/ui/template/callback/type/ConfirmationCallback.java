/*
 * Shows a modal yes/back prompt over the current screen and runs one of two nested callbacks
 * depending on the answer. onPress finds a BaseScreen, fills variables into the prompt, and pushes
 * a ConfirmationPanel whose two runnables close over the same screen, holder and storage. The
 * panel removes itself before running the chosen runnable, and pressing Escape counts as
 * declining.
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

/**
 * prompt, on_accept and on_decline are filled from JSON; either nested callback may be absent, in
 * which case that choice only closes the panel.
 */
public class ConfirmationCallback extends ElementCallback {
    private Component prompt;
    @SerializedName("on_accept")
    private ElementCallback onAccept;
    @SerializedName("on_decline")
    private ElementCallback onDecline;

    public ConfirmationCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        // Prefers the gui inside a ScreenWrapper read from Minecraft; if that is not available,
        // screen is used when it is itself a BaseScreen, and otherwise the press is logged and
        // dropped without showing a panel.
        BaseScreen baseScreen = Minecraft.m_91087_().f_91080_ instanceof ScreenWrapper screenWrapper
                ? screenWrapper.getGui()
                : null;

        if (baseScreen == null) {
            if (screen instanceof BaseScreen s) {
                baseScreen = s;
            } else {
                RocketClientMod.getLogger().error("Unable to find BaseScreen for ConfirmationCallback. Screen was a {}", screen);
                return;
            }
        }

        // The prompt is resolved once, at press time, so the panel keeps showing the resolved text
        // even if the storage changes while it is open.
        Component replacedText = VariableProcessor.processComponent(this.prompt, variableStorage);

        ConfirmationPanel panel = new ConfirmationPanel(baseScreen, replacedText,
                () -> {
                    if (this.onAccept != null) {
                        // The nested callback's onPress is called directly, not through
                        // CallbackHolder.runCallbacks, so its own onError is not used; anything it
                        // throws reaches the panel's try/catch and is only logged there.
                        this.onAccept.onPress(screen, holder, variableStorage);
                    }
                },
                () -> {
                    if (this.onDecline != null) {
                        this.onDecline.onPress(screen, holder, variableStorage);
                    }
                }
        );
        // Centres a fixed 200 by 100 panel: on a 400 by 300 screen its top-left corner is at (100,
        // 100). The fixed button coordinates in alignWidgets depend on this size.
        panel.setPosAndSize(baseScreen.width / 2 - 100, baseScreen.height / 2 - 50, 200, 100);
        baseScreen.pushModalPanel(panel);
    }

    private static class ConfirmationPanel extends ModalPanel {
        private final TextBoxPanel textBoxPanel = new TextBoxPanel();
        private final MultilineStringWidget textBox;
        private final Button accept;
        private final Button cancel;
        private final Runnable onAccept;
        private final Runnable onDecline;

        public ConfirmationPanel(Panel panel, Component prompt, Runnable onAccept, Runnable onDecline) {
            super(panel);
            this.textBox = new MultilineStringWidget(this.textBoxPanel, prompt);
            // The buttons are created here but only added to the panel in addWidgets; gui.yes and
            // gui.back are translation keys.
            this.accept = SimpleTextButton.create(this, Component.m_237115_("gui.yes"), Icons.ACCEPT, this::onAccepted);
            this.cancel = SimpleTextButton.create(this, Component.m_237115_("gui.back"), Icons.CANCEL, this::onCancelled);
            this.onAccept = onAccept;
            this.onDecline = onDecline;
        }

        @Override
        public void addWidgets() {
            add(this.textBoxPanel);
            add(this.accept);
            add(this.cancel);
        }

        @Override
        public void alignWidgets() {
            // With a width of 200 the text wraps at 192 pixels; its panel starts 4 pixels in from
            // the edge and is 68 pixels tall, leaving the bottom 32 pixels for the buttons. The
            // inner panel is rebuilt and realigned here because its size has just changed.
            this.textBox.setMaxWidth(this.width - 8);
            this.textBoxPanel.setPosAndSize(4, 4, this.width - 8, this.height - 32);
            this.textBoxPanel.addWidgets();
            this.textBoxPanel.alignWidgets();

            // The buttons run from x 5 to 95 and x 105 to 195, and from y 74 to 94, which only
            // fits the 200 by 100 size set in onPress.
            this.accept.setPosAndSize(5, 74, 90, 20);
            this.cancel.setPosAndSize(105, 74, 90, 20);
        }

        @Override
        public void drawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
            theme.drawContextMenuBackground(graphics, x, y, w, h);
        }

        private void onAccepted(MouseButton mouseButton) {
            playClickSound();
            // Removing this panel before running the callback means a nested callback that pushes
            // its own modal, such as another confirmation, stays open rather than being removed by
            // this pop.
            getGui().popModalPanel();

            try {
                this.onAccept.run();
            } catch (Throwable t) {
                RocketClientMod.getLogger().error("Error while running onAccept callback", t);
            }
        }

        private void onCancelled(MouseButton mouseButton) {
            playClickSound();
            getGui().popModalPanel();

            try {
                this.onDecline.run();
            } catch (Throwable t) {
                RocketClientMod.getLogger().error("Error while running onDecline callback", t);
            }
        }

        @Override
        public boolean keyPressed(Key key) {
            if (key.esc()) {
                // Escape runs the decline path and returns true, so the key is consumed and not
                // passed to the parent handling.
                onCancelled(MouseButton.LEFT);
                return true;
            }

            return super.keyPressed(key);
        }

        /**
         * Holds the prompt widget in its own panel so that long text can scroll inside the area
         * left above the buttons; its background is left empty so only the context-menu background
         * behind it shows.
         */
        private class TextBoxPanel extends Panel {
            public TextBoxPanel() {
                super(ConfirmationPanel.this);
            }

            @Override
            public void addWidgets() {
                add(ConfirmationPanel.this.textBox);
            }

            @Override
            public void alignWidgets() {
                ConfirmationPanel.this.textBox.setSize(this.width, this.height);
                // Scrolls back to the top every time the panel is realigned.
                setScrollY(0);
            }

            @Override
            public void drawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
            }
        }
    }
}
