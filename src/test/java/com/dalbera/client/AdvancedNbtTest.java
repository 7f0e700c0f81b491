/*
 * Drives the advanced NBT screen through Game.run console commands and the click and type helpers
 * from FormTest, then checks the text dumps those calls return. One test edits raw rows and checks
 * that Done carries the edits back to the edit form and on into the summon command. The other
 * shrinks the window and checks that the mouse wheel moves the row list one row per event. Each
 * test starts from Game.reset.
 */
package com.dalbera.client;

import static com.dalbera.client.FormTest.click;
import static com.dalbera.client.FormTest.type;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_310;

/** The advanced NBT screen. */
class AdvancedNbtTest {

    @BeforeEach
    void fresh() {
        Game.reset();
    }

    @Test
    void rawFieldsEditTheDraftAndDoneKeepsThem() {
        // Pressing g with nothing aimed, then ticking, opens a new-display form; the next click
        // switches it to the advanced screen.
        Game.run("press g", "tick");
        String out = click("\"Advanced NBT\"");
        assertTrue(out.contains("[screen] AdvancedNbtScreen"), out);
        String screen = Game.run("screen");
        // A dump line gives index, widget kind, x, y, width, height, visibility, activity and
        // quoted content; text fields #0 through #10 with no #11 mean eleven rows.
        assertTrue(screen.contains("#0 textfield 250 30 270 20 visible active \"\"Text\"\"")
            && screen.contains("#10 textfield") && !screen.contains("#11 textfield"), screen);
        assertTrue(screen.contains("teleport_duration"), screen);
        type("#3 ", "2.5f");
        type("#2 ", "{sky:");
        // Unparseable SNBT stays in the field but its line ends in the red colour #FFFF5555.
        assertTrue(Game.run("screen").contains("\"{sky:\" #FFFF5555"));
        // A blank row, here a single space, drops the key: the reopened screen shows #0 empty and
        // the summon has no text.
        type("#0 ", " ");
        out = click("\"Done\"");
        assertTrue(out.contains("[screen] DisplayEditScreen"), out);
        click("\"Advanced NBT\"");
        screen = Game.run("screen");
        assertTrue(screen.contains("\"2.5f\"") && screen.contains("#0 textfield 250 30 270 20 visible active \"\""), screen);
        click("\"Done\"");
        out = click("\"Create\"") + Game.run("tick");
        // Only the valid view_range edit reaches the summon.
        assertTrue(out.contains("view_range:2.5f") && !out.contains("text:") && !out.contains("brightness"), out);

        // A block display lists block_state first.
        Game.run("press g", "tick");
        click("\"Block\"");
        click("\"Advanced NBT\"");
        assertTrue(Game.run("screen").contains("#0 textfield 250 30 270 20 visible active \"{Name:\"minecraft:stone\"}\""));
    }

    @Test
    void wheelScrollsTheRowsOneAtATime() {
        Game.run("press g", "tick");
        click("\"Advanced NBT\"");
        // A shorter window shows seven of the eleven rows.
        class_310 client = class_310.method_1551();
        // Re-laid out at 640 by 240, the screen has room for seven rows, so #7 is parked at y 0,
        // hidden and inactive.
        client.field_1755.initScreen(client, 640, 240);
        String screen = Game.run("screen");
        assertTrue(screen.contains("#7 textfield 250 0 270 20 hidden inactive"), screen);
        // A negative amount scrolls down one row: #0 hides and #1 takes the top slot at y 30.
        Game.run("scroll 300 100 -3");
        screen = Game.run("screen");
        assertTrue(screen.contains("#0 textfield 250 30 270 20 hidden inactive")
            && screen.contains("#1 textfield 250 30 270 20 visible active"), screen);
        assertFalse(screen.contains("#FFB0B0B0 text\n"), screen);
        // The last of these five downward steps is clamped, because top row 4 already puts #10 in
        // the seventh slot at y 30 + 6 × 24 = 174.
        Game.run("scroll 300 100 -1", "scroll 300 100 -1", "scroll 300 100 -1", "scroll 300 100 -1");
        screen = Game.run("screen");
        assertTrue(screen.contains("#10 textfield 250 174 270 20 visible active"), screen);
        // Any amount moves one row.
        Game.run("scroll 300 100 5");
        // The positive amount of 5 still moved up just one row, from top row 4 to 3.
        assertTrue(Game.run("screen").contains("#3 textfield 250 30 270 20 visible active"));
    }
}
