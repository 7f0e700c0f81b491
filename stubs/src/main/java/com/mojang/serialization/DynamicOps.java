// Stand-in for DataFixerUpper's DynamicOps: a marker for the format a codec reads and writes (NBT only here).
package com.mojang.serialization;

public interface DynamicOps<T> {
}
