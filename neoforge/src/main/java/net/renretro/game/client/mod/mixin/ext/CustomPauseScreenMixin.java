/*
 * Hooks a pause screen implementation from another mod to change what happens on disconnect and to
 * add a button. While the client is connecting to or playing on a Rocket server, leaving opens
 * this mod's main screen instead of building the title screen. While on such a server, its owner
 * also gets a configuration button in the pause menu grid.
 */
package net.renretro.game.client.mod.mixin.ext;

import com.llamalad7.mixinextras.sugar.Local;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.FTBWorldsButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

/**
 * A mixin handler to implement screen changes for PauseScreenAPI.
 */
@Mixin(targets = "dev/ftb/mods/pmapi/menu/OriginalPauseScreenImpl")
public class CustomPauseScreenMixin {
    /**
     * Runs just before the first TitleScreen is constructed in onDisconnect. Cancelling returns
     * from the method at that point, so no title screen is built.
     */
    @Inject(method = "onDisconnect",
            at = @At(value = "NEW", target = "()Lnet/minecraft/client/gui/screens/TitleScreen;", shift = At.Shift.BEFORE, ordinal = 0),
            cancellable = true)
    private void onDisconnect(CallbackInfo ci) {
        if (RocketClientMod.getInstance().isConnectingToRocketServer() || RocketClientMod.getInstance().isOnRocketServer()) {
            // skip this if we're trying to join another FTB world
            ci.cancel();

            FTBWorldsButton.openMainScreen(RocketClientMod.getInstance().getClientHandler());
        }
    }

    /**
     * The captured RowHelper is the one init is filling, so a child added here joins the same grid
     * at the point where init calls isLocalServer.
     */
    @SuppressWarnings("UnresolvedMixinReference")
    @Inject(method = "init",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Minecraft;isLocalServer()Z"),
            locals = LocalCapture.CAPTURE_FAILEXCEPTION)
    private void createPauseMenu(CallbackInfo ci, @Local GridLayout.RowHelper rowHelper) {
        UUID serverOwner = RocketClientMod.getInstance().getRocketServerOwner();
        // A null owner stops here, which also keeps the equals call below from running on null.
        if (serverOwner == null) return;

        // The button shows only when the local user's profile ID equals the owner ID, so any other
        // player sees the unchanged menu.
        if (RocketClientMod.getInstance().isOnRocketServer() && serverOwner.equals(Minecraft.getInstance().getUser().getProfileId())){
            // Width 204 and the trailing 2 make the button span two grid columns.
            rowHelper.addChild(Button.builder(Component.translatable("rgp_client.gui.worlds_configuration.title"), b -> {
                RocketClientMod.getInstance().openConfigurationScreen();
            }).width(204).build(), 2);
        }
    }
}
