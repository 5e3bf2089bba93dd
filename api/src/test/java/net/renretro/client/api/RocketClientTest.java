/*
 * Runs the client end to end against Peer, a local WebSocket server on a free port that plays the
 * Rocket service. start builds a connected client before each test, each test scripts the
 * service's answers through peer.onSubscribe, and the checks look both at what the client returns
 * and at what Peer recorded in inits, subscribes and messages. stop disconnects the client and
 * stops the peer, so every test gets fresh ones. The tests cover the signed connection_init,
 * request answers and errors, subscription events and unsubscribe, errors inside a next, and pause
 * followed by unpause.
 */
package net.renretro.client.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.renretro.client.api.auth.Auth;
import net.renretro.client.api.request.RocketRequest;
import net.renretro.client.api.request.RocketStandaloneRequest;
import net.renretro.client.api.request.RocketSubscription;
import net.renretro.client.generated.GameServerState;
import net.renretro.client.generated.PlayerInviteRequest;
import net.renretro.client.generated.PlayerModpackServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RocketClientTest {
    /**
     * Its root field is "playerServerState", as the request test asserts.
     */
    private static final RocketStandaloneRequest<PlayerModpackServer> SERVER_STATE = RocketRequest.builder(PlayerModpackServer.class)
            .commandFromFile(RocketClientTest.class, "requests/test_server_state.graphql").build();
    /**
     * resubOnError(true) means an error message would make the client resend after a delay; the
     * errors-in-next test relies on a next with errors not doing so.
     */
    private static final RocketSubscription<PlayerInviteRequest> INVITE_REQUESTS = RocketRequest.subscriptionBuilder(PlayerInviteRequest.class)
            .commandFromFile(RocketClientTest.class, "requests/test_invite_requests.graphql").resubOnError(true).build();

    private final UUID profileId = UUID.randomUUID();
    private Peer peer;
    private RocketClient client;

    @BeforeEach
    void start() throws Exception {
        peer = new Peer();
        peer.start();
        // Waits for onStart so the port is bound before the client connects to it.
        assertTrue(peer.started.await(10, TimeUnit.SECONDS));
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // get waits up to 10 seconds for the connection including the ack; the first test checks
        // that the tenant id arrives in connection_init's headers.
        client = RocketClient.builder()
                .url("ws://127.0.0.1:" + peer.getPort() + "/graphql")
                .tenantId("ftb")
                .auth(new Auth(profileId, keys.getPrivate(), keys.getPublic()))
                .build(RocketClientFactory.getScheduledThreadPool())
                .get(10, TimeUnit.SECONDS);
    }

    @AfterEach
    void stop() throws Exception {
        client.disconnect();
        peer.stop(1000);
    }

    @Test
    void connectionInitCarriesTenantAndAVerifiableSignature() throws Exception {
        // Payload of the first and only connection, already acknowledged when start returned.
        JsonObject payload = peer.inits.get(0);
        assertEquals("ftb", payload.getAsJsonObject("headers").get("tenantId").getAsString());

        JsonObject auth = payload.getAsJsonObject("auth");
        assertEquals(profileId.toString(), auth.get("profileId").getAsString());
        // Rebuilds the public key from its Base64 X.509 encoding and verifies the signature over
        // "profileId:timestamp", the text Auth signs.
        var publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(auth.get("publicKey").getAsString())));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(publicKey);
        signature.update((profileId + ":" + auth.get("timestamp").getAsLong()).getBytes(StandardCharsets.UTF_8));
        assertTrue(signature.verify(Base64.getDecoder().decode(auth.get("signature").getAsString())));
    }

    @Test
    void requestIsAnsweredIntoItsModel() throws Exception {
        peer.onSubscribe = (socket, message) -> {
            String serverId = message.getAsJsonObject("payload").getAsJsonObject("variables").get("gameServerId").getAsString();
            // Echoes the requested gameServerId, so each answer shows that its variables reached
            // the service; the complete that follows arrives after the future is done and has no
            // effect.
            peer.next(socket, message.get("id").getAsString(), "{\"playerServerState\":{\"gameServerId\":\"" + serverId + "\",\"gameServer\":{\"state\":\"STARTING\"}}}");
            peer.send(socket, message.get("id").getAsString(), "complete", null);
        };

        PlayerModpackServer server = client.execute(SERVER_STATE, Map.of("gameServerId", "srv-1")).get(10, TimeUnit.SECONDS);

        assertEquals("playerServerState", SERVER_STATE.getRootField());
        assertEquals("srv-1", server.getGameServerId());
        assertEquals(GameServerState.STARTING, server.getGameServer().getState());
        // executeRaw gives the root field as raw JSON; "srv-2" shows the second request's
        // variables were sent.
        String raw = client.executeRaw(SERVER_STATE, Map.of("gameServerId", "srv-2")).get(10, TimeUnit.SECONDS).getJson("playerServerState");
        assertEquals("srv-2", JsonParser.parseString(raw).getAsJsonObject().get("gameServerId").getAsString());
    }

    @Test
    void errorAnswerFailsTheRequestWithTheServiceText() throws Exception {
        peer.onSubscribe = (socket, message) -> {
            JsonArray errors = new JsonArray();
            JsonObject error = new JsonObject();
            error.addProperty("message", "rgp_client.requests.error.not_found");
            errors.add(error);
            // An error message answers the request; the client uses the first error's message as
            // the RocketException text.
            peer.send(socket, message.get("id").getAsString(), "error", errors);
        };

        // get wraps the RocketException in an ExecutionException.
        ExecutionException e = assertThrows(ExecutionException.class,
                () -> client.execute(SERVER_STATE, Map.of("gameServerId", "missing")).get(10, TimeUnit.SECONDS));

        assertInstanceOf(RocketException.class, e.getCause());
        assertEquals("rgp_client.requests.error.not_found", e.getCause().getMessage());
    }

    @Test
    void subscriptionDeliversEventsUntilUnsubscribed() throws Exception {
        peer.onSubscribe = (socket, message) -> {
            String id = message.get("id").getAsString();
            // Two events are sent right after the subscribe and reach the consumer in that order.
            peer.next(socket, id, "{\"inviteRequests\":{\"sentFromPlayerId\":\"p1\",\"approved\":false}}");
            peer.next(socket, id, "{\"inviteRequests\":{\"sentFromPlayerId\":\"p2\",\"approved\":true}}");
        };
        BlockingQueue<PlayerInviteRequest> events = new LinkedBlockingQueue<>();
        RocketSubscriptionResponse<PlayerInviteRequest> subscription = client.subscribe(INVITE_REQUESTS, Map.of());

        subscription.subscribe(events::add);
        assertEquals("p1", events.poll(10, TimeUnit.SECONDS).getSentFromPlayerId());
        // The second event is p2, the one with approved set to true.
        assertTrue(events.poll(10, TimeUnit.SECONDS).getApproved());
        subscription.unsubscribe();

        // awaitMessage discards the init and subscribe frames queued before the complete.
        JsonObject complete = peer.awaitMessage("complete");
        // The complete carries the id the subscription was sent with.
        assertEquals(peer.awaitSubscribeId(0), complete.get("id").getAsString());
        assertFalse(subscription.isSubscribed());
        // An event after the complete must be dropped, since the client no longer has that id
        // among its subscriptions.
        peer.next(peer.lastSocket, complete.get("id").getAsString(), "{\"inviteRequests\":{\"sentFromPlayerId\":\"p3\",\"approved\":true}}");
        // Nothing within 300 ms shows the late event was not delivered.
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    void aNextWithErrorsLeavesTheSubscriptionActiveAndIsNotSentAgain() throws Exception {
        peer.onSubscribe = (socket, message) -> {
            JsonObject result = new JsonObject();
            JsonArray errors = new JsonArray();
            errors.add(JsonParser.parseString("{\"message\": \"one event could not be read\"}"));
            result.add("errors", errors);
            // A next holding errors; the client logs it, keeps the subscription and doesn't
            // resend, and the good event that follows on the same id still arrives.
            peer.send(socket, message.get("id").getAsString(), "next", result);
            peer.next(socket, message.get("id").getAsString(), "{\"inviteRequests\":{\"sentFromPlayerId\":\"p1\",\"approved\":true}}");
        };
        BlockingQueue<PlayerInviteRequest> events = new LinkedBlockingQueue<>();
        client.subscribe(INVITE_REQUESTS, Map.of()).subscribe(events::add);

        assertEquals("p1", events.poll(10, TimeUnit.SECONDS).getSentFromPlayerId());
        Thread.sleep(1500); // longer than the client waits before it sends a failed subscription again
        // A single subscribe proves no resend happened after the error.
        assertEquals(1, peer.subscribes.size());
        assertTrue(client.isConnected());
    }

    @Test
    void unpauseReconnectsAndResendsLiveSubscriptions() throws Exception {
        // Every subscribe, the resent one included, is answered with one event.
        peer.onSubscribe = (socket, message) -> peer.next(socket, message.get("id").getAsString(), "{\"inviteRequests\":{\"sentFromPlayerId\":\"p1\",\"approved\":true}}");
        BlockingQueue<PlayerInviteRequest> events = new LinkedBlockingQueue<>();
        client.subscribe(INVITE_REQUESTS, Map.of()).subscribe(events::add);
        // Takes the first event so the later poll can only see the one answered to the resend.
        events.poll(10, TimeUnit.SECONDS);

        client.pause();
        assertTrue(client.isPaused());
        assertFalse(client.isConnected());
        // The peer saw the connection closed by pause.
        assertTrue(peer.closed.poll(10, TimeUnit.SECONDS));

        client.unpause().get(10, TimeUnit.SECONDS);
        assertTrue(client.isConnected());
        // Two inits: the first connection and the reconnect.
        assertEquals(2, peer.inits.size());
        String first = peer.awaitSubscribeId(0);
        String resent = peer.awaitSubscribeId(1);
        // The resent subscribe reuses the original id.
        assertEquals(first, resent);
        // Same query and variables in both subscribes.
        assertEquals(peer.subscribes.get(0).get("payload"), peer.subscribes.get(1).get("payload"));
        assertEquals("p1", events.poll(10, TimeUnit.SECONDS).getSentFromPlayerId());
    }

    /**
     * A small WebSocket peer that plays the Rocket service: it acknowledges every connection and hands each subscribe
     * to the test.
     */
    private static final class Peer extends WebSocketServer {
        /**
         * Counted down in onStart once the server listens.
         */
        final CountDownLatch started = new CountDownLatch(1);
        final List<JsonObject> inits = new CopyOnWriteArrayList<>();
        final List<JsonObject> subscribes = new CopyOnWriteArrayList<>();
        /**
         * Every incoming message in arrival order; awaitMessage takes messages from it.
         */
        final BlockingQueue<JsonObject> messages = new LinkedBlockingQueue<>();
        /**
         * One entry for each connection that closed.
         */
        final BlockingQueue<Boolean> closed = new LinkedBlockingQueue<>();
        /**
         * Does nothing by default, so subscribes stay unanswered unless a test sets it.
         */
        volatile BiConsumer<WebSocket, JsonObject> onSubscribe = (socket, message) -> { };
        /**
         * Socket of the latest connection_init, used to push events outside onSubscribe.
         */
        volatile WebSocket lastSocket;

        Peer() {
            // Port 0 binds a free port, read back by getPort.
            super(new InetSocketAddress("127.0.0.1", 0));
            setReuseAddr(true);
        }

        void send(WebSocket socket, String id, String type, JsonElement payload) {
            JsonObject message = new JsonObject();
            message.addProperty("id", id);
            message.addProperty("type", type);
            if (payload != null) message.add("payload", payload);
            socket.send(message.toString());
        }

        void next(WebSocket socket, String id, String data) {
            JsonObject payload = new JsonObject();
            payload.add("data", JsonParser.parseString(data));
            send(socket, id, "next", payload);
        }

        JsonObject awaitMessage(String type) throws InterruptedException {
            // Waits up to 10 seconds for each message and throws once the queue stays empty that
            // long, discarding messages of other types.
            for (JsonObject message; (message = messages.poll(10, TimeUnit.SECONDS)) != null; ) {
                if (message.get("type").getAsString().equals(type)) return message;
            }
            throw new AssertionError("no " + type + " message");
        }

        String awaitSubscribeId(int index) throws InterruptedException {
            // Waits up to 100 × 50 ms = 5 seconds for the subscribe at that index; if it never
            // comes, get throws IndexOutOfBoundsException.
            for (int i = 0; i < 100 && subscribes.size() <= index; i++) Thread.sleep(50);
            return subscribes.get(index).get("id").getAsString();
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            // Queued before the switch, so awaitMessage sees messages of every type.
            messages.add(message);
            switch (message.get("type").getAsString()) {
                case "connection_init" -> {
                    inits.add(message.getAsJsonObject("payload"));
                    lastSocket = socket;
                    // Every init is acknowledged, so both the first connect and any reconnect
                    // succeed.
                    socket.send("{\"type\":\"connection_ack\"}");
                }
                case "subscribe" -> {
                    subscribes.add(message);
                    onSubscribe.accept(socket, message);
                }
                default -> { }
            }
        }

        @Override
        public void onOpen(WebSocket socket, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket socket, int code, String reason, boolean remote) {
            closed.add(true);
        }

        @Override
        public void onError(WebSocket socket, Exception ex) {
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
