// Stand-in for Minecraft's BlockPos (intermediary class_2338): integer block coordinates.
package net.minecraft;

public record class_2338(int x, int y, int z) {
    public static class_2338 ofFloored(class_243 p) {
        return new class_2338((int) Math.floor(p.field_1352), (int) Math.floor(p.field_1351), (int) Math.floor(p.field_1350));
    }
}
