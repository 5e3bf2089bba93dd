// Stand-in for Minecraft's net.minecraft.core.HolderLookup: registry lookups (none needed for text components).
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

public interface HolderLookup {
    interface Provider {
        default <V> DynamicOps<V> createSerializationContext(DynamicOps<V> ops) { return ops; }
    }
}
