// GraphQL model of the Rocket service: PlayerModpackServerWorldBackupsList.
package net.renretro.client.generated;

import java.util.List;

public class PlayerModpackServerWorldBackupsList {
    private List<PlayerModpackServerWorldBackup> backups;

    public List<PlayerModpackServerWorldBackup> getBackups() {
        return backups;
    }
}
