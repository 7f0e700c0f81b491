// Stand-in for Minecraft's int tag (SNBT without suffix).
package net.minecraft;

public final class NbtInt extends class_2514.Integral {
    private NbtInt(int value) {
        super(value, "");
    }

    public static NbtInt of(int value) {
        return new NbtInt(value);
    }
}
