/*
 * Handles a press by reading the server, loadout and region ids from VariableStorage, then
 * fetching the modpack and the region list asynchronously through the client handler. The matching
 * region, the auto-selected loadout and its first price are written back into storage for the UI.
 * The fetches are chained: the client future supplies the client, the modpack request runs, then
 * the regions request, and both results travel as a Pair into whenComplete. The follow-up callback
 * is queued as a render call once pricing is stored.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.annotations.SerializedName;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.renretro.client.generated.Modpack;
import net.renretro.client.generated.ModpackLoadout;
import net.renretro.client.generated.ModpackLoadoutPrice;
import net.renretro.client.generated.ModpackLoadoutPriceCost;
import net.renretro.client.generated.ModpackRegion;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

public class RenewServerCallback extends ElementCallback {
    @SerializedName("on_complete")
    private ElementCallback onComplete;

    public RenewServerCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        // All three ids must be present; the first missing one is logged and the press does
        // nothing else, so no request is made.
        if (!variableStorage.contains("gameServerId")) {
            RocketClientMod.getLogger().error("No game server id found in variable storage");
            return;
        }
        if (!variableStorage.contains("loadoutId")) {
            RocketClientMod.getLogger().error("No modpack id found in variable storage");
            return;
        }
        if (!variableStorage.contains("regionId")) {
            RocketClientMod.getLogger().error("No region id found in variable storage");
            return;
        }

        final String gameServerId = (String) variableStorage.retrieve("gameServerId");
        final String loadoutId = (String) variableStorage.retrieve("loadoutId");
        final String regionId = (String) variableStorage.retrieve("regionId");

        // Query modpack info
        RocketClientMod.getInstance().getClientHandler()
                .thenCompose(client -> {
                    String modpackId = RocketClientMod.getInstance().getModpackId();
                    return client.getModpack(modpackId)
                            .thenCompose(pack -> client.getModpackRegions().thenApply(regions -> Pair.of(pack, regions)));
                })
                .whenComplete((pair, e) -> {
                    // Failed to process
                    if (e != null) {
                        RocketClientMod.getLogger().error("Failed to load modpack and regions", e);
                        return;
                    }

                    Modpack modpack = pair.getKey();
                    List<ModpackRegion> regions = pair.getValue();

                    // Find the selected region
                    for (ModpackRegion region : regions) {
                        if (!regionId.equals(region.getRegionId())) continue;

                        variableStorage.store("selectedRegionId", region.getRegionId());
                        variableStorage.store("selectedRegionName", region.getDisplayName());
                        // The stored loadoutId is the default selection and is replaced below only
                        // if the modpack has an auto-select loadout.
                        variableStorage.store("selectedLoadoutId", loadoutId);

                        if (modpack != null) {
                            // Process the loadouts
                            modpack.getLoadouts().stream()
                                    .filter(ModpackLoadout::getAutoSelect)
                                    .findFirst()
                                    .ifPresent(loadout -> {
                                        // Store the selected loadout
                                        variableStorage.store("selectedLoadoutName", loadout.getDisplayName());
                                        variableStorage.store("selectedLoadoutDescription", loadout.getDescription());
                                        variableStorage.store("selectedLoadoutNote", loadout.getNote());
                                        variableStorage.store("selectedLoadoutId", loadout.getLoadoutId());

                                        // Set the first tier's pricing into memory
                                        for (ModpackLoadoutPrice price : loadout.getPrices()) {
                                            variableStorage.store("selectedPriceTierName", price.getPricingTier().toString());

                                            // Get the tier name
                                            Component component = Component.m_237115_("rgp_client.gui.worlds_creation.tier." + price.getPricingTier().toString().toLowerCase(Locale.ROOT));
                                            variableStorage.store("selectedPriceTierPeriod", component.getString());

                                            // Get the tier price
                                            ModpackLoadoutPriceCost priceCost = price.getPrice();
                                            // A price without a cost entry falls back to a cost of
                                            // 0 in usd, so both cost variables are still set.
                                            if (priceCost != null) {
                                                variableStorage.store("selectedPriceCost", priceCost.getPrice());
                                                variableStorage.store("selectedPriceCurrency", priceCost.getCurrency());
                                            } else {
                                                variableStorage.store("selectedPriceCost", 0);
                                                variableStorage.store("selectedPriceCurrency", "usd");
                                            }

                                            // Run the on complete callback
                                            if (onComplete != null) {
                                                // The callbacks are queued with
                                                // RenderSystem.recordRenderCall instead of running
                                                // on whatever thread completes the future.
                                                RenderSystem.recordRenderCall(() -> CallbackHolder.runCallbacks(screen, holder, onComplete, variableStorage));
                                            }

                                            // Breaking here means only the first price tier is
                                            // stored and onComplete is queued at most once per
                                            // matching region; a loadout with no prices never
                                            // queues it.
                                            break;
                                        }
                                    });
                        } else {
                            // Reached when the region matched but getModpack yielded null; the
                            // region variables are already stored, but onComplete is not run.
                            RocketClientMod.getLogger().error("No modpack found");
                        }
                    }
                });
    }
}
