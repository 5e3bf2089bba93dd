// GraphQL model of the Rocket service: StartPlayerModpackServerResponse.
package net.renretro.client.generated;

public class StartPlayerModpackServerResponse {
    private PlayerModpackServer server;

    public PlayerModpackServer getServer() {
        return server;
    }
}
