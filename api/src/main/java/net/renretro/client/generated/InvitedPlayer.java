// GraphQL model of the Rocket service: InvitedPlayer.
package net.renretro.client.generated;

public class InvitedPlayer {
    private String playerId;
    private Boolean approved;

    public String getPlayerId() {
        return playerId;
    }

    public Boolean getApproved() {
        return approved;
    }
}
