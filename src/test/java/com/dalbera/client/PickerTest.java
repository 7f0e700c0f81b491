package com.dalbera.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The block / item picker, opened from the new-display form's Pick button. The 195x136 image sits at
 * leftPos 222, topPos 104: slot (col,row) at 231+18col, 122+18row; top tabs y 72..104, bottom tabs 240..272.
 */
class PickerTest {

    @BeforeEach
    void fresh() {
        Game.reset();
    }

    /** New-display form, switched to the type button at x, then its Pick button. */
    private static String openPicker(int typeX) {
        return Game.run("press g", "tick", "click " + typeX + " 12", "unclick " + typeX + " 12", "tick",
                "click 478 142", "unclick 478 142", "tick");
    }

    private static String click(int x, int y) {
        return Game.run("click " + x + " " + y, "unclick " + x + " " + y, "tick");
    }

    /** One render with the mouse over slot (col,row): the hovered entry's tooltip. */
    private static String hover(int col, int row) {
        return Game.run("screen " + (239 + 18 * col) + " " + (130 + 18 * row));
    }

    @Test
    void blockPickHandsBackTheDefaultStateAndCancelReturns() {
        String out = openPicker(60);
        assertTrue(out.contains("[screen] ItemPickerScreen Pick a block"), out);
        assertTrue(Game.run("screen").contains("Building Blocks"), "opens on the tab holding stone");
        out = click(320, 286); // Cancel
        assertTrue(out.contains("[screen] DisplayEditScreen"), out);
        assertTrue(Game.run("screen").contains("\"minecraft:stone\""));

        // the picker opens on the tab holding the current id
        out = Game.run("click 300 142", "type lever", "click 478 142", "unclick 478 142", "tick", "screen");
        assertTrue(out.contains("Redstone") && !out.contains("Building Blocks"), out);
        click(235, 90); // Building Blocks tab (top, column 0)
        out = click(275, 130); // oak_stairs
        assertTrue(out.contains("[screen] DisplayEditScreen"), out);
        assertTrue(Game.run("screen").contains("\"minecraft:oak_stairs\""));
        out = Game.run("click 273 344", "tick 2");
        assertTrue(out.contains("block_state:{Name:\"minecraft:oak_stairs\",Properties:{facing:\"north\","
                + "half:\"bottom\",shape:\"straight\",waterlogged:\"false\"}}"), out);
    }

    @Test
    void itemPickerShowsItemTabsAndHandsBackTheItem() {
        openPicker(110);
        assertTrue(Game.run("screen 262 255").contains("tooltip: Combat"), "bottom tab tooltip");
        click(262, 255); // Combat (bottom, column 1)
        String out = hover(0, 0);
        assertTrue(out.contains("Combat") && out.contains("tooltip: Diamond Sword"), out);
        out = click(239, 130);
        assertTrue(out.contains("[screen] DisplayEditScreen"), out);
        out = Game.run("screen");
        assertTrue(out.contains("\"minecraft:diamond_sword\""), out);
        assertTrue(Game.run("click 478 142", "unclick 478 142", "tick", "screen").contains("Combat"));
    }

    @Test
    void tabsScrollbarAndWheel() {
        openPicker(60);
        click(262, 255); // Combat holds no block: not shown, nothing changes
        assertTrue(Game.run("screen").contains("Building Blocks"));
        click(262, 90); // Colored Blocks (top, column 1): 51 entries, one row to scroll
        assertTrue(hover(0, 0).contains("tooltip: minecraft:terracotta"));
        Game.run("scroll 300 150 -1");
        assertTrue(hover(0, 0).contains("tooltip: minecraft:pink_wool"), "wheel down one row");
        Game.run("scroll 300 150 3");
        assertTrue(hover(0, 0).contains("tooltip: minecraft:terracotta"), "wheel back to the top");
        Game.run("click 400 125", "drag 400 234");
        assertTrue(hover(0, 0).contains("tooltip: minecraft:pink_wool"), "scrollbar dragged to the bottom");
        Game.run("drag 400 122", "unclick 400 122");
        assertTrue(hover(0, 0).contains("tooltip: minecraft:terracotta"), "scrollbar dragged to the top");
    }

    @Test
    void searchByWordsAndTagsReachesHiddenEntries() {
        openPicker(60);
        click(400, 90); // Search (top, right-aligned column 6)
        Game.run("type log oak");
        assertTrue(hover(0, 0).contains("tooltip: minecraft:oak_log"));
        assertFalse(hover(1, 0).contains("tooltip:"), "every word must match");
        Game.run("type birch oak");
        assertTrue(Game.run("screen").contains("Nothing found"));
        Game.run("type _stairs");
        assertTrue(hover(0, 0).contains("tooltip: minecraft:oak_stairs"), "ids match too");
        Game.run("type piston");
        assertTrue(hover(0, 0).contains("tooltip: minecraft:moving_piston"), "hidden registry entry");

        Game.run("type #logs");
        assertTrue(hover(1, 0).contains("tooltip: minecraft:birch_log") && !hover(2, 0).contains("tooltip:"));
        Game.run("type #mine:wool");
        assertTrue(hover(0, 0).contains("tooltip: minecraft:white_wool"));
        Game.run("type #other:wool");
        assertTrue(Game.run("screen").contains("Nothing found"));
        Game.run("type #");
        assertTrue(hover(0, 0).contains("tooltip: minecraft:oak_planks"), "any tagged entry, untagged skipped");

        Game.run("type ", "scroll 300 150 -10"); // 62 block items: the last one ends the tab
        assertTrue(hover(7, 4).contains("tooltip: minecraft:black_concrete"));
        assertFalse(hover(8, 4).contains("tooltip:"), "hidden entries stay out of the unsearched tab");
    }
}
