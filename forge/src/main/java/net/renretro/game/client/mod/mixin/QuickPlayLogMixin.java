package net.renretro.game.client.mod.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.quickplay.QuickPlayLog;
import net.renretro.game.client.mod.RocketClientMod;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(QuickPlayLog.class)
public class QuickPlayLogMixin {

    @Unique
    private boolean rgp_client$skipLog;

    @Inject(method = "m_278642_", at = @At("HEAD"), cancellable = true)
    private void setWorldData(QuickPlayLog.Type type, String id, String name, CallbackInfo ci) {
        rgp_client$skipLog = RocketClientMod.getInstance().isConnectingToRocketServer();

        if (rgp_client$skipLog) {
            ci.cancel();
        }
    }

    @Inject(method = "m_278768_", at = @At("HEAD"), cancellable = true)
    private void log(Minecraft minecraft, CallbackInfo ci) {
        if (rgp_client$skipLog) {
            ci.cancel();
        }
    }
}
