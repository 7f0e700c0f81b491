package com.dalbera.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 2 and 3: the server's two payload receivers. */
class ServerPayloadTest {

    @BeforeEach
    void fresh() {
        Game.reset();
    }

    @Test
    void openRequestAnswersWithTheEntityNbt() {
        int id = Game.id(Game.run("spawn text 0 65 3 {text:\"Hi\",Tags:[\"t\"]}"));
        String out = Game.run("payload open " + id);
        assertTrue(out.contains("[payload] dee:open_screen OpenScreen[entityId=" + id), out);
        assertTrue(out.contains("Tags:[\"t\"]") && out.contains("text:\"Hi\""), out);
    }

    @Test
    void applyMergesAllowedKeysAndRemovesListedOnes() {
        int id = Game.id(Game.run("spawn text 0 65 3 {text:\"Hi\",billboard:\"center\"}"));
        Game.run("payload apply " + id + " {text:\"Bye\",Pos:[9d,9d,9d],__remove:{billboard:1b}}");
        String world = Game.run("world");
        assertTrue(world.contains("text:\"Bye\""), world);
        assertFalse(world.contains("billboard"), world);
        assertTrue(world.contains("0.00000 65.00000 3.00000"), world);
    }
}
