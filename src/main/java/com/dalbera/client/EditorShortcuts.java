package com.dalbera.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

/**
 * 에디터 키보드 단축키 — 키 상태의 눌림 순간을 폴링함.
 *
 * <ul>
 *   <li><b>Ctrl+Z</b> 되돌리기 · <b>Ctrl+Shift+Z</b> / <b>Ctrl+Y</b> 다시하기 — {@link EditorOps}.</li>
 *   <li><b>Ctrl+X</b> / <b>Ctrl+C</b> / <b>Ctrl+V</b> / <b>Ctrl+D</b> 잘라내기·복사·붙여넣기·복제 — {@link EditorOps}.</li>
 *   <li><b>Delete</b> 선택 삭제(Ctrl을 누른 동안은 동작 안 함).</li>
 *   <li><b>Ctrl+A</b> 주변 전체 선택.</li>
 *   <li><b>Ctrl+G</b> 선택 그룹 · <b>Ctrl+Shift+G</b> 그룹 해제.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class EditorShortcuts {

    private EditorShortcuts() {
    }

    /** Keys watched for press edges by {@link #poll}. */
    private static final int[] KEYS = {
            GLFW.GLFW_KEY_Z, GLFW.GLFW_KEY_Y, GLFW.GLFW_KEY_X,
            GLFW.GLFW_KEY_C, GLFW.GLFW_KEY_V, GLFW.GLFW_KEY_D,
            GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_G, GLFW.GLFW_KEY_DELETE
    };
    /**
     * held[i] belongs to KEYS[i]. A press fires only on the poll where that key goes from up to
     * down.
     */
    private static final boolean[] held = new boolean[KEYS.length];
    private static boolean helpHeld;

    public static boolean isDown(class_310 client, int key) {
        return class_3675.method_15987(client.method_22683().method_4490(), key);
    }

    /** {@code true} on the H press edge (help panel). */
    public static boolean helpPressed(class_310 client) {
        boolean now = isDown(client, GLFW.GLFW_KEY_H);
        // Holding H returns true only on the first call. It returns true again only after a call
        // sees H released.
        boolean fresh = now && !helpHeld;
        helpHeld = now;
        return fresh;
    }

    /** Multi-select bind held, or raw Left Ctrl held while that bind is on its default. */
    public static boolean ctrlDown(class_310 client) {
        var multi = DisplayEditClient.MULTI_SELECT;
        // Returns false until MULTI_SELECT has been set.
        if (multi == null) {
            return false;
        }
        return multi.method_1434()
                || (multi.method_1427() && isDown(client, GLFW.GLFW_KEY_LEFT_CONTROL));
    }

    /** The movement, jump, sneak and sprint binds. */
    private static class_304[] movementKeys(class_310 client) {
        return new class_304[]{
                client.field_1690.field_1894, client.field_1690.field_1881,
                client.field_1690.field_1913, client.field_1690.field_1849,
                client.field_1690.field_1903, client.field_1690.field_1832,
                client.field_1690.field_1867
        };
    }

    private static boolean suppressing;

    /**
     * While the modifier is held, force the movement binds released on every call; once it
     * drops, {@link #releaseMovement} hands them back.
     */
    public static void suppressMovement(class_310 client, boolean modifierHeld) {
        if (modifierHeld) {
            // The flag makes releaseMovement reset the binds only after a suppression, not on
            // every call with the modifier up.
            suppressing = true;
            for (var k : movementKeys(client)) {
                k.method_23481(false);
            }
        } else {
            releaseMovement();
        }
    }

    /** Stop suppressing and let the binds re-read their key state. */
    public static void releaseMovement() {
        if (!suppressing) {
            return;
        }
        suppressing = false;
        class_304.method_1424();
    }

    /** Left/Right Shift held (raw key state). */
    public static boolean shiftDown(class_310 client) {
        return isDown(client, GLFW.GLFW_KEY_LEFT_SHIFT) || isDown(client, GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    /**
     * Record the current key states without firing anything, so keys already held don't
     * count as fresh presses on the next {@link #poll}.
     */
    public static void sync(class_310 client) {
        for (int i = 0; i < KEYS.length; i++) {
            held[i] = isDown(client, KEYS[i]);
        }
    }

    /**
     * Fire the shortcut for every key that went down since the last poll or {@link #sync}.
     */
    public static void poll(class_310 client) {
        // The modifiers are read once, so every key fired in this poll sees the same Ctrl and
        // Shift state.
        boolean ctrl = ctrlDown(client);
        boolean shift = shiftDown(client);
        for (int i = 0; i < KEYS.length; i++) {
            boolean now = isDown(client, KEYS[i]);
            boolean fresh = now && !held[i];
            // held is updated before any skip. A key already held when Ctrl goes down therefore
            // does not fire until it is pressed again.
            held[i] = now;
            if (!fresh) {
                continue;
            }
            int key = KEYS[i];
            // Delete is checked before the Ctrl filter because it is the only shortcut that acts
            // without Ctrl.
            if (key == GLFW.GLFW_KEY_DELETE) {
                if (!ctrl) {
                    EditorOps.deleteSelection(client, false); // Ctrl+Delete does nothing
                }
                continue;
            }
            if (!ctrl) {
                continue; // the remaining keys only act as Ctrl chords
            }
            if (key == GLFW.GLFW_KEY_Z) {
                // Ctrl+Shift+Z redoes, Ctrl+Z undoes.
                if (shift) {
                    EditorOps.redo(client);
                } else {
                    EditorOps.undo(client);
                }
            } else if (key == GLFW.GLFW_KEY_Y) {
                EditorOps.redo(client);
            } else if (key == GLFW.GLFW_KEY_X) {
                EditorOps.deleteSelection(client, true);
            } else if (key == GLFW.GLFW_KEY_C) {
                EditorOps.copy(client);
            } else if (key == GLFW.GLFW_KEY_V) {
                EditorOps.paste(client);
            } else if (key == GLFW.GLFW_KEY_D) {
                EditorOps.duplicate(client);
            } else if (key == GLFW.GLFW_KEY_A) {
                GizmoEditor.selectAllNearby(client);
            } else if (key == GLFW.GLFW_KEY_G) {
                if (shift) {
                    GizmoEditor.ungroupSelection();
                } else {
                    GizmoEditor.groupSelection();
                }
            }
        }
    }
}
