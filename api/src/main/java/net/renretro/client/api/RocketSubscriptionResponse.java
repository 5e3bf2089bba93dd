package net.renretro.client.api;

import java.util.Map;
import java.util.function.Consumer;

import net.renretro.client.api.request.RocketSubscription;

/**
 * A subscription made on a client: {@link #subscribe(Consumer)} sends it, each event of the service reaches the
 * consumer, {@link #unsubscribe()} ends it.
 */
public class RocketSubscriptionResponse<T> {
    private final WebSocketRocketClient client;
    private final RocketSubscription<T> subscription;
    private final Map<String, Object> variables;

    private volatile String id;

    RocketSubscriptionResponse(WebSocketRocketClient client, RocketSubscription<T> subscription, Map<String, Object> variables) {
        this.client = client;
        this.subscription = subscription;
        this.variables = variables;
    }

    public void subscribe(Consumer<T> onEvent) {
        if (this.id == null) {
            this.id = this.client.startSubscription(this, onEvent);
        }
    }

    public void unsubscribe() {
        String id = this.id;
        this.id = null;
        if (id != null) {
            this.client.stopSubscription(id);
        }
    }

    public boolean isSubscribed() {
        return this.id != null;
    }

    RocketSubscription<T> getSubscription() {
        return subscription;
    }

    Map<String, Object> getVariables() {
        return variables;
    }

    /**
     * Called by the client when the service ends the subscription for good.
     */
    void ended() {
        this.id = null;
    }
}
