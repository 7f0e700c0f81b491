// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item, a count and its components (kept as NBT).
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public final class class_1799 {
    /** CODEC: {id:"minecraft:x",count:1,components:{...}} (NBT only); air and the empty stack are rejected. */
    public static final Codec<class_1799> field_24671 = new Codec<>() {
        @Override
        public <T> DataResult<class_1799> parse(DynamicOps<T> ops, T input) {
            if (!(input instanceof class_2487 tag)) return DataResult.error("Not a compound: " + input);
            if (!(tag.method_10580("id") instanceof class_2519 idTag)) return DataResult.error("No key id in " + tag);
            class_2960 id = class_2960.method_12829(idTag.asString());
            if (id == null || !class_7923.field_41178.method_10250(id))
                return DataResult.error("Unknown registry key in minecraft:item: " + idTag.asString());
            class_1792 item = class_7923.field_41178.method_63535(id);
            if (item == class_1802.field_8162) return DataResult.error("Item must not be minecraft:air");
            int count = 1;
            class_2520 countTag = tag.method_10580("count");
            if (countTag != null) {
                if (!(countTag instanceof class_2514 n)) return DataResult.error("count is not a number: " + countTag);
                count = n.intValue();
                if (count < 1 || count > 99) return DataResult.error("Value must be within range [1;99]: " + count);
            }
            class_2520 components = tag.method_10580("components");
            if (components != null && !(components instanceof class_2487))
                return DataResult.error("components is not a compound: " + components);
            return DataResult.success(new class_1799(item, count,
                components == null ? new class_2487() : ((class_2487) components).method_10553()));
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_1799 stack) {
            if (stack.method_7960()) return DataResult.error("Cannot encode empty ItemStack");
            class_2487 out = new class_2487();
            out.method_10582("id", class_7923.field_41178.method_10221(stack.item).toString());
            out.method_10569("count", stack.count);
            // The components are written back as stored, while Minecraft encodes them as a patch
            // against the item's defaults, with removed components written as "!" keys.
            if (!stack.components.method_33133()) out.method_10566("components", stack.components.method_10553());
            return DataResult.success((T) out);
        }
    };

    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799(null, 0, new class_2487());

    private final class_1792 item;
    private final int count;
    private final class_2487 components;

    public class_1799(class_1792 item) {
        // The new stack has an empty components compound, whereas a Minecraft stack also exposes
        // its item's default components, such as max_stack_size, through its component map.
        this(item, 1, new class_2487());
    }

    private class_1799(class_1792 item, int count, class_2487 components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    /** isEmpty */
    public boolean method_7960() {
        return item == null || item == class_1802.field_8162 || count <= 0;
    }

    /** getItem (air when empty) */
    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public int count() {
        return method_7960() ? 0 : count;
    }

    /** A copy of the components compound. */
    public class_2487 components() {
        return components.method_10553();
    }

    /** getName: custom_name, else item_name, else the item's name */
    public class_2561 method_7964() {
        for (String key : new String[] {"minecraft:custom_name", "minecraft:item_name"}) {
            class_2520 text = components.method_10580(key);
            if (text == null) continue;
            class_2561 name = class_8824.field_46597.parse(class_2509.field_11560, text).result().orElse(null);
            if (name != null) return name;
        }
        return method_7909().name();
    }

    /** getRegistryEntry of its item */
    public class_6880<class_1792> method_41409() {
        return method_7909().entry();
    }

    @Override
    public String toString() {
        return count() + " " + method_7909();
    }
}
