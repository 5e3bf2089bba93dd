// GraphQL model of the Rocket service: ModpackConfigAddresses.
package net.renretro.client.generated;

import java.util.List;

public class ModpackConfigAddresses {
    private List<String> downloadUrls;

    public List<String> getDownloadUrls() {
        return downloadUrls;
    }
}
