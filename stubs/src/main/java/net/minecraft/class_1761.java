// Stand-in for Minecraft's ItemGroup (intermediary class_1761): a creative inventory tab and the stacks it shows.
package net.minecraft;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

public final class class_1761 {
    /** Type: field_41052 CATEGORY, INVENTORY, HOTBAR, field_41055 SEARCH. */
    public enum class_7916 { field_41052, INVENTORY, HOTBAR, field_41055 }

    /** Row: field_41049 TOP, BOTTOM. */
    public enum class_7915 { field_41049, BOTTOM }

    private final String key;
    private final class_7915 row;
    private final int column;
    private final class_7916 type;
    private final boolean special;
    private final class_2960 texture;
    private final String iconId;
    /** The stacks for an op flag (see class_7706.method_47330). */
    private final Function<Boolean, List<class_1799>> entries;
    private Collection<class_1799> displayStacks = List.of();

    public class_1761(String key, class_7915 row, int column, class_7916 type, boolean special, String iconId,
            String texture, Function<Boolean, List<class_1799>> entries) {
        this.key = key;
        this.row = row;
        this.column = column;
        this.type = type;
        this.special = special;
        this.iconId = iconId;
        this.texture = class_2960.method_60656("textures/gui/container/creative_inventory/" + texture + ".png");
        this.entries = entries;
    }

    /** Refills the stacks (an empty list until the first class_7706.method_47330). */
    void update(boolean op) {
        displayStacks = List.copyOf(entries.apply(op));
    }

    /** getType */
    public class_7916 method_47312() {
        return type;
    }

    /** getDisplayStacks */
    public Collection<class_1799> method_47313() {
        return displayStacks;
    }

    /** hasScrollbar: every tab but the inventory one */
    public boolean method_7756() {
        return type != class_7916.INVENTORY;
    }

    /** getColumn */
    public int method_7743() {
        return column;
    }

    /** isSpecial: right-aligned */
    public boolean method_7752() {
        return special;
    }

    /** getRow */
    public class_7915 method_47309() {
        return row;
    }

    /** getTexture: the background of the tab's page */
    public class_2960 method_7742() {
        return texture;
    }

    /** shouldRenderName: every tab but the inventory one */
    public boolean method_7754() {
        return type != class_7916.INVENTORY;
    }

    /** getDisplayName */
    public class_2561 method_7737() {
        return class_2561.method_43471("itemGroup." + key);
    }

    /** getIcon */
    public class_1799 method_7747() {
        return new class_1799(class_7923.field_41178.method_63535(class_2960.method_60656(iconId)));
    }

    /** Whether the creative inventory shows the tab: non-category tabs always, categories when not empty. */
    boolean shouldDisplay() {
        return type != class_7916.field_41052 || !displayStacks.isEmpty();
    }

    @Override
    public String toString() {
        return "ItemGroup{" + key + "}";
    }
}
