/*
 * Replaces the screen shown after a lost connection when a Rocket server is involved. At the head
 * of createDisconnectScreen it builds the title screen layout named in the config and wraps it in
 * a vanilla DisconnectedScreen, so closing the message leads to that layout. In every other case
 * the vanilla method runs unchanged.
 */
package net.renretro.game.client.mod.mixin.multiplayer;

import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.config.RocketClientModConfig;
import net.renretro.game.client.mod.ui.template.layout.LayoutTemplate;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ClientCommonPacketListenerImpl.class)
public class ClientCommonPacketListenerImplMixin {
    /**
     * This is vanilla's own generic message, reused as the title so the replacement screen reads
     * like the default one.
     */
    @Shadow
    @Final
    private static Component GENERIC_DISCONNECT_MESSAGE;

    /**
     * When connecting to or playing on a Rocket server, the disconnect screen returns to
     * the configured title screen layout instead of the default parent screen.
     */
    @Inject(method = "createDisconnectScreen", at = @At("HEAD"), cancellable = true)
    private void createDisconnectScreen(DisconnectionDetails details, CallbackInfoReturnable<Screen> ci) {
        if (RocketClientMod.getInstance().isConnectingToRocketServer() || RocketClientMod.getInstance().isOnRocketServer()) {
            LayoutTemplate layout = RocketClientMod.getInstance().getLayoutRepository().getLayout(RocketClientModConfig.CONFIG.titleScreenLayout.get());

            // An unknown layout id in the config makes disconnecting throw instead of falling back
            // to the vanilla screen.
            if (layout == null) {
                throw new IllegalStateException("Cannot find layout with id " + RocketClientModConfig.CONFIG.titleScreenLayout.get());
            }

            Screen mainScreen = layout.createScreen(null);

            // Setting the return value cancels the original method, so its own parent screen is
            // never built.
            ci.setReturnValue(new DisconnectedScreen(mainScreen, GENERIC_DISCONNECT_MESSAGE, details));
        }
    }
}
