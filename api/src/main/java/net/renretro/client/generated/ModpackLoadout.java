// GraphQL model of the Rocket service: ModpackLoadout.
package net.renretro.client.generated;

import java.util.List;

/**
 * loadoutId is the value RocketClientHandler.createPurchaseModpackAddress sends as loadoutId, and
 * the one PlayerModpackServer holds beside its loadout object.
 */
public class ModpackLoadout {
    private String loadoutId;
    private String displayName;
    private String description;
    private String note;
    private String tier;
    private Boolean enabled;
    /**
     * enabled, autoSelect and maxWorldSlots are boxed, so each may be null, and unboxing a null
     * one throws NullPointerException.
     */
    private Boolean autoSelect;
    private Integer maxWorldSlots;
    private ModpackAsset iconAsset;
    /**
     * Each price pairs a pricing tier with a cost and its own icon.
     */
    private List<ModpackLoadoutPrice> prices;

    public String getLoadoutId() {
        return loadoutId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public String getNote() {
        return note;
    }

    public String getTier() {
        return tier;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Boolean getAutoSelect() {
        return autoSelect;
    }

    public Integer getMaxWorldSlots() {
        return maxWorldSlots;
    }

    public ModpackAsset getIconAsset() {
        return iconAsset;
    }

    public List<ModpackLoadoutPrice> getPrices() {
        return prices;
    }
}
