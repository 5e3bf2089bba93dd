/*
 * Starts a modpack purchase by checking that the selections stored by earlier UI steps are
 * present, asking the client for a purchase address built from them and the running pack's
 * identity, and opening that address. The request is asynchronous, and once the address opens the
 * optional on_complete callback is queued onto the render thread rather than run from the
 * completion thread.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.annotations.SerializedName;
import com.mojang.blaze3d.systems.RenderSystem;

import java.net.MalformedURLException;
import java.net.URI;

import net.minecraft.Util;
import net.renretro.client.generated.ModpackLoadoutPricingTier;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Opens a checkout window to purchase a modpack.
 */
public class CheckoutCallback extends ElementCallback {
    /**
     * Callback run after the purchase address has been opened; when the template omits it, nothing
     * follows the checkout.
     */
    @SerializedName("on_complete")
    private ElementCallback onComplete;

    public CheckoutCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        // The checks run in order, so only the first missing selection is logged and no request is
        // sent.
        if (!variableStorage.contains("selectedLoadoutId")) {
            RocketClientMod.getLogger().error("Unable to checkout: A loadout was not selected.");
        } else if (!variableStorage.contains("selectedRegionId")) {
            RocketClientMod.getLogger().error("Unable to checkout: A region was not selected.");
        } else if (!variableStorage.contains("selectedPriceTierName")) {
            RocketClientMod.getLogger().error("Unable to checkout: A price tier was not selected.");
        } else {
            String modpackId = RocketClientMod.getInstance().getModpackId();
            // The numeric version id is sent as its decimal string, so an id of 42 becomes "42".
            String versionId = Integer.toString(RocketClientMod.getInstance().getPackMetadata().getVersion().getId());
            String loadoutId = variableStorage.retrieve("selectedLoadoutId");
            String regionId = variableStorage.retrieve("selectedRegionId");
            // The stored name must match a ModpackLoadoutPricingTier constant exactly, since
            // valueOf throws for any other name.
            ModpackLoadoutPricingTier pricingTier = ModpackLoadoutPricingTier.valueOf(variableStorage.retrieve("selectedPriceTierName"));
            // gameServerId is not among the checked keys, so the request gets whatever retrieve
            // yields when it was never stored.
            String gameServerId = variableStorage.retrieve("gameServerId");
            RocketClientMod.getInstance().getClientHandler()
                    .thenCompose(client -> client.createPurchaseModpackAddress(
                            modpackId,
                            versionId,
                            loadoutId,
                            regionId,
                            pricingTier,
                            gameServerId
                    ))
                    .whenComplete((address, e) -> {
                        // A failed request and a null address both end the checkout with only a
                        // log entry.
                        if (e != null) {
                            RocketClientMod.getLogger().error("Unable to checkout: Failed to create purchase address.", e);
                        } else if (address == null) {
                            RocketClientMod.getLogger().error("Unable to checkout: Failed to create purchase address.");
                        } else {
                            try {
                                Util.m_137581_().m_137650_(URI.create(address.getUrl()).toURL());
                            } catch (MalformedURLException ex) {
                                // On a bad URL the method returns here, so on_complete is not run.
                                RocketClientMod.getLogger().error("Unable to checkout: Failed to open purchase address. {}", address.getUrl(), ex);
                                return;
                            }

                            if (this.onComplete != null) {
                                // recordRenderCall defers the follow-up to the render thread,
                                // because this lambda runs on whichever thread completes the
                                // future.
                                RenderSystem.recordRenderCall(() -> CallbackHolder.runCallbacks(screen, holder, this.onComplete, variableStorage));
                            }
                        }
                    });
        }
    }
}
