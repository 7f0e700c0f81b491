// Stand-in for Minecraft's NbtCompound (intermediary class_2487): named tags in insertion order.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class class_2487 implements class_2520 {
    private static final Pattern BARE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    /** put(key, tag): returns the tag it replaced, or null. */
    public class_2520 method_10566(String key, class_2520 value) {
        return entries.put(key, value);
    }

    /** get(key), or null. */
    public class_2520 method_10580(String key) {
        return entries.get(key);
    }

    /** remove(key) */
    public void method_10551(String key) {
        entries.remove(key);
    }

    /** contains(key) */
    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    /** getKeys(): a live view of the keys. */
    public Set<String> method_10541() {
        return entries.keySet();
    }

    /** isEmpty() */
    public boolean method_33133() {
        return entries.isEmpty();
    }

    /** putString */
    public void method_10582(String key, String value) {
        entries.put(key, class_2519.method_23256(value));
    }

    /** putInt */
    public void method_10569(String key, int value) {
        entries.put(key, NbtInt.of(value));
    }

    /** putBoolean: a byte 1 or 0. */
    public void method_10556(String key, boolean value) {
        entries.put(key, NbtByte.of((byte) (value ? 1 : 0)));
    }

    /** putByte */
    public void method_10567(String key, byte value) {
        entries.put(key, NbtByte.of(value));
    }

    /** getString(key, def): def unless the tag is a string. */
    public String method_68564(String key, String def) {
        return entries.get(key) instanceof class_2519 s ? s.asString() : def;
    }

    /** getInt(key, def): any number tag, else def. */
    public int method_68083(String key, int def) {
        return entries.get(key) instanceof class_2514 n ? n.intValue() : def;
    }

    /** getBoolean(key, def): any number tag (non-zero byte value is true), else def. */
    public boolean method_68566(String key, boolean def) {
        return entries.get(key) instanceof class_2514 n ? n.byteValue() != 0 : def;
    }

    /** getByte(key, def): any number tag, else def. */
    public byte method_68562(String key, byte def) {
        return entries.get(key) instanceof class_2514 n ? n.byteValue() : def;
    }

    /** getCompoundOrEmpty: the stored compound itself, else a new empty one. */
    public class_2487 method_68568(String key) {
        return entries.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    /** getListOrEmpty: the stored list itself, else a new empty one. */
    public class_2499 method_68569(String key) {
        return entries.get(key) instanceof class_2499 l ? l : new class_2499();
    }

    /** copy(): deep. */
    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v.method_10707()));
        return copy;
    }

    @Override
    public class_2487 method_10707() {
        return method_10553();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 other && entries.equals(other.entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, class_2520> e : entries.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            String k = e.getKey();
            sb.append(BARE_KEY.matcher(k).matches() ? k : class_2519.quote(k)).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
