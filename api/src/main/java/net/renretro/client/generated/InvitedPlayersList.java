// GraphQL model of the Rocket service: InvitedPlayersList.
package net.renretro.client.generated;

import java.util.List;

public class InvitedPlayersList {
    private List<InvitedPlayer> players;

    public List<InvitedPlayer> getPlayers() {
        return players;
    }
}
