// Stand-in for Minecraft's net.minecraft.Util: clock, background executor, one-key cache and the OS link opener
// (which prints and records each opened URL instead of starting a browser).
package net.minecraft;

import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import net.minecraft.util.SingleKeyCache;

/**
 * Background tasks run on an unbounded pool of daemon threads, not on Minecraft's pool sized to
 * the processor count.
 */
public class Util {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "Worker-Main"); t.setDaemon(true); return t; });
    private static final OS PLATFORM = new OS();

    public static long getMillis() { return System.nanoTime() / 1_000_000L; }
    public static long m_137550_() { return getMillis(); }
    public static ExecutorService backgroundExecutor() { return BACKGROUND; }
    public static OS getPlatform() { return PLATFORM; }
    public static OS m_137581_() { return PLATFORM; }
    public static <K, V> SingleKeyCache<K, V> singleKeyCache(Function<K, V> compute) { return new SingleKeyCache<>(compute); }
    public static <K, V> SingleKeyCache<K, V> m_269175_(Function<K, V> compute) { return singleKeyCache(compute); }

    public static class OS {
        public final List<String> opened = new CopyOnWriteArrayList<>();
        public void openUri(URI uri) { opened.add(uri.toString()); System.out.println("[open url] " + uri); }
        /**
         * A malformed string throws IllegalArgumentException from URI.create here, where
         * Minecraft's logs the error and returns.
         */
        public void openUri(String uri) { openUri(URI.create(uri)); }
        public void openUrl(URL url) { openUri(url.toString()); }
        public void m_137646_(String uri) { openUri(uri); }
        public void m_137650_(URL url) { openUrl(url); }
    }
}
