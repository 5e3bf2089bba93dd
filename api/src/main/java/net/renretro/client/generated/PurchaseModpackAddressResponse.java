// GraphQL model of the Rocket service: PurchaseModpackAddressResponse.
package net.renretro.client.generated;

public class PurchaseModpackAddressResponse {
    private String url;

    public String getUrl() {
        return url;
    }
}
