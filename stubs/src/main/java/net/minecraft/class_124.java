// Stand-in for Minecraft's Formatting (intermediary class_124): the colour formattings the mod uses.
package net.minecraft;

public enum class_124 {
    field_1065("gold", 0xFFAA00),
    field_1063("dark_gray", 0x555555),
    field_1061("red", 0xFF5555),
    field_1060("green", 0x55FF55),
    field_1054("yellow", 0xFFFF55),
    field_1068("white", 0xFFFFFF),
    field_1080("gray", 0xAAAAAA);

    /** The name text components use ("gold"). */
    final String id;
    private final int color;

    class_124(String id, int color) {
        this.id = id;
        this.color = color;
    }

    /** The RGB colour. */
    public int color() {
        return color;
    }
}
