package com.dalbera.client;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

/**
 * Client side undo/redo history of editor actions. Each entry holds a label and the
 * actions that undo and redo it.
 */
@Environment(EnvType.CLIENT)
public final class EditorHistory {

    private EditorHistory() {
    }

    @Environment(EnvType.CLIENT)
    public record Entry(class_2561 label, Runnable undo, Runnable redo) {
    }

    /**
     * The history is static, so all drafts and screens share one undo and one redo stack.
     */
    private static final int MAX = 100;
    private static final Deque<Entry> UNDO = new ArrayDeque<>();
    private static final Deque<Entry> REDO = new ArrayDeque<>();

    /** A fresh edit drops whatever was undone and keeps at most MAX undo steps. */
    public static void push(class_2561 label, Runnable undo, Runnable redo) {
        UNDO.addFirst(new Entry(label, undo, redo));
        REDO.clear();
        // The oldest steps at the tail are dropped once more than 100 are held.
        while (UNDO.size() > MAX) {
            UNDO.removeLast();
        }
    }

    /** @return the label of the undone step, or null when there was none. */
    public static class_2561 undo() {
        Entry entry = UNDO.pollFirst();
        if (entry == null) {
            return null;
        }
        // The undo action runs before the entry moves to the redo stack; redo mirrors this.
        entry.undo().run();
        REDO.addFirst(entry);
        return entry.label();
    }

    public static class_2561 redo() {
        Entry entry = REDO.pollFirst();
        if (entry == null) {
            return null;
        }
        entry.redo().run();
        UNDO.addFirst(entry);
        return entry.label();
    }

    public static void clear() {
        UNDO.clear();
        REDO.clear();
    }
}
