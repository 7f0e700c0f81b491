// Stand-in for Minecraft's ItemGroups (intermediary class_7706): the creative tabs of the stand-in game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.class_1761.class_7915;
import net.minecraft.class_1761.class_7916;

public final class class_7706 {
    private class_7706() {
    }

    private static final class_7915 TOP = class_7915.field_41049, BOTTOM = class_7915.BOTTOM;
    private static final class_7916 CATEGORY = class_7916.field_41052;
    private static final String ITEMS = "tab_items";

    private static final List<class_1761> GROUPS = new ArrayList<>();
    private static final class_1761 SEARCH;
    private static Object[] context;

    static {
        List<String> dyes = class_1802.DYES;
        List<String> colored = new ArrayList<>(List.of("terracotta", "glass", "tinted_glass"));
        for (String family : List.of("_wool", "_terracotta", "_concrete")) for (String dye : dyes) colored.add(dye + family);

        // Each tab lists only a handful of items, far fewer than Minecraft's tabs.
        category("buildingBlocks", TOP, 0, "oak_planks", "oak_log", "oak_planks", "oak_stairs", "birch_log", "stone");
        category("coloredBlocks", TOP, 1, "cyan_wool", colored.toArray(String[]::new));
        category("natural", TOP, 2, "grass_block", "grass_block", "dirt", "stone", "oak_log", "birch_log");
        category("functional", TOP, 3, "oak_sign", "oak_sign", "player_head");
        category("redstone", TOP, 4, "lever", "lever");
        add(new class_1761("hotbar", TOP, 5, class_7916.HOTBAR, true, "oak_sign", ITEMS, op -> List.of()));
        // This search tab lists every registered item but air, whereas Minecraft's gathers the
        // stacks shown in the other tabs.
        SEARCH = add(new class_1761("search", TOP, 6, class_7916.field_41055, true, "diamond", "tab_item_search",
            op -> allItems()));
        category("tools", BOTTOM, 0, "diamond_pickaxe", "diamond_pickaxe");
        category("combat", BOTTOM, 1, "diamond_sword", "diamond_sword");
        category("foodAndDrink", BOTTOM, 2, "apple", "apple", "bread");
        category("ingredients", BOTTOM, 3, "stick", "stick", "diamond");
        add(new class_1761("op", BOTTOM, 5, CATEGORY, true, "barrier", ITEMS,
            op -> op ? stacks("barrier") : List.of()));
        add(new class_1761("inventory", BOTTOM, 6, class_7916.INVENTORY, true, "oak_planks", "tab_inventory",
            op -> List.of()));
    }

    private static class_1761 add(class_1761 group) {
        GROUPS.add(group);
        return group;
    }

    private static void category(String key, class_7915 row, int column, String icon, String... items) {
        add(new class_1761(key, row, column, CATEGORY, false, icon, ITEMS, op -> stacks(items)));
    }

    private static List<class_1799> stacks(String... items) {
        List<class_1799> out = new ArrayList<>();
        for (String path : items) out.add(new class_1799(class_7923.field_41178.method_63535(class_2960.method_60656(path))));
        return out;
    }

    /** Every item once, in registration order. */
    private static List<class_1799> allItems() {
        List<class_1799> out = new ArrayList<>();
        for (class_1792 item : class_7923.field_41178) if (item != class_1802.field_8162) out.add(new class_1799(item));
        return out;
    }

    /** updateDisplayContext: fills every tab's stacks; true when the context changed (or on the first call). */
    public static boolean method_47330(class_7699 features, boolean operatorEnabled, class_5455 registries) {
        Object[] next = {features, operatorEnabled, registries};
        if (context != null && Objects.equals(context[0], features) && context[1].equals(operatorEnabled)
                && Objects.equals(context[2], registries)) return false;
        context = next;
        for (class_1761 group : GROUPS) group.update(operatorEnabled);
        return true;
    }

    /** getGroupsToDisplay */
    public static List<class_1761> method_47341() {
        return GROUPS.stream().filter(class_1761::shouldDisplay).toList();
    }

    /** getSearchGroup */
    public static class_1761 method_47344() {
        return SEARCH;
    }
}
