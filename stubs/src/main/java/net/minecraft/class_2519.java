// Stand-in for Minecraft's NbtString (intermediary class_2519): a string tag, printed quoted in SNBT.
package net.minecraft;

public final class class_2519 implements class_2520 {
    private final String value;

    private class_2519(String value) {
        this.value = value;
    }

    /** of(String) */
    public static class_2519 method_23256(String value) {
        return new class_2519(value);
    }

    /** The raw string, unquoted. */
    public String asString() {
        return value;
    }

    @Override
    public class_2519 method_10707() {
        return this; // immutable
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2519 other && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return quote(value);
    }

    /** SNBT quoting: double quotes, or single quotes when the text holds a double quote and no single one. */
    static String quote(String s) {
        char q = s.indexOf('"') >= 0 && s.indexOf('\'') < 0 ? '\'' : '"';
        StringBuilder sb = new StringBuilder().append(q);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == q) sb.append('\\');
            sb.append(c);
        }
        return sb.append(q).toString();
    }
}
