// Stand-in for Minecraft's Screen (intermediary class_437): children, focus, drawing and mouse dispatch.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_364 {
    /** client. */
    public class_310 field_22787;
    /** textRenderer. */
    public class_327 field_22793;
    /** width, height. */
    public int field_22789;
    public int field_22790;
    /** title. */
    public final class_2561 field_22785;

    private final List<class_364> children = new ArrayList<>();
    private final List<class_339> drawables = new ArrayList<>();
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Called by the client's setScreen: size, then children cleared and init. */
    public final void initScreen(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        clearChildren();
        method_25426();
    }

    /** init. */
    protected void method_25426() {}

    /** clearAndInit. */
    protected void method_41843() {
        clearChildren();
        method_25426();
    }

    private void clearChildren() {
        method_25395(null);
        dragging = false;
        children.clear();
        drawables.clear();
    }

    /** addDrawableChild: drawn by render and a child. */
    protected <T extends class_339> T method_37063(T widget) {
        drawables.add(widget);
        children.add(widget);
        return widget;
    }

    /** addSelectableChild: a child the screen draws itself. */
    protected <T extends class_364> T method_25429(T element) {
        children.add(element);
        return element;
    }

    /** children. */
    public List<class_364> method_25396() { return children; }

    public class_364 getFocused() { return focused; }
    public boolean isDragging() { return dragging; }

    /** setFocused: the old one loses its focus flag, the new one gains it. */
    public void method_25395(class_364 element) {
        if (focused != null && focused != element) focused.setFocused(false);
        if (element != null) element.setFocused(true);
        focused = element;
    }

    /** setInitialFocus. */
    protected void method_48265(class_364 element) { method_25395(element); }

    /** setDragging. */
    public void method_25398(boolean dragging) { this.dragging = dragging; }

    /** render: the drawable children. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Unlike the game's Screen, render draws no background before the children; it only
        // renders the drawable children.
        for (class_339 w : new ArrayList<>(drawables)) w.method_25394(context, mouseX, mouseY, delta);
    }

    /** tick. */
    public void method_25393() {}

    /** close. */
    public void method_25419() { field_22787.method_1507(null); }

    /** shouldPause. */
    public boolean method_25421() { return true; }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : new ArrayList<>(children)) {
            if (child.method_25402(mouseX, mouseY, button)) {
                method_25395(child);
                if (button == 0) method_25398(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Any button clears dragging here, and the release always goes to the focused element; the
        // game's Screen does this only for button 0 while dragging, else it returns false.
        method_25398(false);
        return focused != null && focused.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return focused != null && dragging && button == 0
                && focused.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        for (class_364 child : new ArrayList<>(children)) {
            if (child.isMouseOver(mouseX, mouseY)) {
                return child.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
            }
        }
        return false;
    }
}
