/*
 * Reroutes the disconnect action of an FTB pack-companion custom pause screen: while connecting to
 * or on a Rocket server, the client opens the FTB Worlds main screen instead of the title screen.
 */
package net.renretro.game.client.mod.mixin.ext;

import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.FTBWorldsButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "dev.ftb.packcompanion.client.screen.pause.CustomPauseScreen")
public class CustomPauseScreenDisconnect {
    /**
     * Runs just before the lambda's first TitleScreen construction, so cancelling returns before
     * that screen is built.
     */
    @Inject(method = "lambda$init$7", at = @At(value = "NEW", target = "()Lnet/minecraft/client/gui/screens/TitleScreen;", ordinal = 0, shift = At.Shift.BEFORE), cancellable = true)
    private void onDisconnect(CallbackInfo ci) {
        // In any other case the lambda continues unchanged to the title screen.
        if (RocketClientMod.getInstance().isConnectingToRocketServer() || RocketClientMod.getInstance().isOnRocketServer()) {
            ci.cancel();
            FTBWorldsButton.openMainScreen(RocketClientMod.getInstance().getClientHandler());
        }
    }
}
