/*
 * Tests the form's Create, Apply, Place and Delete actions, and supplies the click, type and
 * openAimed helpers that the other form tests import. The helpers parse the screen dump, where
 * each widget line gives index, kind, x, y, width and height. They act through Game.run input
 * commands. Create, Apply and Delete are each checked to record one undo step in EditorHistory.
 */
package com.dalbera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The form's Create, Apply, Place and Delete. */
class FormTest {

    /** The block display the brief puts under the crosshair. */
    static final String BLOCK = "spawn block -0.5 65.1 2.5 ";

    @BeforeEach
    void fresh() {
        Game.reset();
    }

    /** Clicks (press and release) the centre of the visible child whose `screen` line contains needle,
     *  e.g. "\"Apply\"" or "#5 ". */
    static String click(String needle) {
        String dump = Game.run("screen");
        for (String line : dump.split("\n")) {
            // Only a visible, active widget is clicked, so rows scrolled out of the box are
            // skipped and the first match wins.
            if (!line.contains(needle) || !line.contains(" visible active")) continue;
            String[] p = line.trim().split(" ");
            // The centre comes from the dump fields: for #0 textfield 250 30 270 20 it is 250 +
            // 135 = 385 and 30 + 10 = 40.
            int x = Integer.parseInt(p[2]) + Integer.parseInt(p[4]) / 2;
            int y = Integer.parseInt(p[3]) + Integer.parseInt(p[5]) / 2;
            // Sends both a press and a release and returns their combined output.
            return Game.run("click " + x + " " + y, "unclick " + x + " " + y);
        }
        throw new AssertionError("no visible " + needle + " in:\n" + dump);
    }

    /** Focuses the field matched by needle and types text into it. */
    static String type(String needle, String text) {
        // Clicking focuses the field, so the typed text goes to it.
        click(needle);
        return Game.run("type " + text);
    }

    /** Opens the form for the display under the crosshair. */
    static String openAimed(String spawn) {
        // Sneaking, a mouse2 press and one tick open the form for the aimed display; sneak is
        // switched off again afterwards.
        String out = Game.run(spawn, "sneak on", "press mouse2", "tick", "sneak off");
        assertTrue(out.contains("[screen] DisplayEditScreen"), out);
        return out;
    }

    @Test
    void createSwitchesTypeAndSendsOneAlignedSummonRecordedForUndo() {
        // At x 3.7, z -2.2 and facing yaw 90, the block display snaps to 3 and -3 and still gets
        // rotation 0, 0.
        Game.run("player 3.7 64 -2.2 90 0", "press g", "tick");
        click("\"Item\"");
        assertTrue(Game.run("screen").contains("New Item Display"));
        click("\"Block\"");
        assertTrue(Game.run("screen").contains("\"Auto align to grid: On\""));
        String out = click("\"Create\"") + Game.run("tick 2");
        assertTrue(out.contains("[screen] none"), out);
        // Exactly one summon is sent, counted by splitting with limit -1.
        assertEquals(1, out.split("\\[command\\] summon", -1).length - 1, out);
        assertTrue(out.contains("[command] summon minecraft:block_display 3.000000 64.000000 -3.000000 {"), out);
        assertTrue(out.contains("Rotation:[0.0f,0.0f]") && out.contains("Name:\"minecraft:stone\""), out);
        // Undoing returns a step labelled create, and the next tick kills the summoned uuid.
        assertEquals("create", EditorHistory.undo().getString());
        assertTrue(Game.run("tick").matches("(?s).*\\[command\\] kill [0-9a-f-]{36}.*"));
    }

