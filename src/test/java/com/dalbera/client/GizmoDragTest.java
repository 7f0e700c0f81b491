package com.dalbera.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Dragging the gizmo. The unit block at -0.5 65.1 2.5 has its pivot (the cube's centre) at
 * 0 65.6 3, three blocks ahead: the arm is 0.6 long, so with the player at x = 0.4 the ray crosses the X handle
 * (or the Z rotation ring at x = 0.54), and moving the player along X drags along it.
 */
class GizmoDragTest {

    private String id;

    @BeforeEach
    void fresh() {
        Game.reset();
        id = Game.uuid(Game.run("spawn block -0.5 65.1 2.5 {block_state:{Name:\"minecraft:stone\"}}"));
    }

    /** Starts the gizmo in the given hotbar mode, grabs at (x, y) and drags to (x2, y2), still holding. */
    private static String grab(int slot, String from, String to) {
        return Game.run("press g", "tick", "hold " + slot, "tick", "release " + slot,
                "player " + from + " 0 0", "tick", "hold mouse1", "tick", "player " + to + " 0 0", "tick");
    }

    @Test
    void moveAlongXPreviewsThenSendsOneTpAndUndoesInOneStep() {
        grab(1, "0.4 64 0", "1.4 64 0");
        String preview = Game.run("world", "hud");
        assertTrue(preview.contains("block_display 0.50000 65.10000 2.50000"), preview);
        assertTrue(preview.contains("Gizmo: Move") && preview.contains("Δ 1.00  0.00  0.00"), preview);

        String sent = Game.run("release mouse1", "tick 2");
        assertTrue(sent.contains("[command] tp " + id + " 0.50000 65.10000 2.50000"), sent);

        String undo = Game.run("hold lctrl", "hold z", "tick", "release z", "release lctrl", "tick 2");
        assertTrue(undo.contains("[chat] Undid: Move"), undo);
        assertTrue(undo.contains("[command] tp " + id + " -0.50000 65.10000 2.50000"), undo);
    }

    @Test
    void rotateAboutZKeepsTheCubeCentre() {
        // From the ring's +X point to its +Y point: a quarter turn about Z.
        grab(2, "0.54 63.98 0", "0 64.52 0");
        String out = Game.run("hud", "release mouse1", "tick 2");
        assertTrue(out.contains("Gizmo: Rotate") && out.contains("90.0°"), out);
        // The half-extent (0.5, 0.5) turned to (-0.5, 0.5): the translation makes up the difference.
        assertTrue(out.contains("[command] data merge entity " + id + " {transformation:{left_rotation:[0.0f,0.0f,0.7071068f,0.7071068f],"
                + "right_rotation:[0.0f,0.0f,0.0f,1.0f],translation:[1.0f,0.0f,0.0f],scale:[1.0f,1.0f,1.0f]}}"), out);
        assertFalse(out.contains("[command] tp"), out);

        // The display was spawned with no transformation: undo sends the identity it had back.
        String undo = Game.run("hold lctrl", "hold z", "tick", "release z", "release lctrl", "tick 2");
        assertTrue(undo.contains("[command] data modify entity " + id + " transformation set value {left_rotation:[0.0f,0.0f,0.0f,1.0f],"
                + "right_rotation:[0.0f,0.0f,0.0f,1.0f],translation:[0.0f,0.0f,0.0f],scale:[1.0f,1.0f,1.0f]}"), undo);
    }

    @Test
    void scaleAlongXKeepsTheCubeCentreAndUseCancels() {
        grab(3, "0.4 64 0", "0.8 64 0");
        String preview = Game.run("world");
        assertTrue(preview.contains("translation:[-0.5f,0.0f,0.0f],scale:[2.0f,1.0f,1.0f]"), preview);

        String cancelled = Game.run("hold mouse2", "tick", "world", "release mouse1", "release mouse2", "tick 3");
        assertTrue(cancelled.contains("translation:[0.0f,0.0f,0.0f],scale:[1.0f,1.0f,1.0f]"), cancelled);
        assertFalse(cancelled.contains("[command]"), cancelled);

        String scaled = Game.run("player 0.4 64 0 0 0", "hold mouse1", "tick", "player 0.8 64 0 0 0", "tick", "release mouse1", "tick 2");
        assertTrue(scaled.contains("[command] data merge entity " + id + " {transformation:{left_rotation:[0.0f,0.0f,0.0f,1.0f],"
                + "right_rotation:[0.0f,0.0f,0.0f,1.0f],translation:[-0.5f,0.0f,0.0f],scale:[2.0f,1.0f,1.0f]}}"), scaled);
    }

    @Test
    void aMultiSelectionMovesAndScalesAsOneRigidBody() {
        Game.reset();
        String a = Game.uuid(Game.run("spawn text -1 65.6 3 {text:\"A\"}"));
        String b = Game.uuid(Game.run("spawn text 1 65.6 3 {text:\"B\"}"));
        // Ctrl+A selects both; their pivot (0 65.6 3) is dead ahead, so the centre handle is under the crosshair.
        Game.run("player -1 64 0 0 0", "press g", "tick", "hold 1", "tick", "release 1", "player 0 64 0 0 0",
                "hold lctrl", "hold a", "tick", "release a", "release lctrl", "tick");
        String moved = Game.run("hold mouse1", "tick", "player 1 64 0 0 0", "tick", "release mouse1", "tick 3");
        assertTrue(moved.contains("[command] tp " + a + " 0.00000 65.60000 3.00000"), moved);
        assertTrue(moved.contains("[command] tp " + b + " 2.00000 65.60000 3.00000"), moved);

        // Scale by 2 about the pivot (now 1 65.6 3): looking up ln 2 / 0.03 degrees doubles the size.
        String scaled = Game.run("hold 3", "tick", "release 3", "tick 12", "hold mouse1", "tick",
                "player 1 64 0 0 -23.104906", "tick", "release mouse1", "tick 3");
        assertTrue(scaled.contains("[command] tp " + a + " -1.00000 65.60000 3.00000"), scaled);
        assertTrue(scaled.contains("[command] tp " + b + " 3.00000 65.60000 3.00000"), scaled);
        assertTrue(scaled.contains("scale:[2.0f,2.0f,2.0f]"), scaled);
    }
}
