// Stand-in for Minecraft's long tag (SNBT suffix L).
package net.minecraft;

public final class NbtLong extends class_2514.Integral {
    private NbtLong(long value) {
        super(value, "L");
    }

    public static NbtLong of(long value) {
        return new NbtLong(value);
    }
}
