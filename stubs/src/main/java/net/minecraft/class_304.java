// Stand-in for Minecraft's KeyBinding (intermediary class_304): press counting over the raw input state.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_304 {
    private static final Map<String, class_304> BY_KEY = new LinkedHashMap<>();

    private final String translationKey;
    private final String category;
    private final class_3675.class_307 defaultType;
    private final int defaultCode;
    private class_3675.class_307 type;
    private int code;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.category = category;
        this.defaultType = this.type = type;
        this.defaultCode = this.code = code;
        BY_KEY.put(translationKey, this);
    }

    public static class_304 byTranslationKey(String key) {
        return BY_KEY.get(key);
    }

    public String getTranslationKey() { return translationKey; }
    public String getCategory() { return category; }

    /** Rebinds (as the controls screen would). */
    public void setBoundKey(class_3675.class_307 type, int code) {
        this.type = type;
        this.code = code;
    }

    /** wasPressed: consumes one counted press. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** isPressed. */
    public boolean method_1434() { return pressed; }

    /** setPressed. */
    public void method_23481(boolean pressed) { this.pressed = pressed; }

    /** isDefault: bound to its default key. */
    public boolean method_1427() { return type == defaultType && code == defaultCode; }

    /** getBoundKeyLocalizedText. */
    public class_2561 method_16007() { return class_2561.method_43470(keyName(type, code)); }

    /** updatePressedStates: re-reads every binding from the held keys and buttons. */
    public static void method_1424() {
        for (class_304 b : BY_KEY.values()) {
            // Mouse bindings are re-read here too and the window handle is ignored; the game's
            // KeyBinding re-reads only keyboard bindings, from the window's key state.
            b.pressed = b.type == class_3675.class_307.MOUSE ? class_3675.isMouseDown(b.code)
                    : class_3675.method_15987(0L, b.code);
        }
    }

    /** A press edge counts a press and presses; a release unpresses. */
    static void onKey(class_3675.class_307 type, int code, boolean down) {
        for (class_304 b : BY_KEY.values()) {
            if (b.type != type || b.code != code) continue;
            b.pressed = down;
            if (down) b.timesPressed++;
        }
    }

    /** Every binding released with no pending presses (a screen took the input). */
    public static void unpressAll() {
        for (class_304 b : BY_KEY.values()) {
            b.pressed = false;
            b.timesPressed = 0;
        }
    }

    /**
     * These are fixed English names; the game looks each key name up in the current language's
     * translations.
     */
    static String keyName(class_3675.class_307 type, int code) {
        if (type == class_3675.class_307.MOUSE) {
            return switch (code) {
                case 0 -> "Left Button";
                case 1 -> "Right Button";
                case 2 -> "Middle Button";
                default -> "Button " + (code + 1);
            };
        }
        if ((code >= 'A' && code <= 'Z') || (code >= '0' && code <= '9')) return String.valueOf((char) code);
        return switch (code) {
            case 32 -> "Space";
            case 256 -> "Escape";
            case 257 -> "Enter";
            case 258 -> "Tab";
            case 259 -> "Backspace";
            case 261 -> "Delete";
            case 340 -> "Left Shift";
            case 341 -> "Left Control";
            case 342 -> "Left Alt";
            case 344 -> "Right Shift";
            case 345 -> "Right Control";
            case 346 -> "Right Alt";
            default -> "Key " + code;
        };
    }
}
