// Stand-in for Minecraft's InputUtil (intermediary class_3675): the raw held keys and mouse buttons.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/**
 * Raw input state. The launcher drives it with {@link #setKey} (GLFW key codes) and {@link #setMouse}
 * (0 left, 1 right, 2 middle). A press edge counts a press on the bound key bindings and a release
 * unpresses them; while a screen is open presses are not passed to the bindings.
 */
public final class class_3675 {
    private static final Set<Integer> KEYS = new HashSet<>();
    private static final Set<Integer> BUTTONS = new HashSet<>();

    private class_3675() {}

    /** Key binding input kind. */
    public enum class_307 {
        /** KEYSYM: a keyboard key by GLFW code. */
        field_1668,
        /** A mouse button by number (0 left, 1 right, 2 middle). */
        MOUSE
    }

    /** isKeyPressed: whether the keyboard key is held. */
    public static boolean method_15987(long handle, int code) {
        return KEYS.contains(code);
    }

    public static boolean isMouseDown(int button) {
        return BUTTONS.contains(button);
    }

    public static void setKey(int glfwCode, boolean down) {
        update(class_307.field_1668, glfwCode, down, down ? KEYS.add(glfwCode) : KEYS.remove(glfwCode));
    }

    public static void setMouse(int button, boolean down) {
        update(class_307.MOUSE, button, down, down ? BUTTONS.add(button) : BUTTONS.remove(button));
    }

    private static void update(class_307 type, int code, boolean down, boolean changed) {
        if (!down) {
            class_304.onKey(type, code, false);
            return;
        }
        class_310 client = class_310.method_1551();
        boolean screenOpen = client != null && client.field_1755 != null;
        if (changed && !screenOpen) class_304.onKey(type, code, true);
    }
}
