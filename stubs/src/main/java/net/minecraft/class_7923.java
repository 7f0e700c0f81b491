// Stand-in for Minecraft's Registries (intermediary class_7923): the block and item registries of the stand-in game.
package net.minecraft;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_7923 {
    private class_7923() {
    }

    /** BLOCK (default entry: minecraft:air) */
    public static final Registry<class_2248> field_41175 = new Registry<>("air");
    /** ITEM (default entry: minecraft:air) */
    public static final Registry<class_1792> field_41178 = new Registry<>("air");

    /** Makes sure the content (class_1802 registers every block and item) is registered. */
    static void bootstrap() {
        class_1802.bootstrap();
    }

    /** A registry with a default entry, iterable in registration order. */
    public static final class Registry<T> implements Iterable<T> {
        private final class_2960 defaultId;
        private final Map<class_2960, T> byId = new LinkedHashMap<>();
        private final Map<T, class_2960> ids = new IdentityHashMap<>();

        Registry(String defaultPath) {
            this.defaultId = class_2960.method_60656(defaultPath);
        }

        /** Registers value under minecraft:path; ids are unique. */
        <V extends T> V register(String path, V value) {
            class_2960 id = class_2960.method_60656(path);
            if (byId.containsKey(id) || ids.containsKey(value)) throw new IllegalStateException("Duplicate registration " + id);
            byId.put(id, value);
            ids.put(value, id);
            return value;
        }

        /** containsId */
        public boolean method_10250(class_2960 id) {
            bootstrap();
            return byId.containsKey(id);
        }

        /** get: the entry, or the default entry (air) for an unknown id */
        public T method_63535(class_2960 id) {
            bootstrap();
            T value = id == null ? null : byId.get(id);
            return value != null ? value : byId.get(defaultId);
        }

        /** getId: the entry's id, or the default id for an unregistered value */
        public class_2960 method_10221(T value) {
            bootstrap();
            return ids.getOrDefault(value, defaultId);
        }

        @Override
        public Iterator<T> iterator() {
            bootstrap();
            return Collections.unmodifiableCollection(byId.values()).iterator();
        }
    }
}
