// GraphQL model of the Rocket service: PlayerInviteRequest.
package net.renretro.client.generated;

public class PlayerInviteRequest {
    private String sentFromPlayerId;
    private Boolean approved;

    public String getSentFromPlayerId() {
        return sentFromPlayerId;
    }

    public Boolean getApproved() {
        return approved;
    }
}
