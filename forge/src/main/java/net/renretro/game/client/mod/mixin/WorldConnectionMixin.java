package net.renretro.game.client.mod.mixin;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.renretro.game.client.mod.RocketClientMod;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Connection.class)
public class WorldConnectionMixin {

    @Inject(method = "channelActive", remap = false, at = @At("HEAD"))
    public void channelActive(CallbackInfo ci) {
        if (rgp_client$isClientConnection() && RocketClientMod.isInstanceAvailable()) {
            RocketClientMod.getInstance().onSessionActive();
        }
    }

    @Inject(method = "m_129507_(Lnet/minecraft/network/chat/Component;)V", at = @At("HEAD"))
    public void onDisconnect(CallbackInfo ci) {
        if (rgp_client$isClientConnection() && RocketClientMod.isInstanceAvailable()) {
            RocketClientMod.getInstance().onSessionInactive();
        }
    }

    private boolean rgp_client$isClientConnection() {
        return ((Connection) (Object) this).m_178313_() == PacketFlow.CLIENTBOUND;
    }
}
