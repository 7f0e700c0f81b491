// Stand-in for Minecraft's RegistryEntry (intermediary class_6880): a registered value and the tags it is in.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Stream;

public final class class_6880<T> {
    private final T value;
    private final Set<class_6862<T>> tags = new LinkedHashSet<>();

    public class_6880(T value) {
        this.value = value;
    }

    public T value() {
        return value;
    }

    /** streamTags */
    public Stream<class_6862<T>> method_40228() {
        return tags.stream();
    }

    public void addTag(class_6862<T> tag) {
        tags.add(tag);
    }
}
