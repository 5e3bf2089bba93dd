// GraphQL model of the Rocket service: PlayerModpackServerCreated.
package net.renretro.client.generated;

/**
 * Carries the new server's gameServerId on its own as well as the full playerServer object, which
 * may be null.
 */
public class PlayerModpackServerCreated {
    private String gameServerId;
    private PlayerModpackServer playerServer;

    public String getGameServerId() {
        return gameServerId;
    }

    public PlayerModpackServer getPlayerServer() {
        return playerServer;
    }
}
