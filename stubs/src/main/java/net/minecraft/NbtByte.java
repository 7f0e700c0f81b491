// Stand-in for Minecraft's byte tag (SNBT suffix b); true/false are bytes 1/0.
package net.minecraft;

public final class NbtByte extends class_2514 {
    private final byte value;

    private NbtByte(byte value) {
        this.value = value;
    }

    public static NbtByte of(byte value) {
        return new NbtByte(value);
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
        return value + "b";
    }
}
