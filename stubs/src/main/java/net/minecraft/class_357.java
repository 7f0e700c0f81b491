// Stand-in for Minecraft's SliderWidget (intermediary class_357): a 0..1 value set from the mouse.
package net.minecraft;

public abstract class class_357 extends class_339 {
    /** value, 0..1. */
    protected double field_22753;

    public class_357(int x, int y, int w, int h, class_2561 message, double value) {
        super(x, y, w, h, message);
        this.field_22753 = value;
    }

    public double getValue() { return field_22753; }

    /** updateMessage. */
    protected abstract void method_25346();
    /** applyValue. */
    protected abstract void method_25344();

    @Override protected void onClick(double mx, double my) { setValueFromMouse(mx); }
    @Override protected void onDrag(double mx, double my) { setValueFromMouse(mx); }

    /**
     * The value is set only from the mouse here; unlike the game's slider, arrow keys do not move
     * it.
     */
    private void setValueFromMouse(double mx) {
        double old = field_22753;
        field_22753 = Math.max(0.0, Math.min(1.0, (mx - (x + 4)) / (double) (width - 8)));
        if (field_22753 != old) method_25344();
        method_25346();
    }
}
