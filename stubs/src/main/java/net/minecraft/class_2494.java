// Stand-in for Minecraft's NbtFloat (intermediary class_2494): SNBT suffix f.
package net.minecraft;

public final class class_2494 extends class_2514 {
    private final float value;

    private class_2494(float value) {
        this.value = value;
    }

    /** of(float) */
    public static class_2494 method_23244(float value) {
        return new class_2494(value);
    }

    @Override
    public double method_10697() {
        return value;
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
