/*
 * Tests the editor's keyboard shortcuts by feeding key and tick lines through Game.run and reading
 * the printed chat, command and HUD lines. Before each test, a fresh world gets one text display,
 * whose uuid is kept in id, and the gizmo is started with g. Most tests go through chord, which
 * holds Ctrl (and optionally left Shift) around one polled key. The grouping test also reads the
 * groups file under Game.dir, the temporary game folder.
 */
package com.dalbera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_310;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The keyboard shortcuts while the gizmo runs, their press edges and their Ctrl / Shift forms. */
class ShortcutsTest {

    /**
     * Uuid of the "Hi" display spawned at 0 65.5 3; fresh sets it again before every test.
     */
    private String id;

    @BeforeEach
    void fresh() {
        Game.reset();
        id = Game.uuid(Game.run("spawn text 0 65.5 3 {text:\"Hi\"}"));
        Game.run("press g", "tick");
    }

    /** Ctrl (plus lshift when shifted) + key, polled on one tick, then a few ticks for the outbox. */
    private static String chord(String key, boolean shift) {
        // When unshifted, "tick 0" takes the place of "hold lshift" so one argument list serves
        // both forms; lshift is released either way. The key is down for exactly one tick, and the
        // final two ticks let the queued commands print.
        return Game.run("hold lctrl", shift ? "hold lshift" : "tick 0", "hold " + key, "tick", "release " + key,
                "release lshift", "release lctrl", "tick 2");
    }

    /**
     * Splitting with limit -1 keeps trailing empty pieces, so the count stays right when the text
     * ends with part, and quote makes the brackets literal: "[c] X[c] X" split on "[c] X" gives
     * three empty pieces, 3 - 1 = 2.
     */
    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void copyPasteAtTheCursorThenUndoAndBothRedoForms() {
        assertTrue(chord("c", false).contains("[chat] Copied 1 display(s)"));
        // No block is aimed: the target is 4 blocks ahead of the eye (0 65.62 4); the copy's pivot was 0 65.5 3.
        String paste = chord("v", false);
        assertTrue(paste.contains("[chat] Pasted 1 display(s)"), paste);
        assertTrue(paste.contains("[command] summon text_display 0.00000 65.62000 4.00000"), paste);

        String undo = chord("z", false);
        assertTrue(undo.contains("[chat] Undid: paste") && undo.contains("[command] kill "), undo);
        // Ctrl+Shift+Z and Ctrl+Y both redo; after one redo there is nothing left, so Ctrl+Y then
        // reports that instead.
        String redo = chord("z", true);
        assertTrue(redo.contains("[chat] Redid: paste") && redo.contains("[command] summon "), redo);
        assertTrue(chord("y", false).contains("[chat] Nothing to redo"));
        assertTrue(chord("z", false).contains("[chat] Undid: paste"));
        assertTrue(chord("y", false).contains("[chat] Redid: paste"));
    }

    @Test
    void duplicateShiftsHalfABlockAndCutKillsAndFillsTheClipboard() {
        String dup = chord("d", false);
        // The copy lands half a block further along X and Z with Y unchanged: 0 65.5 3 becomes 0.5
        // 65.5 3.5.
        assertTrue(dup.contains("[command] summon text_display 0.50000 65.50000 3.50000"), dup);

        Game.reset();
        Game.run("spawn text 0 65.5 3 {text:\"Hi\"}", "press g", "tick");
        String cut = chord("x", false);
        assertTrue(cut.contains("[chat] Cut 1 display(s)") && cut.contains("[command] kill "), cut);
        // The paste can only succeed because the cut filled the clipboard.
        assertTrue(chord("v", false).contains("[chat] Pasted 1 display(s)"));
    }

    @Test
    void pressEdgesAndModifierForms() {
        // Letters without Ctrl, and Ctrl+Delete, do nothing.
        String idle = Game.run("hold c", "tick", "release c", "hold lctrl", "hold delete", "tick",
                "release delete", "release lctrl", "tick 2");
        assertFalse(idle.contains("[chat]") || idle.contains("[command]"), idle);
        // A key already down when Ctrl goes down does not fire; a held chord fires once.
        String held = Game.run("hold c", "tick", "hold lctrl", "tick 2", "release c", "tick", "hold c", "tick 3",
                "release c", "release lctrl", "tick");
        // The c held before Ctrl never fires; the second press, held for three ticks, fires
        // exactly once.
        assertEquals(1, count(held, "[chat] Copied 1 display(s)"), held);
        // Delete acts without Ctrl.
        String del = Game.run("hold delete", "tick", "release delete", "tick 2");
        assertTrue(del.contains("[chat] Deleted 1 display(s)") && del.contains("[command] kill " + id), del);
    }

    @Test
    void selectAllTakesOnScreenDisplaysWithin32Blocks() {
        // Side is 7 blocks ahead, far is 37 (beyond 32) and behind is out of view, so only id and
        // side are deleted.
        String side = Game.uuid(Game.run("spawn text 2 65.5 10 {text:\"Side\"}"));
        String far = Game.uuid(Game.run("spawn text 0 65.5 40 {text:\"Far\"}"));
        String behind = Game.uuid(Game.run("spawn text 0 65.5 -3 {text:\"Back\"}"));
        chord("a", false);
        String del = Game.run("hold delete", "tick", "release delete", "tick 2");
        assertTrue(del.contains("[chat] Deleted 2 display(s)"), del);
        assertTrue(del.contains("kill " + id) && del.contains("kill " + side), del);
        assertFalse(del.contains(far) || del.contains(behind), del);
    }

    @Test
    void groupAndUngroupAreKeptInTheGroupsFile() throws Exception {
        String other = Game.uuid(Game.run("spawn text 2 65.5 10 {text:\"Two\"}"));
        chord("a", false);
        chord("g", false);
        Path file = Game.dir.resolve("config/dee_groups.txt");
        String saved = Files.readString(file);
        assertTrue(saved.contains(id) && saved.contains(other), saved);
        // Grouping shows the pair as one item of 2 parts; after ungrouping, both remain selected.
        assertTrue(Game.run("hud").contains(": 2 parts"));

        chord("g", true);
        assertFalse(Files.readString(file).contains(id));
        assertTrue(Game.run("hud").contains("2 parts selected"));
    }

    @Test
    void movementIsHeldBackWhileCtrlIsDown() {
        var forward = class_310.method_1551().field_1690.field_1894;
        // While Ctrl is down the forward binding reads as not pressed even with w held; releasing
        // w at the end leaves no key down for the next test in this JVM.
        Game.run("hold w", "hold lctrl", "tick");
        assertFalse(forward.method_1434());
        Game.run("release lctrl", "tick");
        assertTrue(forward.method_1434());
        Game.run("release w", "tick");
    }
}
