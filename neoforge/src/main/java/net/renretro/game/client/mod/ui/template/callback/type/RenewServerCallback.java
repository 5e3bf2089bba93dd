/*
 * Prepares world-creation variables for renewing an existing game server. It reads the server,
 * loadout and region ids from variable storage, fetches the modpack and then the region through
 * the client handler, and writes region, loadout and first-price details back into storage. The
 * nested onComplete callback runs only after those values are stored, and only when an
 * auto-selected loadout with at least one price exists.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.renretro.client.generated.Modpack;
import net.renretro.client.generated.ModpackLoadout;
import net.renretro.client.generated.ModpackLoadoutPrice;
import net.renretro.client.generated.ModpackLoadoutPriceCost;
import net.renretro.client.generated.ModpackRegion;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.MultilineErrorScreen;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.RenderThreadUtils;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

public class RenewServerCallback extends ElementCallback {

    /**
     * Optional follow-up callback read from the on_complete key; null means nothing runs after the
     * variables are filled.
     */
    @SerializedName("on_complete")
    private ElementCallback onComplete;

    public RenewServerCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        // Check for game server id
        if (!variableStorage.contains("gameServerId")) {
            // Each of the three ids is required; a missing one is logged and the press does
            // nothing, with no screen shown.
            RocketClientMod.getLogger().error("No game server id found in variable storage");
            return;
        }

        // Check for loadout id
        if (!variableStorage.contains("loadoutId")) {
            RocketClientMod.getLogger().error("No modpack id found in variable storage");
            return;
        }

        // Check for region id
        if (!variableStorage.contains("regionId")) {
            RocketClientMod.getLogger().error("No region id found in variable storage");
            return;
        }

        // The casts assume the ids were stored as Strings; any other type throws here, before any
        // asynchronous work starts.
        String gameServerId = (String) variableStorage.retrieve("gameServerId");
        String loadoutId = (String) variableStorage.retrieve("loadoutId");
        String regionId = (String) variableStorage.retrieve("regionId");

        // Get modpack and region
        RocketClientMod.getInstance().getClientHandler()
                .thenCompose(client -> {
                    // The modpack id comes from the mod instance rather than storage; the region
                    // is fetched only after the modpack future completes, and both results travel
                    // on as one Pair.
                    String modpackId = RocketClientMod.getInstance().getModpackId();
                    return client.getModpack(modpackId)
                            .thenCompose(modpack -> client.getModpackRegion(regionId)
                                    .thenApply(region -> Pair.of(modpack, region)));
                })
                .whenComplete((pair, e) -> {
                    // Errors are not logged here because this stage's future completes with the
                    // same exception, which the last whenComplete logs.
                    if (e != null) {
                        return;
                    }

                    // Get modpack info
                    Modpack modpack = pair.getKey();
                    ModpackRegion region = pair.getValue();

                    // Check if region is null
                    if (region == null) {
                        // This handler runs on whichever thread completed the future, so the
                        // screen change goes through RenderThreadUtils.run, while the log line
                        // below runs on this thread.
                        RenderThreadUtils.run(() -> {
                            final MultilineErrorScreen errorScreen = new MultilineErrorScreen(
                                    Component.translatable("rgp_client.gui.button.ftb_worlds"),
                                    Component.translatable("rgp_client.gui.region_unavailable", regionId)
                            );
                            Minecraft.getInstance().setScreen(errorScreen);
                        });
                        RocketClientMod.getLogger().error("No region found for region id {}", regionId);
                        return;
                    }

                    // Update creation variables
                    variableStorage.store("selectedRegionId", region.getRegionId());
                    variableStorage.store("selectedRegionName", region.getDisplayName());

                    // Pre-select loadout id
                    variableStorage.store("selectedLoadoutId", loadoutId);

                    // Make sure modpack exists
                    if (modpack == null) {
                        // Returning here leaves the region and the requested loadout id in
                        // storage, but no loadout or price details, and onComplete does not run.
                        RocketClientMod.getLogger().error("No modpack found");
                        return;
                    }

                    // Initial auto select stuff
                    modpack.getLoadouts().stream()
                            .filter(ModpackLoadout::getAutoSelect)
                            .findFirst()
                            .ifPresent(loadout -> {
                                // Only the first loadout flagged for auto-select is used and its
                                // id overwrites the requested one, e.g. requested loadoutId a with
                                // auto-select loadout b leaves selectedLoadoutId as b; without
                                // such a loadout the requested id stays.
                                variableStorage.store("selectedLoadoutName", loadout.getDisplayName());
                                variableStorage.store("selectedLoadoutDescription", loadout.getDescription());
                                variableStorage.store("selectedLoadoutNote", loadout.getNote());
                                variableStorage.store("selectedLoadoutId", loadout.getLoadoutId());

                                // Update price tier stuff from the first price only
                                for (ModpackLoadoutPrice price : loadout.getPrices()) {
                                    // The raw tier text is kept as the name, while the period is
                                    // translated text resolved now; Locale.ROOT keeps the key
                                    // stable across system locales, e.g. a tier printing as
                                    // MONTHLY gives rgp_client.gui.worlds_creation.tier.monthly.
                                    variableStorage.store("selectedPriceTierName", price.getPricingTier().toString());
                                    Component tierName = Component.translatable("rgp_client.gui.worlds_creation.tier." + price.getPricingTier().toString().toLowerCase(Locale.ROOT));
                                    variableStorage.store("selectedPriceTierPeriod", tierName.getString());

                                    // Store the price cost, defaulting to zero in USD
                                    ModpackLoadoutPriceCost cost = price.getPrice();
                                    if (cost != null) {
                                        variableStorage.store("selectedPriceCost", cost.getPrice());
                                        variableStorage.store("selectedPriceCurrency", cost.getCurrency());
                                    } else {
                                        // Without a cost object the price falls back to the
                                        // integer 0 and currency usd, so both keys are set for the
                                        // chosen price.
                                        variableStorage.store("selectedPriceCost", 0);
                                        variableStorage.store("selectedPriceCurrency", "usd");
                                    }

                                    // Run on complete
                                    if (onComplete != null) {
                                        // Sitting inside the loop before the break, onComplete
                                        // fires at most once and only when a price was processed;
                                        // an empty price list leaves the price keys unset and
                                        // skips it.
                                        RenderThreadUtils.run(() -> CallbackHolder.runCallbacks(screen, holder, onComplete, variableStorage));
                                    }
                                    break;
                                }
                            });
                })
                .whenComplete((ignored, e) -> {
                    if (e != null) {
                        // Catches failures from the client handler or either fetch, plus any
                        // exception thrown inside the previous handler.
                        RocketClientMod.getLogger().error("Failed to load renew server callback", e);
                    }
                });
    }
}
