// GraphQL model of the Rocket service: PlayerModpackServerWorldStorage.
package net.renretro.client.generated;

public class PlayerModpackServerWorldStorage {
    private Long bytesUsed;
    private Long bytesMax;

    public Long getBytesUsed() {
        return bytesUsed;
    }

    public Long getBytesMax() {
        return bytesMax;
    }
}
