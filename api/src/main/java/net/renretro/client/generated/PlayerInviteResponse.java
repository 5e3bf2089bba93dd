// GraphQL model of the Rocket service: PlayerInviteResponse.
package net.renretro.client.generated;

public class PlayerInviteResponse {
    private String ownerPlayerId;
    private Boolean approved;

    public String getOwnerPlayerId() {
        return ownerPlayerId;
    }

    public Boolean getApproved() {
        return approved;
    }
}
