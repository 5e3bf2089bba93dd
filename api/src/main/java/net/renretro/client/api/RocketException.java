package net.renretro.client.api;

/**
 * An error answer of the Rocket service; its message is the service's text.
 */
public class RocketException extends RuntimeException {
    public RocketException(String message) {
        super(message);
    }
}
