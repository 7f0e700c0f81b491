// Stand-in for Minecraft's TextCodecs (intermediary class_8824): the text component codec, on NBT.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public final class class_8824 {
    /** CODEC: a string is a literal; a compound has text / translate (+with) / keybind, color and extra; a list is
     *  its first element with the rest appended. */
    public static final Codec<class_2561> field_46597 = new Codec<>() {
        @Override
        public <T> DataResult<class_2561> parse(DynamicOps<T> ops, T input) {
            try {
                // The ops argument is ignored and the input is cast to an NBT element, unlike
                // Minecraft's codec, which reads through any DynamicOps such as JSON.
                return DataResult.success(decode((class_2520) input));
            } catch (IllegalArgumentException e) {
                return DataResult.error(e.getMessage());
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_2561 value) {
            // Always yields an NBT element, whatever ops is given.
            return DataResult.success((T) encode(value));
        }
    };

    private class_8824() {
    }

    private static class_5250 decode(class_2520 tag) {
        if (tag instanceof class_2519 s) return class_2561.method_43470(s.asString());
        if (tag instanceof class_2499 list) {
            if (list.isEmpty()) throw new IllegalArgumentException("Empty text list");
            class_5250 head = decode(list.get(0));
            for (int i = 1; i < list.size(); i++) head.method_10852(decode(list.get(i)));
            return head;
        }
        if (!(tag instanceof class_2487 c)) throw new IllegalArgumentException("Not a text component: " + tag);
        class_5250 out;
        if (c.method_10545("text")) {
            out = class_2561.method_43470(string(c, "text"));
        } else if (c.method_10545("translate")) {
            class_2520 with = c.method_10580("with");
            if (with != null && !(with instanceof class_2499)) throw new IllegalArgumentException("'with' is not a list");
            Object[] args = with == null ? new Object[0] : ((class_2499) with).stream().map(class_8824::decode).toArray();
            out = class_2561.method_43469(string(c, "translate"), args);
        } else if (c.method_10545("keybind")) {
            out = class_2561.method_43472(string(c, "keybind"));
        } else {
            // Score, selector and nbt contents are rejected here, though Minecraft's codec accepts
            // them.
            throw new IllegalArgumentException("No text content in " + c);
        }
        // Only color is read; Minecraft also decodes bold, italic, font, click and hover events
        // and the other style keys.
        if (c.method_10545("color")) {
            int rgb = color(string(c, "color"));
            out.method_27694(s -> s.method_36139(rgb));
        }
        class_2520 extra = c.method_10580("extra");
        if (extra != null) {
            if (!(extra instanceof class_2499 list)) throw new IllegalArgumentException("'extra' is not a list");
            for (class_2520 e : list) out.method_10852(decode(e));
        }
        return out;
    }

    private static String string(class_2487 c, String key) {
        if (c.method_10580(key) instanceof class_2519 s) return s.asString();
        throw new IllegalArgumentException("'" + key + "' is not a string");
    }

    private static int color(String name) {
        for (class_124 f : class_124.values()) {
            if (f.id.equals(name)) return f.color();
        }
        if (name.matches("#[0-9A-Fa-f]{6}")) return Integer.parseInt(name.substring(1), 16);
        throw new IllegalArgumentException("Unknown color " + name);
    }

    private static class_2520 encode(class_2561 text) {
        class_5250 t = text instanceof class_5250 m ? m : class_2561.method_43470(text.getString());
        Integer color = t.style().color;
        boolean plain = t.kind == class_5250.Kind.LITERAL || t.kind == class_5250.Kind.EMPTY;
        if (plain && color == null && t.siblings().isEmpty()) return class_2519.method_23256(t.value);
        class_2487 c = new class_2487();
        switch (t.kind) {
            case TRANSLATABLE -> {
                c.method_10582("translate", t.value);
                if (t.args.length > 0) {
                    class_2499 with = new class_2499();
                    for (Object a : t.args) {
                        with.add(a instanceof class_2561 at ? encode(at) : class_2519.method_23256(String.valueOf(a)));
                    }
                    c.method_10566("with", with);
                }
            }
            case KEYBIND -> c.method_10582("keybind", t.value);
            default -> c.method_10582("text", t.value);
        }
        if (color != null) c.method_10582("color", colorName(color));
        if (!t.siblings().isEmpty()) {
            class_2499 extra = new class_2499();
            for (class_2561 s : t.siblings()) extra.add(encode(s));
            c.method_10566("extra", extra);
        }
        return c;
    }

    private static String colorName(int rgb) {
        for (class_124 f : class_124.values()) {
            if (f.color() == rgb) return f.id;
        }
        return String.format("#%06X", rgb);
    }
}
