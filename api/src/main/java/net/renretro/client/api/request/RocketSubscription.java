package net.renretro.client.api.request;

/**
 * A subscription: answered with an event each time the service has one, until it is unsubscribed.
 */
public class RocketSubscription<T> extends RocketRequest<T> {
    private final boolean resubOnError;

    RocketSubscription(Class<T> type, String command, boolean resubOnError) {
        super(type, command);
        this.resubOnError = resubOnError;
    }

    public boolean isResubOnError() {
        return resubOnError;
    }
}
