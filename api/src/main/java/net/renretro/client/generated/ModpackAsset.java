// GraphQL model of the Rocket service: ModpackAsset.
package net.renretro.client.generated;

public class ModpackAsset {
    private String assetKey;
    private String downloadUrl;

    public String getAssetKey() {
        return assetKey;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
