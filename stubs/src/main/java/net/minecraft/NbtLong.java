// Stand-in for Minecraft's long tag (SNBT suffix L).
package net.minecraft;

public final class NbtLong extends class_2514 {
    private final long value;

    private NbtLong(long value) {
        this.value = value;
    }

    public static NbtLong of(long value) {
        return new NbtLong(value);
    }

    @Override
    public double method_10697() {
        return value;
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
