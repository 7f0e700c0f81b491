// Stand-in for Minecraft's MathHelper (intermediary class_3532): only what the mod calls.
package net.minecraft;

public final class class_3532 {
    private class_3532() {}

    /** clamp(value, min, max). */
    public static double method_15350(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }
}
