// Stand-in for Minecraft's TagKey (intermediary class_6862): the id of a tag of registry entries.
package net.minecraft;

public record class_6862<T>(class_2960 comp_327) {
    /** A tag in the minecraft namespace. */
    public static <T> class_6862<T> of(String path) {
        return new class_6862<>(class_2960.method_60656(path));
    }
}
