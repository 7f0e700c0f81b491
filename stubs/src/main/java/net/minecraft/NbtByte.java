// Stand-in for Minecraft's byte tag (SNBT suffix b); true/false are bytes 1/0.
package net.minecraft;

public final class NbtByte extends class_2514.Integral {
    private NbtByte(byte value) {
        super(value, "b");
    }

    public static NbtByte of(byte value) {
        return new NbtByte(value);
    }
}
