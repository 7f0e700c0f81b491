// Stand-in for Minecraft's short tag (SNBT suffix s).
package net.minecraft;

public final class NbtShort extends class_2514 {
    private final short value;

    private NbtShort(short value) {
        this.value = value;
    }

    public static NbtShort of(short value) {
        return new NbtShort(value);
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
        return value + "s";
    }
}
