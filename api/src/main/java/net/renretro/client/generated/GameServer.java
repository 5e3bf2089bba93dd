// GraphQL model of the Rocket service: GameServer.
package net.renretro.client.generated;

public class GameServer {
    private GameServerState state;
    private OnlineGameServerInfo info;

    public GameServerState getState() {
        return state;
    }

    public OnlineGameServerInfo getInfo() {
        return info;
    }
}
