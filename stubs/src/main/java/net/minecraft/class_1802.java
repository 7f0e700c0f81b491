// Stand-in for Minecraft's Items (intermediary class_1802): registers the stand-in game's blocks and items
// (a small vanilla-like set) and their item tags.
package net.minecraft;

import java.util.List;

import net.minecraft.class_2769.BoolProperty;
import net.minecraft.class_2769.EnumProperty;
import net.minecraft.class_2769.IntProperty;

public final class class_1802 {
    private class_1802() {
    }

    /** The dye colours, in the game's order. */
    public static final List<String> DYES = List.of("white", "orange", "magenta", "light_blue", "yellow", "lime",
        "pink", "gray", "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black");

    /** AIR */
    public static final class_1792 field_8162;
    /** PLAYER_HEAD */
    public static final class_1792 field_8575;

    static {
        class_2464 model = class_2464.MODEL, invisible = class_2464.field_11455;
        EnumProperty axis = new EnumProperty("axis", "x", "y", "z");
        EnumProperty facing = new EnumProperty("facing", "north", "south", "west", "east");
        EnumProperty facing6 = new EnumProperty("facing", "north", "east", "south", "west", "up", "down");
        EnumProperty half = new EnumProperty("half", "top", "bottom");
        EnumProperty stairShape = new EnumProperty("shape", "straight", "inner_left", "inner_right", "outer_left", "outer_right");
        EnumProperty face = new EnumProperty("face", "floor", "wall", "ceiling");
        EnumProperty pistonType = new EnumProperty("type", "normal", "sticky");
        BoolProperty waterlogged = new BoolProperty("waterlogged");
        BoolProperty powered = new BoolProperty("powered");
        IntProperty rotation = new IntProperty("rotation", 0, 15);

        class_2248 air = block("air", new class_2248(class_3620.CLEAR, invisible, true));
        field_8162 = item("air", new class_1792(air));
        // Minecraft registers every vanilla block and item, but only the ones below exist here, so
        // any other id is absent from the item and block registries.
        blockItem("stone", class_3620.STONE, model);
        blockItem("grass_block", class_3620.GRASS, model);
        blockItem("dirt", class_3620.DIRT, model);
        blockItem("oak_planks", class_3620.OAK, model);
        blockItem("oak_log", class_3620.OAK, model, axis, "y");
        blockItem("birch_log", class_3620.BIRCH, model, axis, "y");
        blockItem("glass", class_3620.CLEAR, model);
        blockItem("tinted_glass", class_3620.dye(7, false), model);
        blockItem("oak_stairs", class_3620.OAK, model,
            facing, "north", half, "bottom", stairShape, "straight", waterlogged, false);
        blockItem("lever", class_3620.CLEAR, model, face, "wall", facing, "north", powered, false);
        blockItem("oak_sign", class_3620.OAK, model, rotation, 0, waterlogged, false);
        blockItem("barrier", class_3620.CLEAR, invisible, waterlogged, false);
        block("moving_piston", new class_2248(class_3620.STONE, invisible, false, facing6, "north", pistonType, "normal"));
        field_8575 = blockItem("player_head", class_3620.CLEAR, model, rotation, 0, powered, false);
        blockItem("terracotta", class_3620.TERRACOTTA, model);
        for (int i = 0; i < 16; i++) blockItem(DYES.get(i) + "_wool", class_3620.dye(i, false), model);
        for (int i = 0; i < 16; i++) blockItem(DYES.get(i) + "_terracotta", class_3620.dye(i, true), model);
        for (int i = 0; i < 16; i++) blockItem(DYES.get(i) + "_concrete", class_3620.dye(i, false), model);

        // Minecraft gives swords and pickaxes durability, attribute and tool components, and apple
        // and bread a food component, but here they are plain items whose stacks carry no
        // components.
        item("diamond_sword", new class_1792(null));
        item("diamond_pickaxe", new class_1792(null));
        item("apple", new class_1792(null));
        item("bread", new class_1792(null));
        item("stick", new class_1792(null));
        item("diamond", new class_1792(null));

        // Each item gets only the tags listed here, while in Minecraft oak_log, for instance, also
        // belongs to oak_logs and logs_that_burn, which feed logs.
        tag("logs", "oak_log", "birch_log");
        tag("planks", "oak_planks");
        tag("stairs", "oak_stairs");
        tag("signs", "oak_sign");
        tag("swords", "diamond_sword");
        tag("pickaxes", "diamond_pickaxe");
        tag("terracotta", "terracotta");
        for (String dye : DYES) {
            tag("wool", dye + "_wool");
            tag("terracotta", dye + "_terracotta");
        }
    }

    /** Forces the content to be registered (the class initialiser does it). */
    static void bootstrap() {
    }

    private static class_2248 block(String path, class_2248 block) {
        return class_7923.field_41175.register(path, block);
    }

    /** Registers a block with properties (property, default, ...) and its block item; returns the item. */
    private static class_1792 blockItem(String path, class_3620 color, class_2464 render, Object... propertyDefaults) {
        class_2248 block = block(path, new class_2248(color, render, false, propertyDefaults));
        return item(path, new class_1792(block));
    }

    private static class_1792 item(String path, class_1792 item) {
        return class_7923.field_41178.register(path, item);
    }

    private static void tag(String tag, String... items) {
        for (String path : items) {
            class_1792 item = class_7923.field_41178.method_63535(class_2960.method_60656(path));
            item.entry().addTag(class_6862.of(tag));
        }
    }
}
