// Stand-in for Minecraft's ButtonWidget (intermediary class_4185) and its builder.
package net.minecraft;

public class class_4185 extends class_339 {
    /** What a press does. */
    public interface class_4241 { void onPress(class_4185 button); }

    private final class_4241 onPress;

    protected class_4185(int x, int y, int w, int h, class_2561 message, class_4241 onPress) {
        super(x, y, w, h, message);
        this.onPress = onPress;
    }

    /** builder. */
    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    public void onPress() { onPress.onPress(this); }

    @Override protected void onClick(double mx, double my) { onPress(); }

    /** Builder. */
    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y, w = 150, h = 20;
        private class_7919 tooltip;

        class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** dimensions. */
        public class_7840 method_46434(int x, int y, int w, int h) {
            this.x = x; this.y = y; this.w = w; this.h = h;
            return this;
        }

        /** tooltip. */
        public class_7840 method_46436(class_7919 tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        /** build. */
        public class_4185 method_46431() {
            class_4185 b = new class_4185(x, y, w, h, message, onPress);
            b.method_47400(tooltip);
            return b;
        }
    }
}
