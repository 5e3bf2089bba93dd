// GraphQL model of the Rocket service: PlayerModpackServerWorldBackup.
package net.renretro.client.generated;

/**
 * done and doneSuccessfully are separate boxed flags that must each be checked. Either may be
 * null, as may takenAt, so check before unboxing.
 */
public class PlayerModpackServerWorldBackup {
    private String backupId;
    private Boolean done;
    private Boolean doneSuccessfully;
    private Long takenAt;

    public String getBackupId() {
        return backupId;
    }

    public Boolean getDone() {
        return done;
    }

    public Boolean getDoneSuccessfully() {
        return doneSuccessfully;
    }

    public Long getTakenAt() {
        return takenAt;
    }
}
