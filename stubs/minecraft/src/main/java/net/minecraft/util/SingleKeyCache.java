// Stand-in for Minecraft's net.minecraft.util.SingleKeyCache: remembers the value of the last key asked for.
package net.minecraft.util;

import java.util.Objects;
import java.util.function.Function;

public class SingleKeyCache<K, V> {
    private final Function<K, V> compute;
    private K key;
    private V value;

    public SingleKeyCache(Function<K, V> compute) { this.compute = compute; }
    public V getValue(K k) {
        if (value == null || !Objects.equals(key, k)) { value = compute.apply(k); key = k; }
        return value;
    }
    public V m_269185_(K k) { return getValue(k); }
}
