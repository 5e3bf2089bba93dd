package net.renretro.client.api;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import net.renretro.client.api.auth.Auth;

/**
 * Creates connected Rocket clients and holds the threads they and their callers share.
 */
public final class RocketClientFactory {
    private static final AtomicInteger THREADS = new AtomicInteger();
    private static final ScheduledExecutorService SCHEDULED_THREAD_POOL = Executors.newScheduledThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "rocket-client-" + THREADS.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    private RocketClientFactory() {
    }

    /**
     * Opens the connection and waits until the service has accepted it.
     */
    public static RocketClient createClient(String url, Map<String, String> headers, boolean authEnabled, Auth auth) {
        WebSocketRocketClient client = new WebSocketRocketClient(url, headers, authEnabled ? auth : null);
        client.connect();
        return client;
    }

    public static ScheduledExecutorService getScheduledThreadPool() {
        return SCHEDULED_THREAD_POOL;
    }
}
