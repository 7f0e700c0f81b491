// Stand-in for Minecraft's byte array tag: SNBT [B;1b,2b].
package net.minecraft;

import java.util.Arrays;

public final class NbtByteArray implements class_2520 {
    private final byte[] value;

    public NbtByteArray(byte[] value) {
        this.value = value.clone();
    }

    @Override
    public NbtByteArray method_10707() {
        return new NbtByteArray(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NbtByteArray other && Arrays.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[B;");
        for (int i = 0; i < value.length; i++) sb.append(i == 0 ? "" : ",").append(value[i]).append('b');
        return sb.append(']').toString();
    }
}
