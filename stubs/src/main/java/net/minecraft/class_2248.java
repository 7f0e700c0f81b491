// Stand-in for Minecraft's Block (intermediary class_2248): properties, states, name, item and map colour.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2248 {
    private final class_3620 mapColor;
    private final class_2464 renderType;
    private final boolean air;
    private final class_2689 stateManager;
    private final class_2680 defaultState;
    /** Its block item, set when that item is created; null for a block without one. */
    class_1792 item;

    /**
     * @param propertyDefaults pairs of a property and its default value, in the order the block lists them
     */
    public class_2248(class_3620 mapColor, class_2464 renderType, boolean air, Object... propertyDefaults) {
        this.mapColor = mapColor;
        this.renderType = renderType;
        this.air = air;
        List<class_2769<?>> properties = new ArrayList<>();
        Map<class_2769<?>, Comparable<?>> defaults = new LinkedHashMap<>();
        for (int i = 0; i < propertyDefaults.length; i += 2) {
            class_2769<?> p = (class_2769<?>) propertyDefaults[i];
            Comparable<?> v = (Comparable<?>) propertyDefaults[i + 1];
            if (!p.method_11898().contains(v)) throw new IllegalArgumentException(v + " is not a value of " + p);
            properties.add(p);
            defaults.put(p, v);
        }
        this.stateManager = new class_2689(this, properties);
        this.defaultState = stateManager.state(defaults);
    }

    /** getDefaultState */
    public class_2680 method_9564() {
        return defaultState;
    }

    /** getStateManager */
    public class_2689 method_9595() {
        return stateManager;
    }

    /** block.namespace.path */
    public String translationKey() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return "block." + id.method_12836() + "." + id.method_12832();
    }

    /** getName: the translated name */
    public class_2561 method_9518() {
        return class_2561.method_43471(translationKey());
    }

    /** asItem: its block item, or air */
    public class_1792 method_8389() {
        return item != null ? item : class_1802.field_8162;
    }

    /** getDefaultMapColor */
    public class_3620 method_26403() {
        return mapColor;
    }

    public class_2464 renderType() {
        return renderType;
    }

    public boolean isAir() {
        return air;
    }

    /** getBlockFromItem: the block of a block item, else air */
    public static class_2248 method_9503(class_1792 item) {
        class_2248 block = item == null ? null : item.block();
        return block != null ? block : class_7923.field_41175.method_63535(class_2960.method_60656("air"));
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.method_10221(this) + "}";
    }
}
