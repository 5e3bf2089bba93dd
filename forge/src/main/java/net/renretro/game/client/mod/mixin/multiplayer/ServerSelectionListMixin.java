/*
 * Adds a PromoServerEntry to ServerSelectionList by injecting at the end of m_99806_. Once that
 * method returns, an entry built from the JoinMultiplayerScreen held in
 * Minecraft.m_91087_().f_91080_ is inserted at index 0 of m_6702_(), ahead of the other entries.
 * If that field holds any other screen, nothing is added.
 */
package net.renretro.game.client.mod.mixin.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.ServerSelectionList;
import net.renretro.game.client.mod.ui.PromoServerEntry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerSelectionList.class)
public class ServerSelectionListMixin {
    /**
     * Puts the FTB Worlds entry first in the multiplayer screen's server list each time the list is filled.
     */
    @Inject(method = "m_99806_", at = @At("TAIL"))
    private void addPromoEntry(CallbackInfo ci) {
        if (Minecraft.m_91087_().f_91080_ instanceof JoinMultiplayerScreen screen) {
            ((ServerSelectionList) (Object) this).m_6702_().add(0, new PromoServerEntry(screen));
        }
    }
}
