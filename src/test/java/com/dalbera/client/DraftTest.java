/*
 * Exercises Draft without a screen: the commands it builds from edits to a loaded entity, where
 * block displays snap their position, how the Tags list follows the tag rows, and the auto-align
 * setting kept in config/dee.properties. Each test resets the game and deletes that file, so the
 * setting starts at its default.
 */
package com.dalbera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_2487;
import net.minecraft.class_2522;

/** Draft's rules: the command diff, grid alignment, tag sync and the auto-align setting. */
class DraftTest {
    private static final String U = "00000000-0000-0000-0000-000000000001";

    @BeforeEach
    void fresh() throws Exception {
        Game.reset();
        Files.deleteIfExists(Game.dir.resolve("config/dee.properties"));
    }

    private static class_2487 nbt(String snbt) throws Exception {
        return class_2522.method_67315(snbt);
    }

    /**
     * Sets x again after the transformation, so snapping runs with that transformation in place.
     */
    private static Draft block(String transformation, double x) throws Exception {
        Draft d = Draft.forNew(x, 64, 0);
        d.setType(Draft.Type.BLOCK);
        d.set("transformation", nbt("{t:" + transformation + "}").method_10580("t"));
        d.setPosAxis(0, x);
        return d;
    }

    @Test
    void commandDiff() throws Exception {
        String loaded = "{Pos:[1d,2d,3d],Rotation:[0f,0f],billboard:\"center\",glow_color_override:5,"
            + "block_state:{Name:\"minecraft:oak_stairs\",Properties:{facing:\"east\"}},Tags:[\"a\",\"b\"]}";
        Draft d = new Draft(U, nbt(loaded), Draft.Type.BLOCK);
        // Loaded and left unedited, the draft sends no commands.
        assertEquals(List.of(), d.buildCommands());

        d.set("block_state", nbt("{s:{Name:\"minecraft:oak_stairs\"}}").method_10580("s"));
        d.setString("billboard", "fixed");
        d.remove("glow_color_override");
        d.setTagRow(0, " c ");
        d.addTagRow();
        d.setTagRow(2, "c");
        d.setRotAxis(0, 90);
        // Plain values go out as merges, a replaced compound as a modify, then removals, tag
        // removals, tag additions, and a tp last with six-decimal coordinates and three-decimal
        // angles. Rows become c, b, c after trimming, so a is removed and c is added once.
        assertEquals(List.of(
            "data merge entity " + U + " {billboard:\"fixed\"}",
            "data modify entity " + U + " block_state set value {Name:\"minecraft:oak_stairs\"}",
            "data remove entity " + U + " glow_color_override",
            "tag " + U + " remove a",
            "tag " + U + " add c",
            "tp " + U + " 1.000000 2.000000 3.000000 90.000 0.000"), d.buildCommands());
    }

    @Test
    void gridAlignment() throws Exception {
        // Identity rotations, with the x translation and x scale filled in by each case.
        String id = "{left_rotation:[0f,0f,0f,1f],right_rotation:[0f,0f,0f,1f],translation:[%sf,0f,0f],scale:[%sf,1f,1f]}";
        // Translation -0.5 centres the unit block on x.5.
        assertEquals(2.5, block(String.format(id, "-0.5", "1"), 3.2).getPos()[0], 1e-9);
        // A negative scale puts the box below the position: 5.3 -> 5.
        assertEquals(5.0, block(String.format(id, "0", "-1"), 5.3).getPos()[0], 1e-9);
        // Just under a grid line stays on it (the epsilon).
        assertEquals(3.0, block(String.format(id, "0", "1"), 2.9999999).getPos()[0], 1e-9);
        // Any rotation falls back to floor, translation ignored.
        assertEquals(3.0, block("{left_rotation:[0f,0.1f,0f,1f],translation:[-0.5f,0f,0f]}", 3.7).getPos()[0], 1e-9);
        // A 45 yaw set on the draft also counts as rotation, so 3.7 floors to 3.0 instead of the
        // 3.5 that translation -0.5 would give.
        Draft yawed = block(String.format(id, "-0.5", "1"), 3.2);
        yawed.setRotAxis(0, 45);
        yawed.setPosAxis(0, 3.7);
        assertEquals(3.0, yawed.getPos()[0], 1e-9);
        // Text displays never snap.
        Draft text = Draft.forNew(3.7, 64.2, 0);
        assertEquals(3.7, text.getPos()[0], 1e-9);
    }

    @Test
    void tagSyncLeavesNoEmptyTagsUnlessSomeWereLoaded() throws Exception {
        // A fresh draft has a Tags key only while some row is non-blank.
        Draft fresh = Draft.forNew(0, 64, 0);
        fresh.addTagRow();
        fresh.setTagRow(0, "x");
        assertTrue(fresh.has("Tags"));
        fresh.setTagRow(0, "  ");
        assertFalse(fresh.has("Tags"));
        // The first built command for a fresh draft then carries no Tags.
        assertFalse(fresh.buildCommands().get(0).contains("Tags"));

        Draft loaded = new Draft(U, nbt("{Tags:[\"a\"]}"), Draft.Type.TEXT);
        loaded.removeTagRow(0);
        // A draft loaded with tags keeps an empty list instead of dropping the key, and the diff
        // removes a with a tag command.
        assertEquals("[]", loaded.get("Tags").toString());
        assertEquals(List.of("tag " + U + " remove a"), loaded.buildCommands());
    }

    @Test
    void autoAlignSettingIsKeptInConfig() throws Exception {
        Draft d = block("{}", 3.7);
        assertEquals(3.0, d.getPos()[0], 1e-9);
        // Turning auto-align off writes auto_align=false, and the next draft reads it and leaves
        // 3.7 unsnapped.
        d.setAutoAlign(false);
        Path file = Game.dir.resolve("config/dee.properties");
        assertTrue(Files.readString(file).contains("auto_align=false"));
        Draft next = block("{}", 3.7);
        assertFalse(next.isAutoAlign());
        assertEquals(3.7, next.getPos()[0], 1e-9);
    }
}
