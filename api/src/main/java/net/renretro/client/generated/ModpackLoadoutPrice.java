// GraphQL model of the Rocket service: ModpackLoadoutPrice.
package net.renretro.client.generated;

/**
 * pricingTier uses the same enum that createPurchaseModpackAddress sends by name, so a chosen
 * price's tier can be passed straight to it.
 */
public class ModpackLoadoutPrice {
    private ModpackLoadoutPricingTier pricingTier;
    private ModpackLoadoutPriceCost price;
    private ModpackAsset iconAsset;

    public ModpackLoadoutPricingTier getPricingTier() {
        return pricingTier;
    }

    public ModpackLoadoutPriceCost getPrice() {
        return price;
    }

    public ModpackAsset getIconAsset() {
        return iconAsset;
    }
}
