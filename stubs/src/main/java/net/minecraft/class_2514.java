// Stand-in for Minecraft's AbstractNbtNumber (intermediary class_2514): the base of every number tag.
package net.minecraft;

public abstract class class_2514 implements class_2520 {
    /** doubleValue() */
    public abstract double method_10697();

    /** floatValue() */
    public float method_10700() {
        return (float) method_10697();
    }

    /** longValue(): a fraction is floored. */
    public long longValue() {
        return (long) Math.floor(method_10697());
    }

    public int intValue() {
        return (int) longValue();
    }

    public byte byteValue() {
        return (byte) longValue();
    }

    @Override
    public class_2514 method_10707() {
        return this; // number tags are immutable
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /** The byte, short, int and long tags: a whole number printed with its SNBT suffix. */
    abstract static class Integral extends class_2514 {
        private final long value;
        private final String suffix;

        Integral(long value, String suffix) {
            this.value = value;
            this.suffix = suffix;
        }

        @Override
        public double method_10697() {
            return value;
        }

        @Override
        public long longValue() {
            return value;
        }

        @Override
        public String toString() {
            return value + suffix;
        }
    }
}
