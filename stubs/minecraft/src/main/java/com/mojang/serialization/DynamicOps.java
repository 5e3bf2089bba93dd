// Stand-in for DataFixerUpper's com.mojang.serialization.DynamicOps: names a serialized form (only JSON here).
package com.mojang.serialization;

public interface DynamicOps<T> {
}
