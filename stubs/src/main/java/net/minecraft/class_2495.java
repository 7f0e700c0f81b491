// Stand-in for Minecraft's NbtIntArray (intermediary class_2495): SNBT [I;1,2,3].
package net.minecraft;

import java.util.Arrays;

public final class class_2495 implements class_2520 {
    private final int[] value;

    public class_2495(int[] value) {
        // Copies the array, unlike Minecraft, which keeps the caller's array, so this tag ignores
        // later writes to it.
        this.value = value.clone();
    }

    /** getIntArray: the ints themselves. */
    public int[] method_10588() {
        return value;
    }

    @Override
    public class_2495 method_10707() {
        return new class_2495(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2495 other && Arrays.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[I;");
        for (int i = 0; i < value.length; i++) sb.append(i == 0 ? "" : ",").append(value[i]);
        return sb.append(']').toString();
    }
}
