// GraphQL model of the Rocket service: CreatePlayerServerWorldResponse.
package net.renretro.client.generated;

public class CreatePlayerServerWorldResponse {
    private PlayerModpackServerWorld world;

    public PlayerModpackServerWorld getWorld() {
        return world;
    }
}
