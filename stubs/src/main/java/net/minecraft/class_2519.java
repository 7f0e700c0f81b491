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

    /**
     * SNBT quoting: double quotes, or single quotes when the text holds a double quote and no single one; control
     * characters are escaped, so the text stays on one line.
     */
    static String quote(String s) {
        char q = s.indexOf('"') >= 0 && s.indexOf('\'') < 0 ? '\'' : '"';
        StringBuilder sb = new StringBuilder().append(q);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\n' -> sb.append("\\n");
                case '\t' -> sb.append("\\t");
                case '\r' -> sb.append("\\r");
                case '\b' -> sb.append("\\b");
                case '\f' -> sb.append("\\f");
                default -> {
                    if (c == '\\' || c == q) sb.append('\\');
                    if (c < ' ') sb.append(String.format("\\x%02x", (int) c));
                    else sb.append(c);
                }
            }
        }
        return sb.append(q).toString();
    }
}
