// GraphQL model of the Rocket service: OnlineGameServerStateInfo.
package net.renretro.client.generated;

public class OnlineGameServerStateInfo {
    private Integer playerCount;
    private Integer maxPlayers;

    public Integer getPlayerCount() {
        return playerCount;
    }

    public Integer getMaxPlayers() {
        return maxPlayers;
    }
}
