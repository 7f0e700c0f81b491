// Stand-in for Minecraft's double tag (SNBT suffix d).
package net.minecraft;

public final class NbtDouble extends class_2514 {
    private final double value;

    private NbtDouble(double value) {
        this.value = value;
    }

    public static NbtDouble of(double value) {
        return new NbtDouble(value);
    }

    @Override
    public double method_10697() {
        return value;
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
