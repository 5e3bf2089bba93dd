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

    @Inject(method = "m_261092_", at = @At(value = "NEW", target = "()Lnet/minecraft/client/gui/screens/TitleScreen;", ordinal = 0), cancellable = true)
    private void onDisconnect(CallbackInfo ci) {
        if (RocketClientMod.getInstance().isConnectingToRocketServer() || RocketClientMod.getInstance().isOnRocketServer()) {
            ci.cancel();
            FTBWorldsButton.openMainScreen(RocketClientMod.getInstance().getClientHandler());
        }
    }

    @Inject(method = "m_96338_", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Minecraft;m_91090_()Z"), locals = LocalCapture.CAPTURE_FAILEXCEPTION)
    private void createPauseMenu(CallbackInfo ci, GridLayout gridlayout, GridLayout.RowHelper rowHelper) {
        if (!RocketClientMod.getInstance().isLoaded()) {
            return;
        }

        UUID serverOwner = RocketClientMod.getInstance().getRocketServerOwner();

        if (serverOwner == null) {
            return;
        }

        // Only show configuration screen when the real server owner is on Rocket
        if (RocketClientMod.getInstance().isOnRocketServer() && serverOwner.equals(Minecraft.m_91087_().m_91094_().m_240411_())) {
            rowHelper.m_264108_(Button.m_253074_(Component.m_237115_("rgp_client.gui.worlds_configuration" +
                    ".title"), button -> RocketClientMod.getInstance().openConfigurationScreen()).m_252780_(204).m_253136_(), 2);
        }
    }
}
