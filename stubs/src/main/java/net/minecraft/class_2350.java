// Stand-in for Minecraft's Direction (intermediary class_2350): the six block faces.
package net.minecraft;

public enum class_2350 {
    DOWN, UP, NORTH, SOUTH, WEST, EAST;

    /** The face a vector points toward most. */
    public static class_2350 facing(class_243 v) {
        double ax = Math.abs(v.field_1352), ay = Math.abs(v.field_1351), az = Math.abs(v.field_1350);
        if (ax >= ay && ax >= az) return v.field_1352 < 0 ? WEST : EAST;
        if (ay >= az) return v.field_1351 < 0 ? DOWN : UP;
        return v.field_1350 < 0 ? NORTH : SOUTH;
    }
}
