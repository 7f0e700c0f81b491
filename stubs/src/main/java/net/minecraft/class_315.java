// Stand-in for Minecraft's GameOptions (intermediary class_315): the vanilla key bindings and the FOV option.
package net.minecraft;

public class class_315 {
    private static final String GAMEPLAY = "key.categories.gameplay";
    private static final String MOVEMENT = "key.categories.movement";
    private static final String INVENTORY = "key.categories.inventory";

    public final class_304 field_1886 = mouse("key.attack", 0, GAMEPLAY);
    public final class_304 field_1904 = mouse("key.use", 1, GAMEPLAY);
    public final class_304 field_1871 = mouse("key.pickItem", 2, GAMEPLAY);
    public final class_304 field_1894 = key("key.forward", 'W', MOVEMENT);
    public final class_304 field_1881 = key("key.back", 'S', MOVEMENT);
    public final class_304 field_1913 = key("key.left", 'A', MOVEMENT);
    public final class_304 field_1849 = key("key.right", 'D', MOVEMENT);
    public final class_304 field_1903 = key("key.jump", 32, MOVEMENT);
    public final class_304 field_1832 = key("key.sneak", 340, MOVEMENT);
    public final class_304 field_1867 = key("key.sprint", 341, MOVEMENT);
    public final class_304[] field_1852 = new class_304[9];

    private final Option<Integer> fov = new Option<>(70);

    public class_315() {
        for (int i = 0; i < 9; i++) field_1852[i] = key("key.hotbar." + (i + 1), '1' + i, INVENTORY);
    }

    /** getFov. */
    public Option<Integer> method_41808() { return fov; }

    /** A settable option value. */
    public static final class Option<T> {
        private T value;
        public Option(T value) { this.value = value; }
        /** getValue. */
        public T method_41753() { return value; }
        /**
         * Any value is stored here; the game's option checks the value against its range (FOV 30
         * to 110) and keeps the default for one outside it.
         */
        public void setValue(T value) { this.value = value; }
    }

    private static class_304 key(String name, int code, String category) {
        return new class_304(name, class_3675.class_307.field_1668, code, category);
    }

    private static class_304 mouse(String name, int button, String category) {
        return new class_304(name, class_3675.class_307.MOUSE, button, category);
    }
}
