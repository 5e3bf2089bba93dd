/*
 * Redirects the pause menu for rocket servers, using the flags held by the RocketClientMod
 * instance, which TitleScreenMixin clears. Leaving while connecting to or playing on one opens the
 * FTB worlds main screen instead of the title screen. The server owner also gets an extra worlds
 * configuration button in the menu.
 */
package net.renretro.game.client.mod.mixin.screen;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.FTBWorldsButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@Mixin(PauseScreen.class)
public abstract class PauseScreenMixin {
    /**
     * Injects just before onDisconnect constructs its first TitleScreen; cancelling there skips
     * the rest of that method, including the screen it would open.
     */
    @Inject(method = "onDisconnect", at = @At(value = "NEW", target = "()Lnet/minecraft/client/gui/screens/TitleScreen;", ordinal = 0), cancellable = true)
    private void onDisconnect(CallbackInfo ci) {
        if (RocketClientMod.getInstance().isConnectingToRocketServer() || RocketClientMod.getInstance().isOnRocketServer()) {
            // skip this if we're trying to join another FTB world
            ci.cancel();
            FTBWorldsButton.openMainScreen(RocketClientMod.getInstance().getClientHandler());
        }
    }

    /**
     * CAPTURE_FAILEXCEPTION makes the mixin fail with an error if the locals at the isLocalServer
     * call are not a GridLayout and its row helper, instead of silently skipping the injection.
     */
    @Inject(method = "createPauseMenu", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Minecraft;isLocalServer()Z"), locals = LocalCapture.CAPTURE_FAILEXCEPTION)
    private void createPauseMenu(CallbackInfo ci, GridLayout gridlayout, GridLayout.RowHelper rowHelper) {
        if (!RocketClientMod.getInstance().isLoaded()) {
            return;
        }

        UUID serverOwner = RocketClientMod.getInstance().getRocketServerOwner();
        // Not on a rocket server
        if (serverOwner == null) {
            return;
        }

        // If we're on a rocket server, only the owner gets the button
        if (!RocketClientMod.getInstance().isOnRocketServer() || !serverOwner.equals(Minecraft.getInstance().getUser().getProfileId())) {
            return;
        }

        // A width of 204 with a span of 2 makes the button fill both columns of the menu grid.
        rowHelper.addChild(Button.builder(Component.translatable("rgp_client.gui.worlds_configuration.title"), btn -> {
            RocketClientMod.getInstance().openConfigurationScreen();
        }).width(204).build(), 2);
    }
}
