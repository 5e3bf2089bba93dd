// GraphQL model of the Rocket service: PlayerModpackServerWorldsList.
package net.renretro.client.generated;

import java.util.List;

public class PlayerModpackServerWorldsList {
    private List<PlayerModpackServerWorld> worlds;

    public List<PlayerModpackServerWorld> getWorlds() {
        return worlds;
    }
}
