// Stand-in for Minecraft's BlockState (intermediary class_2680): a block with one value per property, and its codec.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public final class class_2680 {
    /** CODEC: {Name:"minecraft:oak_stairs",Properties:{facing:"east",...}} (NBT only). */
    public static final Codec<class_2680> field_24734 = new Codec<>() {
        @Override
        public <T> DataResult<class_2680> parse(DynamicOps<T> ops, T input) {
            // This parse reads only an NBT compound, whatever ops are passed. Minecraft's codec
            // works through the ops, so it also reads JSON and other formats.
            if (!(input instanceof class_2487 tag)) return DataResult.error("Not a compound: " + input);
            if (!(tag.method_10580("Name") instanceof class_2519 nameTag)) return DataResult.error("No key Name in " + tag);
            class_2960 id = class_2960.method_12829(nameTag.asString());
            if (id == null || !class_7923.field_41175.method_10250(id))
                return DataResult.error("Unknown registry key in minecraft:block: " + nameTag.asString());
            class_2248 block = class_7923.field_41175.method_63535(id);
            class_2680 state = block.method_9564();
            class_2520 props = tag.method_10580("Properties");
            if (props == null) return DataResult.success(state);
            if (!(props instanceof class_2487 properties)) return DataResult.error("Properties is not a compound: " + props);
            for (String key : properties.method_10541()) {
                class_2769<?> property = block.method_9595().method_11663(key);
                // Minecraft's codec ignores an unknown property and falls back to the default
                // value for an invalid one. Here either case fails the whole parse.
                if (property == null) return DataResult.error("Unknown property " + key + " of " + id);
                class_2520 value = properties.method_10580(key);
                class_2680 next = value instanceof class_2519 s ? withName(state, property, s.asString()) : null;
                if (next == null) return DataResult.error("Invalid value " + value + " for property " + key + " of " + id);
                state = next;
            }
            return DataResult.success(state);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_2680 state) {
            class_2487 out = new class_2487();
            out.method_10582("Name", class_7923.field_41175.method_10221(state.block).toString());
            if (!state.values.isEmpty()) {
                class_2487 properties = new class_2487();
                state.values.forEach((p, v) -> properties.method_10582(p.method_11899(), nameOf(p, v)));
                out.method_10566("Properties", properties);
            }
            // The ops are ignored: the result is always an NBT compound cast to T, whereas
            // Minecraft's codec builds the value with the given ops.
            return DataResult.success((T) out);
        }
    };

    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    /** getBlock */
    public class_2248 method_26204() {
        return block;
    }

    /** get(property); the block must have the property */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) v;
    }

    /** with(property, value): this state with that value */
    public <T extends Comparable<T>> class_2680 method_11657(class_2769<T> property, T value) {
        if (!values.containsKey(property))
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.method_11898().contains(value))
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        if (value.equals(values.get(property))) return this;
        Map<class_2769<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return block.method_9595().state(next);
    }

    /** isAir */
    public boolean method_26215() {
        return block.isAir();
    }

    /** getRenderType */
    public class_2464 method_26217() {
        return block.renderType();
    }

    private static <T extends Comparable<T>> class_2680 withName(class_2680 state, class_2769<T> property, String name) {
        return property.method_11900(name).map(v -> state.method_11657(property, v)).orElse(null);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String nameOf(class_2769<T> property, Comparable<?> value) {
        return property.method_11901((T) value);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_2680 s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(block) * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.entrySet().stream()
            .map(e -> e.getKey().method_11899() + "=" + nameOf(e.getKey(), e.getValue()))
            .collect(Collectors.joining(",", "[", "]")));
    }
}
