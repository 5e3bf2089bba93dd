// GraphQL model of the Rocket service: GameServerState.
package net.renretro.client.generated;

public enum GameServerState {
    HEALTHY,
    STOPPED,
    STARTING,
    STOPPING,
    UNHEALTHY,
    PENDING
}
