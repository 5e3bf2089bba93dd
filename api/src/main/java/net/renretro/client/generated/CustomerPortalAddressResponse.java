// GraphQL model of the Rocket service: CustomerPortalAddressResponse.
package net.renretro.client.generated;

public class CustomerPortalAddressResponse {
    private String url;

    public String getUrl() {
        return url;
    }
}
