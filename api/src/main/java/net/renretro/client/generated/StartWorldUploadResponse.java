// GraphQL model of the Rocket service: StartWorldUploadResponse.
package net.renretro.client.generated;

import java.util.List;

public class StartWorldUploadResponse {
    /**
     * uploadId is the key that RocketClientHandler's getWorldUploadNewPart and
     * getWorldUploadProgress take. partSize is a boxed Long and may be null.
     */
    private String uploadId;
    private List<String> partUrls;
    private Long partSize;
    private String error;

    public String getUploadId() {
        return uploadId;
    }

    public List<String> getPartUrls() {
        return partUrls;
    }

    public Long getPartSize() {
        return partSize;
    }

    public String getError() {
        return error;
    }
}
