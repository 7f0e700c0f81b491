// Stand-in for Minecraft's DisplayEntity (intermediary class_8113) with its text, block and item kinds.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A display keeps its display fields as NBT values (copies); other keys are ignored on read. */
public abstract class class_8113 extends class_1297 {
    /** The fields every display has. */
    private static final List<String> BASE_KEYS = List.of("transformation", "billboard", "brightness", "view_range",
            "shadow_radius", "shadow_strength", "glow_color_override", "width", "height", "interpolation_duration",
            "start_interpolation", "teleport_duration");

    private final Map<String, class_2520> fields = new LinkedHashMap<>();

    /** A display starts with the identity transformation. */
    protected class_8113(class_1937 world) {
        super(world);
        setTransformation(new class_4590(new Vector3f(), new Quaternionf(), new Vector3f(1, 1, 1), new Quaternionf()));
    }

    /** The display fields of this kind beyond the base ones. */
    protected abstract List<String> kindKeys();

    /** A new display of the given kind ({@code text}, {@code block} or {@code item}) in {@code world}. */
    public static class_8113 create(String kind, class_1937 world) {
        return switch (kind) {
            case "text" -> new class_8123(world);
            case "block" -> new class_8115(world);
            case "item" -> new class_8122(world);
            default -> throw new IllegalArgumentException("unknown display kind: " + kind);
        };
    }

    /** setTransformation: stores the transformation as its NBT compound. */
    private void setTransformation(class_4590 t) {
        class_2487 c = new class_2487();
        c.method_10566("left_rotation", quat(t.getLeftRotation()));
        c.method_10566("right_rotation", quat(t.getRightRotation()));
        c.method_10566("translation", vec(t.getTranslation()));
        c.method_10566("scale", vec(t.getScale()));
        fields.put("transformation", c);
    }

    private static class_2499 quat(Quaternionf q) {
        class_2499 l = new class_2499();
        for (float f : new float[] { q.x, q.y, q.z, q.w }) l.add(class_2494.method_23244(f));
        return l;
    }

    private static class_2499 vec(Vector3f v) {
        class_2499 l = new class_2499();
        for (float f : new float[] { v.x, v.y, v.z }) l.add(class_2494.method_23244(f));
        return l;
    }

    @Override protected void writeCustom(class_2487 nbt) {
        for (Map.Entry<String, class_2520> e : fields.entrySet()) nbt.method_10566(e.getKey(), e.getValue().method_10707());
    }

    /** The display fields become the display keys present in {@code nbt}; the transformation stays when absent. */
    @Override protected void readCustom(class_2487 nbt) {
        class_2520 transformation = fields.get("transformation");
        fields.clear();
        fields.put("transformation", transformation);
        for (String key : BASE_KEYS) copyIn(nbt, key);
        for (String key : kindKeys()) copyIn(nbt, key);
    }

    private void copyIn(class_2487 nbt, String key) {
        class_2520 v = nbt.method_10580(key);
        if (v != null) fields.put(key, v.method_10707());
    }

    /** The bounding box is the point at the display's position. */
    @Override public class_238 method_5829() { return class_238.point(method_19538()); }

    /** Text display. */
    public static class class_8123 extends class_8113 {
        private static final List<String> KEYS = List.of("text", "line_width", "background", "text_opacity",
                "alignment", "shadow", "see_through", "default_background");

        public class_8123(class_1937 world) { super(world); }
        @Override protected List<String> kindKeys() { return KEYS; }
        @Override public String typeName() { return "text_display"; }
    }

    /** Block display. */
    public static class class_8115 extends class_8113 {
        private static final List<String> KEYS = List.of("block_state");

        public class_8115(class_1937 world) { super(world); }
        @Override protected List<String> kindKeys() { return KEYS; }
        @Override public String typeName() { return "block_display"; }
    }

    /** Item display. */
    public static class class_8122 extends class_8113 {
        private static final List<String> KEYS = List.of("item", "item_display");

        public class_8122(class_1937 world) { super(world); }
        @Override protected List<String> kindKeys() { return KEYS; }
        @Override public String typeName() { return "item_display"; }
    }
}
