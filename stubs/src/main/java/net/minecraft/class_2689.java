// Stand-in for Minecraft's StateManager (intermediary class_2689): a block's properties and its states, built lazily.
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class class_2689 {
    private final class_2248 owner;
    private final Map<String, class_2769<?>> properties = new LinkedHashMap<>();
    private final Map<Map<class_2769<?>, Comparable<?>>, class_2680> states = new HashMap<>();

    class_2689(class_2248 owner, List<class_2769<?>> properties) {
        this.owner = owner;
        for (class_2769<?> p : properties) this.properties.put(p.method_11899(), p);
    }

    /** getProperty(name), or null */
    public class_2769<?> method_11663(String name) {
        return properties.get(name);
    }

    /** getProperties, in declaration order */
    public Collection<class_2769<?>> method_11659() {
        return Collections.unmodifiableCollection(properties.values());
    }

    /** The one state with exactly these values (one per property, in property order). */
    synchronized class_2680 state(Map<class_2769<?>, Comparable<?>> values) {
        class_2680 s = states.get(values);
        if (s == null) {
            Map<class_2769<?>, Comparable<?>> copy = Collections.unmodifiableMap(new LinkedHashMap<>(values));
            s = new class_2680(owner, copy);
            states.put(copy, s);
        }
        return s;
    }
}
