/*
 * Exercises EditorHistory directly with steps whose undo and redo actions only record into a list,
 * checks EntitySnapshot.restore on displays spawned into the client world, and watches how queued
 * commands leave through the connection. Each test resets the game and empties the history first,
 * because the history is reached through static calls and would otherwise carry steps from one
 * test into the next.
 */
package com.dalbera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8113;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** EditorHistory's rules, EntitySnapshot.restore, and the command outbox. */
class HistoryTest {

    @BeforeEach
    void fresh() {
        Game.reset();
        EditorHistory.clear();
    }

    @Test
    void keepsTheLatestHundredStepsAndUndoesAndRedoesInOrder() {
        List<String> log = new ArrayList<>();
        for (int i = 0; i <= 100; i++) {
            // The loop variable is copied because the lambdas need an effectively final value.
            int n = i;
            EditorHistory.push(class_2561.method_43470("s" + n), () -> log.add("u" + n), () -> log.add("r" + n));
        }
        int undone = 0;
        while (EditorHistory.undo() != null) undone++;
        assertEquals(100, undone);
        assertEquals("u100", log.get(0));
        assertEquals("u1", log.get(99)); // step 0, the oldest, was dropped
        log.clear();
        // redo replays from the oldest undone step, s1, and returns that step's label.
        assertEquals("s1", EditorHistory.redo().getString());
        assertEquals("s2", EditorHistory.redo().getString());
        assertEquals("s2", EditorHistory.undo().getString());
        assertEquals(List.of("r1", "r2", "u2"), log);

        EditorHistory.push(class_2561.method_43470("fresh"), () -> {}, () -> {});
        assertNull(EditorHistory.redo()); // a fresh push drops what was undone
    }

    @Test
    void restoreSendsOnlyTheDifferences() {
        // Four displays differing from a in one way each: one block along x, a yaw of 90, and a
        // different text with line_width and no billboard.
        class_8113 a = display(Game.run("spawn text 0 65.5 3 {text:\"A\",billboard:\"center\"}"));
        class_8113 moved = display(Game.run("spawn text 1 65.5 3 {text:\"A\",billboard:\"center\"}"));
        class_8113 turned = display(Game.run("spawn text 0 65.5 3 {text:\"A\",billboard:\"center\",Rotation:[90f,0f]}"));
        class_8113 other = display(Game.run("spawn text 0 65.5 3 {text:\"B\",line_width:50}"));
        EntitySnapshot target = EntitySnapshot.of(a);
        String id = a.method_5845();

        // An identical snapshot yields no commands at all.
        assertEquals(List.of(), EntitySnapshot.restore(target, EntitySnapshot.of(a)));
        // Only the position differs, so one tp back to the target's position and rotation is
        // enough.
        assertEquals(List.of("tp " + id + " 0.00000 65.50000 3.00000 0.000 0.000"),
                EntitySnapshot.restore(target, EntitySnapshot.of(moved)));
        assertEquals(1, EntitySnapshot.restore(target, EntitySnapshot.of(turned)).size());
        // The target has no line_width, so restore removes it rather than setting a value; the
        // text and billboard are set back.
        assertEquals(List.of("data modify entity " + id + " text set value \"A\"",
                        "data remove entity " + id + " line_width",
                        "data modify entity " + id + " billboard set value \"center\""),
                EntitySnapshot.restore(target, EntitySnapshot.of(other)));
        // Without a current snapshot, every part of the target is sent.
        List<String> fromNothing = EntitySnapshot.restore(target, null);
        assertEquals(4, fromNothing.size()); // tp, text, billboard and the transformation every display has
        assertTrue(fromNothing.get(0).startsWith("tp " + id), fromNothing.toString());
    }

    @Test
    void commandsGoOutSixATickAndAreDroppedWithoutAConnection() {
        Game.run("spawn text 0 65.5 3 {text:\"A\"}");
        // 1 + 4 (x -3, -1, 1, 3) + 2 (x -2, 2) gives the seven displays.
        for (int x = -3; x <= 3; x += 2) Game.run("spawn text " + x + " 65.5 6 {text:\"B\"}");
        for (int x = -2; x <= 2; x += 4) Game.run("spawn text " + x + " 66.5 6 {text:\"C\"}");
        // Seven displays selected, then Delete queues seven kills.
        Game.run("press g", "tick", "hold lctrl", "hold a", "tick", "release a", "release lctrl", "tick");
        Game.run("hold delete", "tick", "release delete");
        // Six kills go out on the first tick, and the seventh on the next.
        assertEquals(6, kills(Game.run("tick")));
        assertEquals(1, kills(Game.run("tick")));

        Game.run("hold lctrl", "hold z", "tick", "release z", "release lctrl"); // undo queues seven summons
        class_310 client = class_310.method_1551();
        class_634 handler = client.networkHandler;
        // The queued summons meet no connection on this tick; finally puts the handler back so
        // later tests keep sending.
        client.networkHandler = null;
        try {
            Game.run("tick");
        } finally {
            client.networkHandler = handler;
        }
        // Nothing held back from the unconnected tick appears once the connection returns.
        assertFalse(Game.run("tick 3").contains("[command]"));
    }

    private static int kills(String out) {
        // The -1 limit keeps trailing empty pieces, so the piece count minus one is the number of
        // kills, even when one ends the output.
        return out.split("\\[command\\] kill", -1).length - 1;
    }

    private static class_8113 display(String spawnOutput) {
        return (class_8113) class_310.method_1551().field_1687.method_8469(Game.id(spawnOutput));
    }
}