    @Test
    void applySendsTheWholeDiffAsOneUndoStep() {
        // The display starts with glow 255 and tag a; the edits below change the block, billboard
        // and tag, clear #5 and set x.
        String uuid = Game.uuid(openAimed(BLOCK + "{block_state:{Name:\"minecraft:stone\"},glow_color_override:255,Tags:[\"a\"]}"));
        type("#0 ", "minecraft:oak_stairs");
        type("#2 ", "facing=east");
        click("\"Billboard: Fixed\"");
        type("#5 ", "");
        Game.run("scroll 300 200 -20");
        type("#16 ", "b");
        // With no transformation, x 3.2 snaps to 3.0, which matches the tp.
        type("#8 ", "3.2");
        String out = click("\"Apply\"") + Game.run("tick 2");
        assertTrue(out.contains("[screen] none"), out);
        String u = " entity " + uuid + " ";
        // The commands come in a fixed order: merge, modify, remove, tag remove, tag add, then tp.
        String expected = "[command] data merge" + u + "{billboard:\"vertical\"}\n"
            + "[command] data modify" + u + "block_state set value {Name:\"minecraft:oak_stairs\",Properties:{";
        assertTrue(out.contains(expected) && out.contains("facing:\"east\""), out);
        assertTrue(out.contains("[command] data remove" + u + "glow_color_override\n"
            + "[command] tag " + uuid + " remove a\n[command] tag " + uuid + " add b\n"
            + "[command] tp " + uuid + " 3.000000 65.100000 2.500000 0.000 0.000"), out);
        // All of Apply is one edit step, so a second undo finds nothing.
        assertEquals("edit", EditorHistory.undo().getString());
        assertNull(EditorHistory.undo());
    }

    @Test
    void placeMovesTheDraftToThePlayerAndThePauseMenuCancels() {
        Game.run("press g", "tick", "scroll 300 200 -20");
        // Sets #14 to 7 so that the position can be seen to survive the cancel.
        type("#14 ", "7");
        String out = click("\"Place\"");
        assertTrue(out.contains("[screen] none") && out.contains("[chat] Walk to the spot and press"), out);
        // The pause menu cancels: the form is back, its position unchanged.
        out = Game.run("press escape", "tick");
        assertTrue(out.contains("[chat] Placement cancelled") && out.contains("[screen] DisplayEditScreen"), out);
        assertTrue(Game.run("screen").contains("active \"7.0\""));
        // The editor key puts it at the player's feet.
        click("\"Place\"");
        // Pressing g at 2.25, 70, -4 places the draft at the player's feet and reopens the form.
        out = Game.run("player 2.25 70 -4 0 0", "press g", "tick");
        assertTrue(out.contains("[chat] Placed at 2.25 70.00 -4.00") && out.contains("[screen] DisplayEditScreen"), out);
        String screen = Game.run("screen");
        assertTrue(screen.contains("\"2.25\"") && screen.contains("\"70.0\"") && screen.contains("\"-4.0\""), screen);
    }

    @Test
    void deleteArmsThenKillsUndoablyAndForgetsTheGroup() {
        String a = Game.run(BLOCK + "{block_state:{Name:\"minecraft:stone\"}}");
        String b = Game.run("spawn block 5 65 5 {block_state:{Name:\"minecraft:stone\"}}");
        UUID ua = UUID.fromString(Game.uuid(a)), ub = UUID.fromString(Game.uuid(b));
        DisplayGroups.create(List.of(ua, ub), "g");
        // With the block display already under the crosshair, a plain tick is enough for openAimed
        // to open its form.
        openAimed("tick");
        // The first Delete click only arms the button and relabels it Confirm?, with no screen
        // change.
        String out = click("\"Delete\"");
        assertFalse(out.contains("[screen]"), out);
        assertTrue(Game.run("screen").contains("\"Confirm?\""));
        out = click("\"Confirm?\"") + Game.run("tick");
        assertTrue(out.contains("[command] kill " + ua) && out.contains("[screen] none"), out);
        // The kill also makes DisplayGroups forget a.
        assertNull(DisplayGroups.groupOf(ua));
        assertEquals("delete", EditorHistory.undo().getString());
        // Undoing the delete summons the display back on the next tick.
        assertTrue(Game.run("tick").contains("[command] summon "));
    }
}
