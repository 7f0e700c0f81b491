// Stand-in for Minecraft's StringNbtReader (intermediary class_2522): an SNBT parser.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class class_2522 {
    private static final Pattern INT = Pattern.compile("[-+]?[0-9]+");
    private static final Pattern INTEGRAL = Pattern.compile("[-+]?[0-9]+[bBsSlL]");
    private static final Pattern DECIMAL = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:[eE][-+]?[0-9]+)?[fFdD]?");
    private static final int MAX_DEPTH = 512;

    private final String s;
    private int pos;

    private class_2522(String s) {
        this.s = s;
    }

    /** readCompound(String): the whole text must be one compound (surrounding whitespace allowed). */
    public static class_2487 method_67315(String snbt) throws CommandSyntaxException {
        class_2522 r = new class_2522(snbt);
        r.skipWs();
        if (r.peek() != '{') throw r.error("Expected '{'");
        class_2487 out = r.compound(0);
        r.skipWs();
        if (r.pos < r.s.length()) throw r.error("Trailing data");
        return out;
    }

    private class_2520 value(int depth) throws CommandSyntaxException {
        skipWs();
        if (depth > MAX_DEPTH) throw error("Too deeply nested");
        char c = peek();
        if (c == '{') return compound(depth + 1);
        if (c == '[') return listOrArray(depth + 1);
        if (c == '"' || c == '\'') return class_2519.method_23256(quoted());
        return scalar(bare());
    }

    private class_2487 compound(int depth) throws CommandSyntaxException {
        expect('{');
        class_2487 out = new class_2487();
        skipWs();
        if (peek() == '}') {
            pos++;
            return out;
        }
        while (true) {
            skipWs();
            char c = peek();
            String key = c == '"' || c == '\'' ? quoted() : bare();
            skipWs();
            expect(':');
            out.method_10566(key, value(depth));
            skipWs();
            if (peek() == '}') {
                pos++;
                return out;
            }
            expect(',');
        }
    }

    private class_2520 listOrArray(int depth) throws CommandSyntaxException {
        expect('[');
        if (pos + 1 < s.length() && s.charAt(pos + 1) == ';' && "BIL".indexOf(s.charAt(pos)) >= 0) {
            char type = s.charAt(pos);
            pos += 2;
            return array(type);
        }
        class_2499 out = new class_2499();
        skipWs();
        if (peek() == ']') {
            pos++;
            return out;
        }
        while (true) {
            out.add(value(depth));
            skipWs();
            if (peek() == ']') {
                pos++;
                return out;
            }
            expect(',');
        }
    }

    private class_2520 array(char type) throws CommandSyntaxException {
        long min = type == 'B' ? Byte.MIN_VALUE : type == 'I' ? Integer.MIN_VALUE : Long.MIN_VALUE;
        long max = type == 'B' ? Byte.MAX_VALUE : type == 'I' ? Integer.MAX_VALUE : Long.MAX_VALUE;
        List<Long> values = new ArrayList<>();
        skipWs();
        if (peek() != ']') {
            while (true) {
                skipWs();
                int start = pos;
                class_2520 v = value(0);
                if (!(v instanceof NbtByte || v instanceof NbtShort || v instanceof NbtInt || v instanceof NbtLong)) {
                    pos = start;
                    throw error("Invalid element in " + type + " array");
                }
                long n = ((class_2514) v).longValue();
                if (n < min || n > max) {
                    pos = start;
                    throw error("Number out of range for " + type + " array");
                }
                values.add(n);
                skipWs();
                if (peek() == ']') break;
                expect(',');
            }
        }
        pos++;
        int n = values.size();
        if (type == 'B') {
            byte[] a = new byte[n];
            for (int i = 0; i < n; i++) a[i] = values.get(i).byteValue();
            return new NbtByteArray(a);
        }
        if (type == 'I') {
            int[] a = new int[n];
            for (int i = 0; i < n; i++) a[i] = values.get(i).intValue();
            return new class_2495(a);
        }
        long[] a = new long[n];
        for (int i = 0; i < n; i++) a[i] = values.get(i);
        return new NbtLongArray(a);
    }

    /** A bare token: a number, true/false (bytes) or an unquoted string. */
    private class_2520 scalar(String t) throws CommandSyntaxException {
        if (t.equals("true") || t.equals("false")) return NbtByte.of((byte) (t.equals("true") ? 1 : 0));
        try {
            // Only plain decimal numbers count here. Minecraft's reader also takes hexadecimal and
            // binary integers, underscores between digits and signedness suffixes. This stub reads
            // such tokens, for example 0x1F or 1_000, as unquoted strings.
            if (INT.matcher(t).matches()) return NbtInt.of(Integer.parseInt(t));
            if (INTEGRAL.matcher(t).matches()) {
                String digits = t.substring(0, t.length() - 1);
                switch (Character.toLowerCase(t.charAt(t.length() - 1))) {
                    case 'b': return NbtByte.of(Byte.parseByte(digits));
                    case 's': return NbtShort.of(Short.parseShort(digits));
                    default: return NbtLong.of(Long.parseLong(digits));
                }
            }
        } catch (NumberFormatException e) {
            throw error("Number out of range: " + t);
        }
        if (DECIMAL.matcher(t).matches()) {
            char last = Character.toLowerCase(t.charAt(t.length() - 1));
            if (last == 'f') return class_2494.method_23244(Float.parseFloat(t.substring(0, t.length() - 1)));
            return NbtDouble.of(Double.parseDouble(last == 'd' ? t.substring(0, t.length() - 1) : t));
        }
        return class_2519.method_23256(t);
    }

    private String bare() throws CommandSyntaxException {
        int start = pos;
        while (pos < s.length() && isBare(s.charAt(pos))) pos++;
        if (pos == start) throw error("Expected a value");
        return s.substring(start, pos);
    }

    private static boolean isBare(char c) {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9'
            || c == '.' || c == '_' || c == '+' || c == '-';
    }

    private String quoted() throws CommandSyntaxException {
        char q = s.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        while (pos < s.length()) {
            char c = s.charAt(pos++);
            if (c == q) return sb.toString();
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            if (pos >= s.length()) break;
            char e = s.charAt(pos++);
            switch (e) {
                case '\\', '"', '\'' -> sb.append(e);
                case 'n' -> sb.append('\n');
                case 't' -> sb.append('\t');
                case 'r' -> sb.append('\r');
                case 'b' -> sb.append('\b');
                case 'f' -> sb.append('\f');
                case 's' -> sb.append(' ');
                case 'x' -> sb.append(hex(2));
                case 'u' -> sb.append(hex(4));
                // Minecraft's reader also accepts \U with eight hex digits and \N{name}, but here
                // they raise an invalid-escape error.
                default -> {
                    pos--;
                    throw error("Invalid escape \\" + e);
                }
            }
        }
        throw error("Unterminated string");
    }

    private char hex(int digits) throws CommandSyntaxException {
        int c = 0;
        for (int i = 0; i < digits; i++) {
            int d = pos < s.length() ? Character.digit(s.charAt(pos), 16) : -1;
            if (d < 0) throw error("Invalid escape");
            c = c * 16 + d;
            pos++;
        }
        return (char) c;
    }

    private char peek() {
        return pos < s.length() ? s.charAt(pos) : '\0';
    }

    private void expect(char c) throws CommandSyntaxException {
        skipWs();
        if (pos >= s.length() || s.charAt(pos) != c) throw error("Expected '" + c + "'");
        pos++;
    }

    private void skipWs() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
    }

    private CommandSyntaxException error(String what) {
        return new CommandSyntaxException(what + " at position " + pos + ": "
            + s.substring(Math.max(0, pos - 10), pos) + "<--[HERE]");
    }
}
