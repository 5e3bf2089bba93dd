// GraphQL model of the Rocket service: WorldUploadNewPartResponse.
package net.renretro.client.generated;

public class WorldUploadNewPartResponse {
    private String partUrl;

    public String getPartUrl() {
        return partUrl;
    }
}
