// GraphQL model of the Rocket service: ModpackLoadoutPricingTier.
package net.renretro.client.generated;

public enum ModpackLoadoutPricingTier {
    MONTHLY,
    QUARTERLY
}
