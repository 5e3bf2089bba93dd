/*
 * Runs at the start of each TitleScreen init and, when the mod is loaded, clears the connecting
 * and on-server flags and reports the session inactive, so PauseScreenMixin's checks no longer
 * treat the player as on a rocket server.
 */
package net.renretro.game.client.mod.mixin.screen;

import net.minecraft.client.gui.screens.TitleScreen;
import net.renretro.game.client.mod.RocketClientMod;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TitleScreen.class)
public class TitleScreenMixin {

    @Inject(method = "init", at = @At("HEAD"))
    private void init(CallbackInfo ci) {
        // Reset things when we enter the title screen
        if (!RocketClientMod.getInstance().isLoaded()) {
            return;
        }

        RocketClientMod.getInstance().setConnectingToRocketServer(false);
        RocketClientMod.getInstance().setOnRocketServer(false);
        RocketClientMod.getInstance().onSessionInactive();
    }
}
