/*
 * Builds the title-screen button that leads into the FTB Worlds layout, and the error and
 * link-confirmation variants of it. createVanilla picks the position from config, or from the
 * caller's defaults when config holds -1. If the client handler future has already failed, it
 * returns a button that only shows the error screen. Otherwise a press goes through buttonPressed,
 * which may recheck version support on the render thread before openMainScreen. openMainScreen
 * falls back to openErrorScreen unless the handler is done and connected. openErrorScreen derives
 * the shown reason from the future's state.
 */
package net.renretro.game.client.mod.ui;

import java.net.URI;
import java.util.concurrent.CompletableFuture;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.client.RocketClientHandler;
import net.renretro.game.client.mod.config.RocketClientModConfig;
import net.renretro.game.client.mod.ui.template.layout.LayoutTemplate;
import net.renretro.game.client.mod.util.RenderThreadUtils;

import org.jetbrains.annotations.Nullable;

public class FTBWorldsButton extends Button {
    private FTBWorldsButton(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration createNarration) {
        super(x, y, width, height, message, onPress, createNarration);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns null when the mod is not loaded, so callers must handle a missing button. A config
     * value of -1 means use the caller's default, e.g. configX -1 with defaultX 100 gives x 100.
     */
    public static @Nullable FTBWorldsButton createVanilla(int defaultX, int defaultY, int width, int height) {
        if (!RocketClientMod.getInstance().isLoaded()) {
            return null;
        }

        Integer configX = RocketClientModConfig.CONFIG.titleScreenButtonX.get();
        Integer configY = RocketClientModConfig.CONFIG.titleScreenButtonY.get();

        CompletableFuture<RocketClientHandler> clientHandler = RocketClientMod.getInstance().getClientHandler();

        // The future has already failed, so the exceptionally callback runs at once and logs the
        // cause before the error button is returned.
        if (clientHandler.isCompletedExceptionally()) {
            clientHandler.exceptionally(t -> {
                RocketClientMod.getLogger().error("An error occurred when creating FTB Worlds button!", t);
                return null;
            });
            return errorButton(configX == -1 ? defaultX : configX, configY == -1 ? defaultY : configY, width, height, clientHandler);
        }
        return FTBWorldsButton.builder()
                .message(Component.translatable("rgp_client.gui.button.ftb_worlds"))
                .bounds(configX == -1 ? defaultX : configX, configY == -1 ? defaultY : configY, width, height)
                .onPress(btn -> buttonPressed())
                .build();

    }

    /**
     * When the version check has failed, the screen opens only after both the handler future and a
     * fresh processVersionSupport result complete. Both continuations run on the render-thread
     * executor because they change the current screen. An exception or an unsupported result leads
     * to the error screen.
     */
    public static void buttonPressed() {
        CompletableFuture<RocketClientHandler> clientHandler = RocketClientMod.getInstance().getClientHandler();
        if (RocketClientMod.getInstance().hasFailedVersionCheck()) {
            clientHandler.whenCompleteAsync((client, e) -> {
                if (e != null) {
                    openErrorScreen(clientHandler);
                    return;
                }

                RocketClientMod.getInstance().processVersionSupport(client).whenCompleteAsync((supported, ex) -> {
                    if (ex != null || !supported) {
                        openErrorScreen(clientHandler);
                        return;
                    }

                    openMainScreen(clientHandler);
                }, RenderThreadUtils.RENDER_THREAD_EXECUTOR);
            }, RenderThreadUtils.RENDER_THREAD_EXECUTOR);
        } else {
            // No wait happens here, so a handler that is still connecting sends the player to the
            // "could not be established" error.
            openMainScreen(clientHandler);
        }
    }

    public static void openMainScreen(CompletableFuture<RocketClientHandler> clientHandler) {
        try {
            Runnable titleScreenRunnable = () -> {
                // The layout id is read from config on each call, so a config change takes effect
                // on the next press.
                LayoutTemplate template = RocketClientMod.getInstance().getLayoutRepository().getLayout(RocketClientModConfig.CONFIG.titleScreenLayout.get());
                if (template == null) {
                    throw new IllegalStateException("Cannot find layout with id " + RocketClientModConfig.CONFIG.titleScreenLayout.get());
                }

                Minecraft.getInstance().setScreen(template.createScreen(null));
            };

            // Only open the layout once connected to the FTB Worlds service
            if (!clientHandler.isDone() || clientHandler.isCompletedExceptionally() || !clientHandler.join().isConnected()) {
                openErrorScreen(clientHandler);
                return;
            }

            titleScreenRunnable.run();
        } catch (final Throwable t) {
            RocketClientMod.getLogger().error("An error occurred when creating FTB Worlds button!", t);
        }
    }

    private static FTBWorldsButton errorButton(int x, int y, int width, int height, CompletableFuture<RocketClientHandler> clientHandler) {
        return FTBWorldsButton.builder()
                .message(Component.translatable("rgp_client.gui.button.ftb_worlds"))
                .bounds(x, y, width, height)
                .onPress(btn -> openErrorScreen(clientHandler))
                .build();
    }

    /**
     * A press opens a confirmation for the given url and remembers the current screen. Whether the
     * player accepts or declines, that screen is restored afterwards.
     */
    private static FTBWorldsButton inBetaButton(int x, int y, int width, int height, String url) {
        return FTBWorldsButton.builder()
                .message(Component.translatable("rgp_client.gui.button.ftb_worlds"))
                .bounds(x, y, width, height)
                .onPress(btn -> {
                    Screen currentScreen = Minecraft.getInstance().screen;
                    Minecraft.getInstance().setScreen(new ConfirmLinkScreen((result) -> {
                        if (result) {
                            try {
                                Util.getPlatform().openUri(URI.create(url));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Minecraft.getInstance().setScreen(currentScreen);
                    }, Component.translatable("rgp_client.early_access_no_access"), url, true));
                })
                .build();
    }

    private static void openErrorScreen(CompletableFuture<RocketClientHandler> clientHandler) {
        String reason;
        // This branch also covers a cancelled future.
        if (clientHandler.isCompletedExceptionally()) {
            try {
                // The reason is set before join only so the variable is definitely assigned. join
                // on an exceptional future throws, and for a failure it wraps the original
                // exception in a CompletionException, so getCause carries the real message.
                reason = "Please try again later.";
                clientHandler.join();
            } catch (Throwable t) {
                if (t.getCause() != null) {
                    reason = t.getCause().getMessage();
                } else {
                    reason = t.getMessage();
                }
            }
        } else if (!clientHandler.isDone()) {
            // This is the not-yet-done case, reached when a press arrives before the handler
            // finishes connecting.
            reason = "A connection could not be established to the FTB Worlds service. Please ensure you are connected to the internet.";
        } else {
            // The handler is done and did not fail, which here means it is not connected. The
            // stack trace printed below shows which call path led to this.
            reason = "Please try again later.";
            new Throwable().printStackTrace();
        }

        MultilineErrorScreen errorScreen = new MultilineErrorScreen(Component.translatable("rgp_client.gui.button.ftb_worlds"), Component.translatable("rgp_client.gui.service_unavailable", reason));
        Minecraft.getInstance().setScreen(errorScreen);
    }

    /**
     * Defaults are a 150 by 20 button at 0,0 with the standard narration. build requires message
     * and onPress and throws IllegalStateException when either is missing.
     */
    public static class Builder {
        private Component message;
        private OnPress onPress;
        private @Nullable Tooltip tooltip;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;
        private CreateNarration createNarration = DEFAULT_NARRATION;

        public Builder message(Component message) {
            this.message = message;
            return this;
        }

        public Builder onPress(OnPress onPress) {
            this.onPress = onPress;
            return this;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder bounds(int x, int y, int width, int height) {
            // Delegates to pos and then size, so it overwrites any earlier width and height.
            return pos(x, y).size(width, height);
        }

        public Builder tooltip(@Nullable Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Builder createNarration(CreateNarration createNarration) {
            this.createNarration = createNarration;
            return this;
        }

        public FTBWorldsButton build() {
            if (message == null) {
                throw new IllegalStateException("Cannot create button without message");
            }
            if (onPress == null) {
                throw new IllegalStateException("Cannot create button without onPress");
            }

            FTBWorldsButton button = new FTBWorldsButton(x, y, width, height, message, onPress, createNarration);
            // The tooltip may be null, which leaves the button without one.
            button.setTooltip(tooltip);
            return button;
        }
    }
}
