// Stand-in for Minecraft's Identifier (intermediary class_2960): namespace:path, compared by value.
package net.minecraft;

import java.util.regex.Pattern;

public final class class_2960 {
    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9_.-]+");
    private static final Pattern PATH = Pattern.compile("[a-z0-9_.\\-/]*");

    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** of(namespace, path): throws IllegalArgumentException when either part has invalid characters. */
    public static class_2960 method_60655(String namespace, String path) {
        if (!NAMESPACE.matcher(namespace).matches() || !PATH.matcher(path).matches()) {
            // This stub throws IllegalArgumentException, while the game's Identifier throws its
            // own invalid-identifier exception, so a catch for IllegalArgumentException only works
            // against this stub.
            throw new IllegalArgumentException("Invalid identifier: " + namespace + ":" + path);
        }
        return new class_2960(namespace, path);
    }

    /** ofVanilla(path): minecraft:path. */
    public static class_2960 method_60656(String path) {
        return method_60655("minecraft", path);
    }

    /** tryParse("ns:path" or "path" for minecraft:path): null when invalid. */
    public static class_2960 method_12829(String id) {
        int colon = id.indexOf(':');
        String namespace = colon < 0 || colon == 0 ? "minecraft" : id.substring(0, colon);
        String path = colon < 0 ? id : id.substring(colon + 1);
        return NAMESPACE.matcher(namespace).matches() && PATH.matcher(path).matches()
            ? new class_2960(namespace, path) : null;
    }

    /** getNamespace() */
    public String method_12836() {
        return namespace;
    }

    /** getPath() */
    public String method_12832() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
