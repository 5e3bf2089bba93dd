// GraphQL model of the Rocket service: WorldDownloadResponse.
package net.renretro.client.generated;

public class WorldDownloadResponse {
    private String url;

    public String getUrl() {
        return url;
    }
}
