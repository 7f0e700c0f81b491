// Stand-in for Minecraft's int tag (SNBT without suffix).
package net.minecraft;

public final class NbtInt extends class_2514 {
    private final int value;

    private NbtInt(int value) {
        this.value = value;
    }

    public static NbtInt of(int value) {
        return new NbtInt(value);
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
        return Integer.toString(value);
    }
}
