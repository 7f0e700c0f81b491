// Stand-in for Minecraft's Uuids (intermediary class_4844): UUID <-> four ints.
package net.minecraft;

import java.util.UUID;

public final class class_4844 {
    private class_4844() {
    }

    /** toIntArray(UUID): most significant int first. */
    public static int[] method_26275(UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        return new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l};
    }

    /** toUuid(int[]): the inverse of {@link #method_26275}. */
    public static UUID method_26276(int[] ints) {
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }
}
