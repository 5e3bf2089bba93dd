/*
 * Produces one list entry per enabled loadout of the current modpack. loadEntries waits for the
 * client handler and fetches the modpack by the mod's current modpack id. For each enabled loadout
 * it fills a new VariableStorage through storeLoadout. It then builds the entry's id and elements
 * from the template with that storage. storeLoadout is public and static so the region loader can
 * reuse it to prefill an auto-selected loadout under the same variable names.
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
import net.renretro.game.client.mod.ui.template.layout.type.AbstractListLayoutTemplate.ListEntry;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

public class ModpackLoadoutEntryLoader extends ListEntryLoader {
    public ModpackLoadoutEntryLoader(String type, ListEntry entryTemplate) {
        super(type, entryTemplate);
    }

    @Override
    public CompletableFuture<List<ListEntryTemplate>> loadEntries(@Nullable VariableStorage storage) {
        ListEntry entryTemplate = getEntryTemplate();

        // The id is read once when loadEntries is called and captured by the async chain below.
        String modpackId = RocketClientMod.getInstance().getModpackId();
        return RocketClientMod.getInstance().getClientHandler()
                .thenCompose(client -> client.getModpack(modpackId))
                .thenApply(modpack -> {
                    List<ListEntryTemplate> entries = new ArrayList<>();

                    for (ModpackLoadout loadout : modpack.getLoadouts()) {
                        // Disabled loadouts are dropped entirely, so the entry count can be lower
                        // than the number of loadouts.
                        if (!loadout.getEnabled()) {
                            continue;
                        }

                        // A fresh storage per loadout keeps one loadout's values out of another
                        // loadout's entry.
                        VariableStorage modpackStorage = new VariableStorage();
                        storeLoadout(modpackStorage, loadout);

                        List<ElementTemplate<?>> elements = processElements(entryTemplate, modpackStorage);
                        // The id is processed too, so a template id that refers to the loadout id
                        // gives each entry a distinct id; the double-click variable and both
                        // callbacks are reused unchanged.
                        ListEntry entry = new ListEntry(
                                VariableProcessor.process(entryTemplate.getId(), modpackStorage),
                                elements,
                                entryTemplate.requiredDoubleClickVariable(),
                                entryTemplate.getCallback(),
                                entryTemplate.selectedCallback()
                        );
                        entries.add(new ListEntryTemplate(entry, modpackStorage));
                    }
                    return entries;
                });
    }

    public static void storeLoadout(VariableStorage modpackStorage, ModpackLoadout loadout) {
        modpackStorage.store("loadoutId", loadout.getLoadoutId());
        modpackStorage.store("loadoutName", loadout.getDisplayName());
        modpackStorage.store("loadoutDescription", loadout.getDescription());
        // A missing note is stored as an empty string, so templates referring to loadoutNote still
        // get a value.
        modpackStorage.store("loadoutNote", loadout.getNote() == null ? "" : loadout.getNote());
        modpackStorage.store("loadoutTier", loadout.getTier());
        modpackStorage.store("loadoutEnabled", loadout.getEnabled());

        ModpackAsset asset = loadout.getIconAsset();
        modpackStorage.store("loadoutAssetKey", asset.getAssetKey());
        modpackStorage.store("loadoutAssetUrl", asset.getDownloadUrl());

        // Only the first price is stored
        for (ModpackLoadoutPrice price : loadout.getPrices()) {
            modpackStorage.store("priceTierName", price.getPricingTier().toString());

            // The lowercased tier name ends the key, so a tier printing as YEARLY gives a key
            // ending in tier.yearly; the component's string form is what gets stored as the
            // period.
            Component component = Component.m_237115_("rgp_client.gui.worlds_creation.tier." + price.getPricingTier().toString().toLowerCase(Locale.ROOT));
            modpackStorage.store("priceTierPeriod", component.getString());

            ModpackLoadoutPriceCost priceCost = price.getPrice();
            // Without a cost object the loadout is stored with price 0 and currency usd.
            if (priceCost != null) {
                modpackStorage.store("priceCost", priceCost.getPrice());
                modpackStorage.store("priceCurrency", priceCost.getCurrency());
            } else {
                modpackStorage.store("priceCost", 0);
                modpackStorage.store("priceCurrency", "usd");
            }
            break;
        }
    }
}
