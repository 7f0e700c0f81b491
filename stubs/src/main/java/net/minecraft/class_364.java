// Stand-in for Minecraft's Element (intermediary class_364): something on a screen that takes mouse input.
package net.minecraft;

public interface class_364 {
    /** mouseClicked. */
    default boolean method_25402(double mouseX, double mouseY, int button) { return false; }
    /** mouseReleased. */
    default boolean method_25406(double mouseX, double mouseY, int button) { return false; }
    /** mouseDragged. */
    default boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) { return false; }
    /** mouseScrolled. */
    default boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }
    default boolean isMouseOver(double mouseX, double mouseY) { return false; }
    default void setFocused(boolean focused) {}
    default boolean isFocused() { return false; }
}
