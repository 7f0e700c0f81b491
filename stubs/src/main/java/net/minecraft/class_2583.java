// Stand-in for Minecraft's Style (intermediary class_2583): an immutable style; the stand-in keeps the colour.
package net.minecraft;

public final class class_2583 {
    static final class_2583 EMPTY = new class_2583(null);

    /** The RGB colour, or null for none. */
    final Integer color;

    private class_2583(Integer color) {
        this.color = color;
    }

    /** withColor(int rgb): a new style. */
    public class_2583 method_36139(int rgb) {
        return new class_2583(rgb & 0xFFFFFF);
    }
}
