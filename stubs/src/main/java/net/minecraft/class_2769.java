// Stand-in for Minecraft's Property (intermediary class_2769): a named block-state property and its ordered values.
package net.minecraft;

import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected class_2769(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    /** getName */
    public String method_11899() {
        return name;
    }

    /** getValues, in their order */
    public List<T> method_11898() {
        return values;
    }

    /** parse: the value named by the text, if it is one of this property's values */
    public Optional<T> method_11900(String text) {
        for (T v : values) if (method_11901(v).equals(text)) return Optional.of(v);
        return Optional.empty();
    }

    /** name(value) */
    public abstract String method_11901(T value);

    @Override
    public String toString() {
        return name + values;
    }

    /** A true/false property. */
    public static final class BoolProperty extends class_2769<Boolean> {
        public BoolProperty(String name) {
            super(name, List.of(true, false));
        }

        @Override
        public String method_11901(Boolean value) {
            return value.toString();
        }
    }

    /** An integer range min..max. */
    public static final class IntProperty extends class_2769<Integer> {
        public IntProperty(String name, int min, int max) {
            super(name, IntStream.rangeClosed(min, max).boxed().toList());
        }

        @Override
        public Optional<Integer> method_11900(String text) {
            try {
                Integer v = Integer.valueOf(text);
                return method_11898().contains(v) ? Optional.of(v) : Optional.empty();
            } catch (NumberFormatException e) {
                return Optional.empty();
            }
        }

        @Override
        public String method_11901(Integer value) {
            return value.toString();
        }
    }

    /** A fixed list of named values (the game's enum properties). */
    public static final class EnumProperty extends class_2769<String> {
        public EnumProperty(String name, String... values) {
            super(name, List.of(values));
        }

        @Override
        public String method_11901(String value) {
            return value;
        }
    }
}
