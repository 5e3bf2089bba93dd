/*
 * Builds one list entry per pricing tier of the loadout whose id is stored under
 * selectedLoadoutId, for the current modpack. The modpack is fetched asynchronously through the
 * client handler. Each price gets its own VariableStorage holding tier, cost, currency and icon
 * variables, and that storage fills the shared entry template through processElements and
 * VariableProcessor. Without a storage or a selected loadout id, the future completes at once with
 * an empty list.
 */
package net.renretro.game.client.mod.ui.loader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.chat.Component;
import net.renretro.client.generated.ModpackAsset;
import net.renretro.client.generated.ModpackLoadout;
import net.renretro.client.generated.ModpackLoadoutPrice;
import net.renretro.client.generated.ModpackLoadoutPriceCost;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.type.AbstractListLayoutTemplate;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

public class ModpackTierEntryLoader extends ListEntryLoader {
    public ModpackTierEntryLoader(String type, AbstractListLayoutTemplate.ListEntry entryTemplate) {
        super(type, entryTemplate);
    }

    @Override
    public CompletableFuture<List<ListEntryTemplate>> loadEntries(@Nullable VariableStorage storage) {
        AbstractListLayoutTemplate.ListEntry entryTemplate = this.getEntryTemplate();

        String modpackId = RocketClientMod.getInstance().getModpackId();
        // A null storage is treated the same as a missing key, so both lead to the empty result
        // below.
        String loadoutId = storage == null ? null : storage.retrieve("selectedLoadoutId");
        if (loadoutId == null) {
            return CompletableFuture.completedFuture(List.of());
        }

        // Entries are built only after both the client handler and the modpack request have
        // resolved; no exceptionally handler is attached here, so a failure in either reaches the
        // caller.
        return RocketClientMod.getInstance().getClientHandler().thenCompose(client -> client.getModpack(modpackId))
                .thenApply(modpack -> {
                    List<ListEntryTemplate> entries = new ArrayList<>();

                    // Loadouts are scanned in the order the modpack lists them; if none has an id
                    // equal to loadoutId, the list comes back empty.
                    for (ModpackLoadout loadout : modpack.getLoadouts()) {
                        if (!loadout.getLoadoutId().equals(loadoutId)) {
                            continue;
                        }

                        // Each price yields one entry in the same order, so a loadout with three
                        // prices gives three rows.
                        for (ModpackLoadoutPrice price : loadout.getPrices()) {
                            VariableStorage priceStorage = new VariableStorage();

                            // The raw tier name is stored unchanged, while its lower-case form
                            // (Locale.ROOT, so the result doesn't depend on the user's locale)
                            // becomes the key suffix; a tier printing as MONTHLY uses
                            // rgp_client.gui.worlds_creation.tier.monthly.
                            priceStorage.store("priceTierName", price.getPricingTier().toString());
                            Component component = Component.m_237115_(
                                    "rgp_client.gui.worlds_creation.tier." + price.getPricingTier().toString().toLowerCase(Locale.ROOT));
                            priceStorage.store("priceTierPeriod", component.getString());

                            ModpackLoadoutPriceCost priceCost = price.getPrice();
                            // A missing cost falls back to 0 and usd, so templates that reference
                            // priceCost and priceCurrency still resolve.
                            if (priceCost != null) {
                                priceStorage.store("priceCost", priceCost.getPrice());
                                priceStorage.store("priceCurrency", priceCost.getCurrency());
                            } else {
                                priceStorage.store("priceCost", 0);
                                priceStorage.store("priceCurrency", "usd");
                            }

                            // Every price is expected to carry an icon asset here; its key and
                            // download URL are exposed to the template.
                            ModpackAsset asset = price.getIconAsset();
                            priceStorage.store("priceAssetKey", asset.getAssetKey());
                            priceStorage.store("priceAssetUrl", asset.getDownloadUrl());

                            // The id is processed with the same variables as the elements, so rows
                            // can get distinct ids, while the double-click variable and callbacks
                            // are copied from the template.
                            List<ElementTemplate<?>> elements = processElements(entryTemplate, priceStorage);

                            AbstractListLayoutTemplate.ListEntry entry = new AbstractListLayoutTemplate.ListEntry(
                                    VariableProcessor.process(entryTemplate.getId(), priceStorage),
                                    elements,
                                    entryTemplate.requiredDoubleClickVariable(),
                                    entryTemplate.getCallback(),
                                    entryTemplate.selectedCallback()
                            );
                            entries.add(new ListEntryTemplate(entry, priceStorage));
                        }
                        // The scan stops at the first matching loadout, so later loadouts with the
                        // same id are ignored.
                        break;
                    }


                    return entries;
                });
    }
}
