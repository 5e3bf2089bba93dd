// GraphQL model of the Rocket service: PlayerModpackServerWorld.
package net.renretro.client.generated;

public class PlayerModpackServerWorld {
    /**
     * This is a boxed Integer, so compare world ids with equals. == on Integer is only reliable
     * within the cached range -128 to 127, so two boxes of 200 can compare false.
     */
    private Integer worldId;
    private String worldName;
    private String modpackId;
    private Modpack modpack;
    private PlayerModpackServerWorldStorage storage;
    /**
     * Also a wrapper: the backup list is reached as getBackups().getBackups().
     */
    private PlayerModpackServerWorldBackupsList backups;

    public Integer getWorldId() {
        return worldId;
    }

    public String getWorldName() {
        return worldName;
    }

    public String getModpackId() {
        return modpackId;
    }

    public Modpack getModpack() {
        return modpack;
    }

    public PlayerModpackServerWorldStorage getStorage() {
        return storage;
    }

    public PlayerModpackServerWorldBackupsList getBackups() {
        return backups;
    }
}
