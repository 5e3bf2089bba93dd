// GraphQL model of the Rocket service: ModpackRegion.
package net.renretro.client.generated;

/**
 * regionId is what getModpackRegion takes and what createPurchaseModpackAddress sends.
 * getModpackRegions reads a list of these with Gson straight from the answer's root field.
 */
public class ModpackRegion {
    private String regionId;
    private String displayName;
    private String shortDisplayName;
    /**
     * purchasable is boxed and may be null.
     */
    private Boolean purchasable;
    private ModpackAsset iconAsset;

    public String getRegionId() {
        return regionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getShortDisplayName() {
        return shortDisplayName;
    }

    public Boolean getPurchasable() {
        return purchasable;
    }

    public ModpackAsset getIconAsset() {
        return iconAsset;
    }
}
