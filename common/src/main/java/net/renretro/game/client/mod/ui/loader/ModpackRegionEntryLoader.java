/*
 * Produces one list entry per modpack region, each built from the template with a storage holding
 * that region's id, name, purchasable flag and icon asset. When auto_load_loadouts is set, the
 * current modpack is fetched first. Its first auto-select loadout is then written into every
 * region's storage under the loadout variable names. convert turns a list of per-entry futures
 * into one future of the whole list.
 */
package net.renretro.game.client.mod.ui.loader;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.renretro.client.generated.Modpack;
import net.renretro.client.generated.ModpackAsset;
import net.renretro.client.generated.ModpackLoadout;
import net.renretro.client.generated.ModpackRegion;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.type.AbstractListLayoutTemplate.ListEntry;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

public class ModpackRegionEntryLoader extends ListEntryLoader {
    /**
     * Defaults to false; only Gson deserialization under this key turns it on.
     */
    @SerializedName("auto_load_loadouts")
    private boolean autoLoadLoadouts;

    public ModpackRegionEntryLoader(String type, ListEntry entryTemplate) {
        super(type, entryTemplate);
    }

    @Override
    public CompletableFuture<List<ListEntryTemplate>> loadEntries(@Nullable VariableStorage storage) {
        ListEntry entryTemplate = getEntryTemplate();

        return RocketClientMod.getInstance().getClientHandler()
                .thenCompose(client -> {
                    // The modpack and the regions are fetched one after the other, and both end up
                    // in one pair for the next stage.
                    if (this.autoLoadLoadouts) {
                        String modpackId = RocketClientMod.getInstance().getModpackId();
                        return client.getModpack(modpackId)
                                .thenCompose(pack -> client.getModpackRegions().thenApply(regions -> Pair.of(pack, regions)));
                    }
                    // Without auto-loading, the pair carries a null modpack, which the loop below
                    // uses to skip loadout prefilling.
                    return client.getModpackRegions().thenApply(regions -> Pair.of((Modpack) null, regions));
                })
                .thenApply(pair -> {
                    Modpack modpack = pair.getKey();
                    List<ModpackRegion> regions = pair.getValue();

                    List<ListEntryTemplate> entries = new ArrayList<>();

                    for (ModpackRegion region : regions) {
                        VariableStorage regionStorage = new VariableStorage();
                        regionStorage.store("regionId", region.getRegionId());
                        regionStorage.store("regionName", region.getDisplayName());
                        regionStorage.store("regionPurchasable", region.getPurchasable());

                        ModpackAsset asset = region.getIconAsset();
                        regionStorage.store("regionAssetKey", asset.getAssetKey());
                        regionStorage.store("regionAssetUrl", asset.getDownloadUrl());

                        // Pre-fill the auto-selected loadout when loadouts were loaded
                        if (modpack != null) {
                            // The search repeats for each region but finds the same loadout each
                            // time; if no loadout has auto-select, regions get no loadout or price
                            // variables.
                            ModpackLoadout loadout = modpack.getLoadouts().stream()
                                    .filter(ModpackLoadout::getAutoSelect)
                                    .findFirst()
                                    .orElse(null);
                            if (loadout != null) {
                                // Loadout and price variable names do not overlap the region ones,
                                // so both sets live side by side in the region storage.
                                ModpackLoadoutEntryLoader.storeLoadout(regionStorage, loadout);
                            }
                        }

                        List<ElementTemplate<?>> elements = processElements(entryTemplate, regionStorage);
                        // Built the same way as a loadout entry: the id and elements are processed
                        // with the region storage, and the other template fields are reused.
                        ListEntry entry = new ListEntry(
                                VariableProcessor.process(entryTemplate.getId(), regionStorage),
                                elements,
                                entryTemplate.requiredDoubleClickVariable(),
                                entryTemplate.getCallback(),
                                entryTemplate.selectedCallback()
                        );
                        entries.add(new ListEntryTemplate(entry, regionStorage));
                    }
                    return entries;
                });
    }

    public static CompletableFuture<List<ListEntryTemplate>> convert(List<CompletableFuture<ListEntryTemplate>> futures) {
        // allOf completes only after every input future has; if any of them fails, allOf completes
        // exceptionally and so does the returned future.
        CompletableFuture<Void> allOf = CompletableFuture.allOf(
                futures.toArray(CompletableFuture[]::new)
        );
        // join does not block here because every future is already done; the result keeps the
        // input order. An empty input yields an already completed empty list.
        return allOf.thenApply(v -> futures.stream()
                .map(CompletableFuture::join)
                .collect(Collectors.toList()));
    }
}
