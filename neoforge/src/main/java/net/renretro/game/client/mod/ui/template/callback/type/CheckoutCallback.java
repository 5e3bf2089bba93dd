/*
 * Starts a modpack purchase from selections that a template screen has stored as variables.
 * Pressing it checks that a loadout, region and price tier were chosen. It then asks the client
 * handler for a purchase address built from those choices and the running pack's id and version,
 * and opens that address in the system browser. Once the browser has been asked to open it, the
 * optional follow-up callback runs on the render thread.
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

public class CheckoutCallback extends ElementCallback {

    /**
     * Optional follow-up read from the "on_complete" key; when it is null, nothing runs after the
     * address opens.
     */
    @SerializedName("on_complete")
    private ElementCallback onComplete;

    public CheckoutCallback(String cmd) {
        super(cmd);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage storage) {
        // The checks run in order, and the first missing selection is logged and ends the press,
        // so no request is sent.
        if (!storage.contains("selectedLoadoutId")) {
            RocketClientMod.getLogger().error("Unable to checkout: A loadout was not selected.");
            return;
        }

        if (!storage.contains("selectedRegionId")) {
            RocketClientMod.getLogger().error("Unable to checkout: A region was not selected.");
            return;
        }

        if (!storage.contains("selectedPriceTierName")) {
            RocketClientMod.getLogger().error("Unable to checkout: A price tier was not selected.");
            return;
        }

        String modpackId = RocketClientMod.getInstance().getModpackId();
        String versionId = Integer.toString(RocketClientMod.getInstance().getPackMetadata().getVersion().getId());
        String loadoutId = storage.retrieve("selectedLoadoutId");
        String regionId = storage.retrieve("selectedRegionId");
        // The stored name must match a constant of the enum exactly, since valueOf throws
        // IllegalArgumentException otherwise.
        ModpackLoadoutPricingTier pricingTier = ModpackLoadoutPricingTier.valueOf(storage.retrieve("selectedPriceTierName"));
        String serverId = storage.retrieve("gameServerId");

        // The handler future resolves to a client, and the client's request future is chained onto
        // it, so whenComplete sees either the address or the failure from either step.
        RocketClientMod.getInstance().getClientHandler()
                .thenCompose(client -> client.createPurchaseModpackAddress(modpackId, versionId, loadoutId, regionId, pricingTier, serverId))
                .whenComplete((result, exception) -> {
                    if (exception != null) {
                        RocketClientMod.getLogger().error("Unable to checkout: Failed to create purchase address.", exception);
                        return;
                    }

                    if (result == null) {
                        RocketClientMod.getLogger().error("Unable to checkout: Failed to create purchase address.");
                        return;
                    }

                    try {
                        Util.getPlatform().openUrl(URI.create(result.getUrl()).toURL());
                    } catch (MalformedURLException exception1) {
                        RocketClientMod.getLogger().error("Unable to checkout: Failed to open purchase address. {}", result.getUrl(), exception1);
                        return;
                    }

                    if (onComplete != null) {
                        // The future may complete off the render thread, so the callbacks are
                        // queued to run there.
                        RenderSystem.recordRenderCall(() -> CallbackHolder.runCallbacks(screen, holder, onComplete, storage));
                    }
                });
    }

}
