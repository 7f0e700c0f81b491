// Stand-in for Minecraft's NbtElement (intermediary class_2520): a tag; toString() is SNBT, equality by value.
package net.minecraft;

public interface class_2520 {
    /** copy(): a deep copy (immutable tags may return themselves). */
    class_2520 method_10707();
}
