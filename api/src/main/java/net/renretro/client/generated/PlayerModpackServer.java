// GraphQL model of the Rocket service: PlayerModpackServer.
package net.renretro.client.generated;

/**
 * This is the model that every per-server request in RocketClientHandler returns, from
 * getPlayerServerInfo through getPlayerServerWorldBackups, each through its own request.
 */
public class PlayerModpackServer {
    private String gameServerId;
    private String ownerId;
    private Boolean admin;
    private String serverName;
    private Boolean suspended;
    /**
     * modpackId, loadoutId and regionId sit beside the nested modpack, loadout and region objects
     * as separate fields. Nothing here keeps an id and its object in step, and either may be null.
     */
    private String modpackId;
    private Modpack modpack;
    private String versionId;
    private String loadoutId;
    private ModpackLoadout loadout;
    private String regionId;
    private ModpackRegion region;
    /**
     * gameServer carries the state enum and, in info, the address and player counts.
     */
    private GameServer gameServer;
    private PlayerModpackServerWorld selectedWorld;
    /**
     * This is a wrapper, not a list: the worlds themselves are reached as getWorlds().getWorlds().
     */
    private PlayerModpackServerWorldsList worlds;

    public String getGameServerId() {
        return gameServerId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public Boolean getAdmin() {
        return admin;
    }

    public String getServerName() {
        return serverName;
    }

    public Boolean getSuspended() {
        return suspended;
    }

    public String getModpackId() {
        return modpackId;
    }

    public Modpack getModpack() {
        return modpack;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getLoadoutId() {
        return loadoutId;
    }

    public ModpackLoadout getLoadout() {
        return loadout;
    }

    public String getRegionId() {
        return regionId;
    }

    public ModpackRegion getRegion() {
        return region;
    }

    public GameServer getGameServer() {
        return gameServer;
    }

    public PlayerModpackServerWorld getSelectedWorld() {
        return selectedWorld;
    }

    public PlayerModpackServerWorldsList getWorlds() {
        return worlds;
    }
}
