// Stand-in for DataFixerUpper's com.mojang.serialization.Codec: decode and encode a value through DynamicOps.
package com.mojang.serialization;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);
}
