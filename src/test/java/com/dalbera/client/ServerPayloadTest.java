/*
 * Sends the mod's two payloads straight to the server through "payload" action lines and checks
 * the reply, the world afterwards and the log. Every test resets first, so the player is at 0 64 0
 * in creative and the only entities are the ones the test spawns.
 */
package com.dalbera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The server's two payload receivers. */
class ServerPayloadTest {

    @BeforeEach
    void fresh() {
        Game.reset();
    }

    @Test
    void openRequestAnswersWithTheEntityNbt() {
        int id = Game.id(Game.run("spawn text 0 65 3 {text:\"Hi\",Tags:[\"t\"]}"));
        String out = Game.run("payload open " + id);
        // The reply carries the entity's NBT, custom tags included.
        assertTrue(out.contains("[payload] dee:open_screen OpenScreen[entityId=" + id), out);
        assertTrue(out.contains("Tags:[\"t\"]") && out.contains("text:\"Hi\""), out);
    }

    @Test
    void applyMergesAllowedKeysAndRemovesListedOnesEvenWhenAlsoSet() {
        int id = Game.id(Game.run("spawn text 0 65 3 {text:\"Hi\",billboard:\"center\",line_width:100}"));
        // Pos is in the merge but the display stays at 0 65 3, and line_width is dropped even
        // though the same payload sets it.
        Game.run("payload apply " + id + " {text:\"Bye\",line_width:50,Pos:[9d,9d,9d],__remove:{billboard:1b,line_width:1b}}");
        String world = Game.run("world");
        assertTrue(world.contains("text:\"Bye\""), world);
        assertFalse(world.contains("billboard"), world);
        assertFalse(world.contains("line_width"), world);
        assertTrue(world.contains("0.00000 65.00000 3.00000"), world);
    }

    @Test
    void failedChecksAreOnlyLoggedAndTheFirstFailingOneIsTheReason() {
        // The player is at 0 64 0, so z 16 is exactly 16 blocks away and z 16.1 just beyond.
        int near = Game.id(Game.run("spawn text 0 64 16 {text:\"Edge\"}")); // exactly 16 blocks: allowed
        int far = Game.id(Game.run("spawn text 0 64 16.1 {text:\"Far\"}"));
        String out = Game.run("payload open " + near);
        assertTrue(out.contains("[payload] dee:open_screen OpenScreen[entityId=" + near), out);

        assertRejected("payload open " + far, "16");
        assertRejected("payload open 999999", "(id 999999)");
        assertRejected("payload open " + serverPlayerId(), "text_display / block_display / item_display");
        Game.run("creative off");
        // Creative is checked first: a missing or far entity still logs the creative reason.
        assertRejected("payload open 999999", "크리에이티브");
        assertRejected("payload open " + far, "크리에이티브");
        assertRejected("payload apply " + near + " {text:\"Changed\"}", "크리에이티브");
        // The rejected apply left the text as it was.
        assertTrue(Game.run("world").contains("text:\"Edge\""));
    }

    /** The request is logged as one WARN line with the reason, and the player sees nothing. */
    private static void assertRejected(String action, String reason) {
        String out = Game.run(action);
        // Exactly one WARN piece, counted with split limit -1.
        assertEquals(1, out.split("WARN", -1).length - 1, out);
        assertTrue(out.contains(reason), out);
        assertFalse(out.contains("[payload]") || out.contains("[server-chat]"), out);
    }

    private static int serverPlayerId() {
        // Finds the player's entity in the server worlds, giving an id that exists but is not a
        // display.
        for (class_3218 w : class_310.method_1551().method_1576().method_3738())
            for (class_1297 e : w.entities()) if (e instanceof class_1657) return e.method_5628();
        throw new AssertionError("no server player");
    }
}
