// Stand-in for Minecraft's ClickableWidget (intermediary class_339): a rectangle with a message and a tooltip.
package net.minecraft;

public abstract class class_339 implements class_364 {
    public int x;
    public int y;
    public int width;
    public int height;
    /** visible. */
    public boolean field_22764 = true;
    /** active. */
    public boolean field_22763 = true;
    protected class_2561 message;
    protected class_7919 tooltip;
    protected boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** setY. */
    public void method_46419(int y) { this.y = y; }
    /** getHeight. */
    public int method_25364() { return height; }
    /** setMessage. */
    public void method_25355(class_2561 message) { this.message = message; }
    public class_2561 getMessage() { return message; }
    /** setTooltip. */
    public void method_47400(class_7919 tooltip) { this.tooltip = tooltip; }
    public class_7919 getTooltip() { return tooltip; }

    @Override public void setFocused(boolean focused) { this.focused = focused; }
    @Override public boolean isFocused() { return focused; }

    @Override
    public boolean isMouseOver(double mx, double my) {
        return field_22764 && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    /** render: the widget, then its tooltip while the mouse is over it. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        renderWidget(context);
        if (tooltip != null && isMouseOver(mouseX, mouseY)) context.tooltip(tooltip.text(), mouseX, mouseY);
    }

    /** Draws the message centred, grey while inactive. */
    protected void renderWidget(class_332 context) {
        // The game's ClickableWidget leaves renderWidget abstract; this stub draws only the
        // centred message, with no background or texture.
        context.method_27534(class_310.method_1551().field_1772, message, x + width / 2, y + (height - 8) / 2,
                field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        if (!field_22763 || !field_22764 || button != 0 || !isMouseOver(mx, my)) return false;
        // No click sound is played here, unlike the game, which plays one before onClick.
        onClick(mx, my);
        return true;
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        return button == 0;
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        if (!field_22763 || !field_22764 || button != 0) return false;
        onDrag(mx, my);
        return true;
    }

    protected void onClick(double mx, double my) {}
    protected void onDrag(double mx, double my) {}
}
