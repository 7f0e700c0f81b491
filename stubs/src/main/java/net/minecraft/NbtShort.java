// Stand-in for Minecraft's short tag (SNBT suffix s).
package net.minecraft;

public final class NbtShort extends class_2514.Integral {
    private NbtShort(short value) {
        super(value, "s");
    }

    public static NbtShort of(short value) {
        return new NbtShort(value);
    }
}
