// Stand-in for Minecraft's MapColor (intermediary class_3620): the colour a block shows on maps.
package net.minecraft;

public final class class_3620 {
    /** The colour as 0xRRGGBB; 0 for blocks maps do not show. */
    public final int field_16011;

    public class_3620(int rgb) {
        this.field_16011 = rgb;
    }

    public static final class_3620 CLEAR = new class_3620(0);
    public static final class_3620 STONE = new class_3620(0x707070);
    public static final class_3620 DIRT = new class_3620(0x976D4D);
    public static final class_3620 GRASS = new class_3620(0x7FB238);
    public static final class_3620 OAK = new class_3620(0x8F7748);
    public static final class_3620 BIRCH = new class_3620(0xF7E9A3);
    public static final class_3620 IRON = new class_3620(0xA7A7A7);
    public static final class_3620 TERRACOTTA = new class_3620(0x985E43);

    /** Dye colours in the game's dye order (white .. black). */
    static final int[] DYE_RGB = {0xFFFFFF, 0xD87F33, 0xB24CD8, 0x6699D8, 0xE5E533, 0x7FCC19, 0xF27FA5, 0x4C4C4C,
        0x999999, 0x4C7F99, 0x7F3FB2, 0x334CB2, 0x664C33, 0x667F33, 0x993333, 0x191919};

    /** The map colour of dye {@code i}; {@code earthy} mixes it half and half with fired clay brown. */
    public static class_3620 dye(int i, boolean earthy) {
        int c = DYE_RGB[i];
        if (!earthy) return new class_3620(c);
        int clay = TERRACOTTA.field_16011;
        int r = (((c >> 16) & 255) + ((clay >> 16) & 255)) / 2;
        int g = (((c >> 8) & 255) + ((clay >> 8) & 255)) / 2;
        int b = ((c & 255) + (clay & 255)) / 2;
        return new class_3620(r << 16 | g << 8 | b);
    }
}
