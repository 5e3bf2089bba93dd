// GraphQL model of the Rocket service: Modpack.
package net.renretro.client.generated;

import java.util.List;

/**
 * modpackId is the key that RocketClientHandler.getModpack takes. loadouts can hold null, so check
 * it before iterating.
 */
public class Modpack {
    private String modpackId;
    private String displayName;
    private List<ModpackLoadout> loadouts;

    public String getModpackId() {
        return modpackId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<ModpackLoadout> getLoadouts() {
        return loadouts;
    }
}
