// Stand-in for DataFixerUpper's Codec: decodes and encodes values; the stand-in codecs work on NBT only.
package com.mojang.serialization;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);
}
