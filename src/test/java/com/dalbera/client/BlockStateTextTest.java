/*
 * Calls BlockStateText directly after Game.start and checks its text form of a block state,
 * id[key=value,...], against the compound that text parses to or formats from. The parse tests
 * cover whitespace, namespace defaulting, trailing commas and a list of rejected inputs. The
 * format tests cover property sorting and namespace stripping, and the last test covers findBlock
 * and blockOf lookups.
 */
package com.dalbera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.class_2487;
import net.minecraft.class_2519;

/** BlockStateText, called directly. */
class BlockStateTextTest {

    @BeforeAll
    static void boot() {
        Game.start(); // the registries are filled by the game
    }

    /**
     * Renders the parse result as SNBT, or the word empty, so that success and failure both
     * compare as strings.
     */
    private static String parsed(String text) {
        return BlockStateText.parse(text).map(Object::toString).orElse("empty");
    }

    @Test
    void parseBuildsTheBlockStateCompound() {
        // Spaces around names, keys and values and a trailing comma are accepted, a bare id gets
        // the minecraft namespace, and half stays before facing as typed.
        assertEquals("{Name:\"minecraft:oak_stairs\",Properties:{half:\"top\",facing:\"east\"}}",
                parsed(" oak_stairs[ half = top ,facing=east,] "));
        assertEquals("{Name:\"minecraft:oak_sign\",Properties:{rotation:\"15\"}}",
                parsed("minecraft:oak_sign[rotation=15]"));
        assertEquals("{Name:\"minecraft:stone\"}", parsed("stone"));
        // Empty brackets yield no Properties compound at all.
        assertEquals("{Name:\"minecraft:stone\"}", parsed("stone[]"));
    }

    @Test
    void parseRejectsBadText() {
        // Rejected inputs are blank text, unknown blocks or namespaces, wrong case, unknown
        // properties or values, rotation 16, an unclosed bracket, text after the bracket, an empty
        // entry, an empty key and a key without a value.
        for (String bad : new String[] {"", "  ", "nosuch", "other:stone", "Stone", "oak_stairs[color=red]",
                "oak_stairs[half=middle]", "oak_sign[rotation=16]", "oak_sign[rotation=10", "stone[",
                "oak_stairs[half=top]x", "oak_stairs[half=top,,facing=east]", "oak_stairs[=b]", "lever[powered]"}) {
            assertEquals("empty", parsed(bad), bad);
        }
    }

    @Test
    void formatSortsPropertiesAndDropsOnlyTheMinecraftNamespace() {
        class_2487 props = new class_2487();
        props.method_10582("powered", "false");
        props.method_10582("facing", "north");
        props.method_10582("face", "wall");
        class_2487 lever = new class_2487();
        lever.method_10582("Name", "minecraft:lever");
        lever.method_10566("Properties", props);
        // Properties come out sorted by key (face, facing, powered) whatever the insertion order,
        // and minecraft: is dropped from the name.
        assertEquals("lever[face=wall,facing=north,powered=false]", BlockStateText.format(lever));

        class_2487 modded = new class_2487();
        modded.method_10582("Name", "other:thing");
        assertEquals("other:thing", BlockStateText.format(modded));
        // A string tag or null is not a block-state compound, so format gives the empty string.
        assertEquals("", BlockStateText.format(class_2519.method_23256("stone")));
        assertEquals("", BlockStateText.format(null));
        // A parse followed by a format round-trips, with the properties re-sorted.
        assertEquals("oak_sign[rotation=3,waterlogged=true]",
                BlockStateText.format(BlockStateText.parse("oak_sign[waterlogged=true,rotation=3]").get()));
    }

    @Test
    void findBlockAndBlockOfResolveKnownIdsOnly() {
        // Ids are trimmed and namespaced, so both spellings resolve to the same block object;
        // moving_piston resolves even though it has no item.
        assertSame(BlockStateText.findBlock("minecraft:lever").get(), BlockStateText.findBlock(" lever ").get());
        assertTrue(BlockStateText.findBlock("moving_piston").isPresent(), "a block without an item");
        assertTrue(BlockStateText.findBlock("nosuch").isEmpty());
        assertTrue(BlockStateText.findBlock("").isEmpty());
        assertTrue(BlockStateText.findBlock("bad id!").isEmpty());

        class_2487 state = new class_2487();
        state.method_10582("Name", "minecraft:lever");
        // blockOf reads the Name key, and an unknown name, a missing name or a non-compound tag
        // each give empty.
        assertSame(BlockStateText.findBlock("lever").get(), BlockStateText.blockOf(state).get());
        state.method_10582("Name", "minecraft:nosuch");
        assertTrue(BlockStateText.blockOf(state).isEmpty());
        assertTrue(BlockStateText.blockOf(new class_2487()).isEmpty());
        assertTrue(BlockStateText.blockOf(class_2519.method_23256("minecraft:lever")).isEmpty());
    }
}
