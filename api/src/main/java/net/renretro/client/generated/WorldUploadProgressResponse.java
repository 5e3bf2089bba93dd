// GraphQL model of the Rocket service: WorldUploadProgressResponse.
package net.renretro.client.generated;

public class WorldUploadProgressResponse {
    /**
     * To get a fraction, both counts must be non-null and bytesTotal non-zero. For example, 512 of
     * 2048 bytes gives 0.25 when computed in double; long division would give 0.
     */
    private Long bytesReceived;
    private Long bytesTotal;
    private Boolean done;
    private Integer worldId;

    public Long getBytesReceived() {
        return bytesReceived;
    }

    public Long getBytesTotal() {
        return bytesTotal;
    }

    public Boolean getDone() {
        return done;
    }

    public Integer getWorldId() {
        return worldId;
    }
}
