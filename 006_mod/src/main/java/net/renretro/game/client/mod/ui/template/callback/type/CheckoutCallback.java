package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.annotations.SerializedName;

import java.net.URI;

import net.minecraft.Util;
import net.renretro.client.generated.ModpackLoadoutPricingTier;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.RenderThreadUtils;

import org.jetbrains.annotations.Nullable;

public class CheckoutCallback extends ElementCallback {
    @SerializedName("on_complete") private ElementCallback onComplete;

    public CheckoutCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        if (!variableStorage.contains("selectedLoadoutId")) {
            RocketClientMod.getLogger().error("Unable to checkout: A loadout was not selected.");
            return;
        }

        if (!variableStorage.contains("selectedRegionId")) {
            RocketClientMod.getLogger().error("Unable to checkout: A region was not selected.");
            return;
        }

        if (!variableStorage.contains("selectedPriceTierName")) {
            RocketClientMod.getLogger().error("Unable to checkout: A price tier was not selected.");
            return;
        }

        var modpackId = RocketClientMod.getInstance().getModpackId();
        var versionId = Integer.toString(RocketClientMod.getInstance().getPackMetadata().getVersion().getId());
        var loadoutId = (String) variableStorage.retrieve("selectedLoadoutId");
        var regionId = (String) variableStorage.retrieve("selectedRegionId");
        var priceTier = ModpackLoadoutPricingTier.valueOf((String) variableStorage.retrieve("selectedPriceTierName"));
        var gameServerId = (String) variableStorage.retrieve("gameServerId");

        RocketClientMod.getInstance().getClientHandler()
                .thenCompose(client -> client.createPurchaseModpackAddress(modpackId, versionId, loadoutId, regionId, priceTier, gameServerId))
                .whenComplete((address, e) -> {
                    if (e != null) {
                        RocketClientMod.getLogger().error("Unable to checkout: Failed to create purchase address.", e);
                        return;
                    }

                    if (address == null) {
                        RocketClientMod.getLogger().error("Unable to checkout: Failed to create purchase address.");
                        return;
                    }

                    Util.getPlatform().openUri(URI.create(address.getUrl()));

                    if (onComplete != null) {
                        RenderThreadUtils.run(() -> CallbackHolder.runCallbacks(screen, holder, onComplete, variableStorage));
                    }
                });
    }
}
