// Stand-in for Minecraft's MutableText (intermediary class_5250): the one Text implementation of the stand-in.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public final class class_5250 implements class_2561 {
    enum Kind { LITERAL, TRANSLATABLE, KEYBIND, EMPTY }

    final Kind kind;
    /** The literal string, or the translation / key-binding key. */
    final String value;
    final Object[] args;
    private class_2583 style = class_2583.EMPTY;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(Kind kind, String value, Object[] args) {
        this.kind = kind;
        this.value = value;
        this.args = args;
    }

    /** styled(op) */
    public class_5250 method_27694(UnaryOperator<class_2583> op) {
        style = op.apply(style);
        return this;
    }

    /** formatted(Formatting) */
    public class_5250 method_27692(class_124 formatting) {
        // Only the color is applied here; Minecraft's formatted also sets bold, italic and the
        // other modifiers, and reset clears the whole style.
        style = style.method_36139(formatting.color());
        return this;
    }

    /** append(Text) */
    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String contentString() {
        switch (kind) {
            case LITERAL:
                return value;
            case TRANSLATABLE:
                String pattern = TextLang.MAP.get(value);
                return pattern == null ? value : TextLang.format(pattern, args);
            case KEYBIND:
                class_304 binding = class_304.byTranslationKey(value);
                return binding != null ? binding.method_16007().getString() : value;
            default:
                return "";
        }
    }

    @Override
    public class_2583 style() {
        return style;
    }

    @Override
    public List<class_2561> siblings() {
        return siblings;
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(kind, value, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }
}
