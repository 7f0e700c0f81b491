// Stand-in for Minecraft's Item (intermediary class_1792): an item, a block item when it places a block.
package net.minecraft;

public class class_1792 {
    private final class_2248 block;
    private final class_6880<class_1792> entry = new class_6880<>(this);

    /** @param block the block it places (becomes that block's item), or null for a plain item */
    public class_1792(class_2248 block) {
        this.block = block;
        if (block != null) block.item = this;
    }

    /** The block it places, or null. */
    public class_2248 block() {
        return block;
    }

    /** Its registry entry, which holds its tags. */
    public class_6880<class_1792> entry() {
        return entry;
    }

    /** A block item shares its block's key; other items use item.namespace.path. */
    public String translationKey() {
        if (block != null) return block.translationKey();
        class_2960 id = class_7923.field_41178.method_10221(this);
        return "item." + id.method_12836() + "." + id.method_12832();
    }

    public class_2561 name() {
        return class_2561.method_43471(translationKey());
    }

    @Override
    public String toString() {
        return class_7923.field_41178.method_10221(this).toString();
    }
}
