// GraphQL model of the Rocket service: ModpackLoadoutPriceCost.
package net.renretro.client.generated;

public class ModpackLoadoutPriceCost {
    private Integer price;
    private String currency;

    public Integer getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
