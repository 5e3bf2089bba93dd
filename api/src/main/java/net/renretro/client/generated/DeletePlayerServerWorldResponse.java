// GraphQL model of the Rocket service: DeletePlayerServerWorldResponse.
package net.renretro.client.generated;

public class DeletePlayerServerWorldResponse {
    private Boolean deleted;

    public Boolean getDeleted() {
        return deleted;
    }
}
