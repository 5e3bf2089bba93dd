package net.renretro.client.api.request;

/**
 * A query or mutation: answered once.
 */
public class RocketStandaloneRequest<T> extends RocketRequest<T> {
    RocketStandaloneRequest(Class<T> type, String command) {
        super(type, command);
    }
}
