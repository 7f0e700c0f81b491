// Stand-in for Minecraft's long array tag: SNBT [L;1L,2L].
package net.minecraft;

import java.util.Arrays;

public final class NbtLongArray implements class_2520 {
    private final long[] value;

    public NbtLongArray(long[] value) {
        this.value = value.clone();
    }

    @Override
    public NbtLongArray method_10707() {
        return new NbtLongArray(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NbtLongArray other && Arrays.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[L;");
        for (int i = 0; i < value.length; i++) sb.append(i == 0 ? "" : ",").append(value[i]).append('L');
        return sb.append(']').toString();
    }
}
