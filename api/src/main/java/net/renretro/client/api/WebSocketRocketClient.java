/*
 * Keeps one graphql-transport-ws WebSocket to the Rocket service and carries standalone requests
 * and subscriptions over it, each under its own string id. connect opens the socket, sends
 * connection_init with the headers and optional auth payload, and blocks until the Listener sees
 * connection_ack; only then is connected set. Outgoing frames go through send, which chains each
 * sendText onto the previous one so frames leave in call order. Incoming frames are assembled by
 * the Listener and routed by onMessage to the pending future in requests or the LiveSubscription
 * in subscriptions with the same id. pause and disconnect close the socket and fail pending
 * requests; unpause reconnects and resends every live subscription under its old id.
 */
package net.renretro.client.api;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.renretro.client.api.auth.Auth;
import net.renretro.client.api.request.RocketRequest;
import net.renretro.client.api.request.RocketStandaloneRequest;
import net.renretro.client.api.request.RocketSubscription;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Rocket client on one WebSocket that speaks graphql-transport-ws: each request is a {@code subscribe} answered by
 * one {@code next}; a subscription gets a {@code next} per event until it is completed.
 */
class WebSocketRocketClient implements RocketClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(WebSocketRocketClient.class);
    /**
     * Used separately for opening the socket and for waiting on the ack, so a connect can take up
     * to about twice this long.
     */
    private static final long CONNECT_TIMEOUT_SECONDS = 10;
    /**
     * After this the future fails with a TimeoutException from orTimeout, and the whenComplete
     * step removes its entry from requests.
     */
    private static final long REQUEST_TIMEOUT_SECONDS = 30;
    /**
     * Delay before a subscription that the service ended with an error message is sent again, when
     * its subscription resubscribes on error.
     */
    private static final long RESUBSCRIBE_DELAY_MILLIS = 1000;

    private final Gson gson = new Gson();
    private final HttpClient httpClient = HttpClient.newHttpClient();
    private final URI uri;
    private final Map<String, String> headers;
    private final Auth auth;

    /**
     * One counter for both requests and subscriptions, so an id is never in both maps; the first
     * id handed out is "1".
     */
    private final AtomicInteger ids = new AtomicInteger();
    /**
     * In-flight standalone requests by id; an entry is removed as soon as its future completes in
     * any way.
     */
    private final Map<String, CompletableFuture<JsonObject>> requests = new ConcurrentHashMap<>();
    /**
     * Subscriptions started and not yet stopped or ended; they survive pause so unpause can resend
     * them.
     */
    private final Map<String, LiveSubscription<?>> subscriptions = new ConcurrentHashMap<>();

    private volatile WebSocket webSocket;
    /**
     * Listener of the current socket; a listener compares itself with this to ignore close and
     * error events of a socket that was replaced.
     */
    private volatile Listener listener;
    private volatile boolean connected;
    private volatile boolean paused;
    private volatile boolean disconnected;
    /**
     * Tail of the chain of outgoing frames; only changed while holding this object's monitor.
     */
    private CompletableFuture<?> sending = CompletableFuture.completedFuture(null);

    WebSocketRocketClient(String url, Map<String, String> headers, Auth auth) {
        this.uri = URI.create(url);
        // Map.copyOf throws NullPointerException for a null map or null keys or values.
        this.headers = Map.copyOf(headers);
        this.auth = auth;
    }

    /**
     * A fresh Listener per connection gives a fresh ack future, and storing it before the socket
     * is built makes the old socket's late callbacks stale.
     */
    void connect() {
        Listener listener = new Listener();
        this.listener = listener;
        LOGGER.debug("Connecting to {}", this.uri);
        try {
            // join blocks until the handshake ends; a failure arrives as a CompletionException,
            // unwrapped below.
            this.webSocket = this.httpClient.newWebSocketBuilder()
                    .subprotocols("graphql-transport-ws")
                    .connectTimeout(Duration.ofSeconds(CONNECT_TIMEOUT_SECONDS))
                    .buildAsync(this.uri, listener)
                    .join();

            JsonObject payload = new JsonObject();
            payload.add("headers", this.gson.toJsonTree(this.headers));
            if (this.auth != null) {
                payload.add("auth", this.auth.createPayload());
            }
            // The ack future is completed by onMessage on the socket's thread, which is why it is
            // only awaited after this send.
            send(message("connection_init", null, payload));
            // Throws TimeoutException after 10 seconds, or ExecutionException when onClose or
            // onError of the listener failed the ack.
            listener.acknowledged.get(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            // Set only after the ack, so executeRaw refuses requests until the handshake is done.
            this.connected = true;
            LOGGER.debug("Connected to {}: connection_ack", this.uri);
        } catch (Exception e) {
            if (this.webSocket != null) {
                this.webSocket.abort();
            }
            // Unwraps so the message names the real cause; a cause without a message, such as a
            // bare TimeoutException, is named by its class.
            Throwable cause = e instanceof CompletionException || e instanceof ExecutionException ? e.getCause() : e;
            throw new IllegalStateException("Could not connect to the Rocket service at " + this.uri + ": "
                    + (cause.getMessage() != null ? cause.getMessage() : cause.getClass().getSimpleName()), cause);
        }
    }

    @Override
    public boolean isConnected() {
        return this.connected;
    }

    @Override
    public boolean isPaused() {
        return this.paused;
    }

    @Override
    public void disconnect() {
        // Set first so a later unpause fails instead of reconnecting.
        this.disconnected = true;
        // end clears each RocketSubscriptionResponse's id, so isSubscribed turns false; no
        // complete messages are sent to the service.
        this.subscriptions.values().forEach(LiveSubscription::end);
        this.subscriptions.clear();
        close();
    }

    @Override
    public void pause() {
        // Makes pause a no-op when already paused or disconnected.
        if (this.disconnected || this.paused) return;
        LOGGER.debug("Pausing the connection to {}", this.uri);
        this.paused = true;
        // Subscriptions stay registered; only the socket is closed and pending requests are
        // failed.
        close();
    }

    @Override
    public CompletableFuture<Void> unpause() {
        if (this.disconnected) {
            return CompletableFuture.failedFuture(new IllegalStateException("The client is disconnected"));
        }
        LOGGER.debug("Unpausing the connection to {}", this.uri);
        // connect blocks, so it runs on the shared pool; if it throws, the returned future fails
        // and paused stays true.
        return CompletableFuture.runAsync(() -> {
            connect();
            this.paused = false;
            // Each subscription is sent again with its existing id, so the same
            // RocketSubscriptionResponse keeps receiving events.
            this.subscriptions.values().forEach(this::sendSubscribe);
        }, RocketClientFactory.getScheduledThreadPool());
    }

    @Override
    public <T> CompletableFuture<T> execute(RocketStandaloneRequest<T> request, Map<String, Object> variables) {
        // The answer's root field is read by Gson into request.getType(); for example the root
        // "playerServerState" becomes a PlayerModpackServer.
        return executeRaw(request, variables).thenApply(response -> this.gson.fromJson(response.getJson(request.getRootField()), request.getType()));
    }

    @Override
    public CompletableFuture<RocketResponse> executeRaw(RocketRequest<?> request, Map<String, Object> variables) {
        // Fails at once while paused, disconnected or before the ack, without using an id.
        if (!this.connected) {
            return CompletableFuture.failedFuture(new IllegalStateException("Not connected to the Rocket service"));
        }
        String id = Integer.toString(this.ids.incrementAndGet());
        CompletableFuture<JsonObject> future = new CompletableFuture<>();
        // Registered before sending, so an answer that arrives immediately finds its future.
        this.requests.put(id, future);
        LOGGER.debug("Request {} sent: {}", id, request.getRootField());
        send(message("subscribe", id, operation(request, variables)));
        // whenComplete runs on answer, error, closed connection or timeout alike, so requests
        // holds only ids still waiting.
        return future.orTimeout(REQUEST_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .whenComplete((data, e) -> {
                    this.requests.remove(id);
                    LOGGER.debug("Request {} ({}) {}", id, request.getRootField(), e == null ? "answered" : "failed: " + e);
                })
                .thenApply(RocketResponse::new);
    }

    @Override
    public <T> RocketSubscriptionResponse<T> subscribe(RocketSubscription<T> subscription, Map<String, Object> variables) {
        // Nothing is sent yet; the subscription starts when RocketSubscriptionResponse.subscribe
        // calls startSubscription.
        return new RocketSubscriptionResponse<>(this, subscription, variables);
    }

    <T> String startSubscription(RocketSubscriptionResponse<T> response, Consumer<T> onEvent) {
        // When not connected, for example while paused, the subscription is only recorded and
        // unpause sends it later.
        String id = Integer.toString(this.ids.incrementAndGet());
        LiveSubscription<T> live = new LiveSubscription<>(id, response, onEvent);
        this.subscriptions.put(id, live);
        if (this.connected) {
            sendSubscribe(live);
        }
        return id;
    }

    void stopSubscription(String id) {
        // remove returns null for an id the service or disconnect already ended, so complete is
        // never sent for it.
        if (this.subscriptions.remove(id) != null && this.connected) {
            LOGGER.debug("Subscription {} stopped: complete sent", id);
            send(message("complete", id, null));
        }
    }

    private void sendSubscribe(LiveSubscription<?> live) {
        LOGGER.debug("Subscription {} sent: {}", live.id, live.response.getSubscription().getRootField());
        send(message("subscribe", live.id, operation(live.response.getSubscription(), live.response.getVariables())));
    }

    private JsonObject operation(RocketRequest<?> request, Map<String, Object> variables) {
        JsonObject payload = new JsonObject();
        payload.addProperty("query", request.getCommand());
        // Null variables are sent as an empty object.
        payload.add("variables", this.gson.toJsonTree(variables == null ? Map.of() : variables));
        return payload;
    }

    /**
     * id and payload are left out when null, as in pong, which has neither.
     */
    private static JsonObject message(String type, String id, JsonElement payload) {
        JsonObject message = new JsonObject();
        if (id != null) message.addProperty("id", id);
        message.addProperty("type", type);
        if (payload != null) message.add("payload", payload);
        return message;
    }

    /**
     * Synchronized with close so chain updates can't interleave; handle drops an earlier failure
     * so one failed send doesn't block every later frame. The socket is captured now, so a frame
     * goes to the socket current at call time.
     */
    private synchronized void send(JsonObject message) {
        WebSocket socket = this.webSocket;
        String text = message.toString();
        this.sending = this.sending.handle((v, e) -> null).thenCompose(v -> socket.sendText(text, true));
    }

    /**
     * connected is cleared first so new requests fail fast; the close frame is queued behind
     * pending sends, and a socket whose output is already closed is skipped.
     */
    private void close() {
        this.connected = false;
        WebSocket socket = this.webSocket;
        if (socket != null && !socket.isOutputClosed()) {
            synchronized (this) {
                this.sending = this.sending.handle((v, e) -> null).thenCompose(v -> socket.sendClose(WebSocket.NORMAL_CLOSURE, "bye"));
            }
        }
        // Each failed future removes itself from requests through its whenComplete step.
        failRequests("The connection to the Rocket service was closed");
    }

    private void failRequests(String reason) {
        this.requests.values().forEach(future -> future.completeExceptionally(new IllegalStateException(reason)));
    }

    private void onMessage(JsonObject message) {
        // A message without a type throws here; the Listener catches and logs it.
        String type = message.get("type").getAsString();
        String id = message.has("id") ? message.get("id").getAsString() : null;
        JsonElement payload = message.get("payload");

        switch (type) {
            // Completes the ack of the current listener, which connect is waiting on.
            case "connection_ack" -> this.listener.acknowledged.complete(null);
            case "ping" -> send(message("pong", null, null));
            case "next" -> {
                JsonObject result = payload.getAsJsonObject();
                // Only a non-empty errors array counts as an error, and it is passed as not ended;
                // an empty array falls through to data.
                if (result.has("errors") && result.get("errors").isJsonArray() && !result.getAsJsonArray("errors").isEmpty()) {
                    onError(id, result.getAsJsonArray("errors"), false);
                } else {
                    // Missing or non-object data becomes an empty object, so getJson then returns
                    // "null" for the root field.
                    onNext(id, result.has("data") && result.get("data").isJsonObject() ? result.getAsJsonObject("data") : new JsonObject());
                }
            }
            // A non-array payload is treated as no errors, which onError reports as "Unknown
            // error".
            case "error" -> onError(id, payload != null && payload.isJsonArray() ? payload.getAsJsonArray() : new JsonArray(), true);
            case "complete" -> {
                // A complete after a next finds the future already done, so completeExceptionally
                // has no effect; only a complete without an answer fails the request.
                CompletableFuture<JsonObject> request = this.requests.get(id);
                if (request != null) {
                    request.completeExceptionally(new IllegalStateException("The Rocket service completed the request without an answer"));
                }
                // The service ended the subscription, so it is dropped and its response no longer
                // counts as subscribed.
                LiveSubscription<?> live = this.subscriptions.remove(id);
                if (live != null) {
                    LOGGER.debug("Subscription {} ({}) completed by the service", id, live.response.getSubscription().getRootField());
                    live.end();
                }
            }
            default -> LOGGER.debug("Ignoring Rocket message of type {}", type);
        }
    }

    private void onNext(String id, JsonObject data) {
        // Requests are checked first; since ids come from one counter, an id is in at most one of
        // the two maps.
        CompletableFuture<JsonObject> request = this.requests.get(id);
        if (request != null) {
            request.complete(data);
            return;
        }
        LiveSubscription<?> live = this.subscriptions.get(id);
        if (live != null) {
            live.deliver(data);
        }
    }

    /**
     * An {@code error} message ends the operation on the service ({@code ended}); a {@code next} whose result holds
     * errors leaves a subscription active there.
     */
    private void onError(String id, JsonArray errors, boolean ended) {
        // Only the first error's message is used.
        String text = errors.isEmpty() ? "Unknown error" : errorMessage(errors.get(0));
        CompletableFuture<JsonObject> request = this.requests.get(id);
        if (request != null) {
            request.completeExceptionally(new RocketException(text));
            return;
        }
        LiveSubscription<?> live = this.subscriptions.get(id);
        if (live == null) return;
        LOGGER.warn("Rocket subscription {} failed: {}", live.response.getSubscription().getRootField(), text);
        // An error inside a next stops here: logged, with the subscription left registered and not
        // resent.
        if (!ended) return;
        if (live.response.getSubscription().isResubOnError()) {
            // When the delay is over, the resend happens only if the same LiveSubscription is
            // still registered and the client is connected; an unsubscribe or disconnect in
            // between cancels it, and while paused unpause resends it instead.
            RocketClientFactory.getScheduledThreadPool().schedule(() -> {
                if (this.subscriptions.get(id) == live && this.connected) sendSubscribe(live);
            }, RESUBSCRIBE_DELAY_MILLIS, TimeUnit.MILLISECONDS);
        } else {
            // Without resubscribing the subscription ends here, just like on complete.
            this.subscriptions.remove(id);
            live.end();
        }
    }

    private static String errorMessage(JsonElement error) {
        // Error objects with a message field yield that text; any other error yields its JSON
        // text.
        if (error.isJsonObject() && error.getAsJsonObject().has("message")) {
            return error.getAsJsonObject().get("message").getAsString();
        }
        return error.toString();
    }

    private final class LiveSubscription<T> {
        private final String id;
        private final RocketSubscriptionResponse<T> response;
        private final Consumer<T> onEvent;

        private LiveSubscription(String id, RocketSubscriptionResponse<T> response, Consumer<T> onEvent) {
            this.id = id;
            this.response = response;
            this.onEvent = onEvent;
        }

        private void deliver(JsonObject data) {
            RocketSubscription<T> subscription = this.response.getSubscription();
            // A missing root field gives null here, and Gson turns a null element into a null
            // event.
            JsonElement element = data.get(subscription.getRootField());
            try {
                this.onEvent.accept(WebSocketRocketClient.this.gson.fromJson(element, subscription.getType()));
            } catch (RuntimeException e) {
                LOGGER.error("Error handling an event of Rocket subscription {}", subscription.getRootField(), e);
            }
        }

        private void end() {
            this.response.ended();
        }
    }

    private final class Listener implements WebSocket.Listener {
        /**
         * A text message may arrive in several frames; they collect here until the one marked
         * last.
         */
        private final StringBuilder text = new StringBuilder();
        private final CompletableFuture<Void> acknowledged = new CompletableFuture<>();

        @Override
        public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            this.text.append(data);
            if (last) {
                String message = this.text.toString();
                // Cleared before handling, so a failing message doesn't leak into the next one.
                this.text.setLength(0);
                try {
                    onMessage(JsonParser.parseString(message).getAsJsonObject());
                } catch (Throwable e) {
                    LOGGER.error("Could not handle a Rocket message: {}", message, e);
                }
            }
            // Always ask for the next message, whatever handling this one did
            webSocket.request(1);
            // Returning null lets the platform reuse data at once, which is fine since it was
            // already copied into the buffer.
            return null;
        }

        @Override
        public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
            // Fails the ack so a connect still waiting stops at once instead of timing out.
            this.acknowledged.completeExceptionally(new IllegalStateException("closed by the service: " + statusCode + " " + reason));
            // Only the current listener changes client state, so the close of a replaced socket
            // leaves a newer connection alone.
            if (this == WebSocketRocketClient.this.listener) {
                WebSocketRocketClient.this.connected = false;
                failRequests("The Rocket service closed the connection: " + statusCode + " " + reason);
            }
            return null;
        }

        @Override
        public void onError(WebSocket webSocket, Throwable error) {
            this.acknowledged.completeExceptionally(error);
            // Same check as in onClose: a replaced socket's error must not fail the requests of
            // the new connection.
            if (this == WebSocketRocketClient.this.listener) {
                WebSocketRocketClient.this.connected = false;
                failRequests("The connection to the Rocket service failed: " + error.getMessage());
            }
        }
    }
}
