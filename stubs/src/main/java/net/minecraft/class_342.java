// Stand-in for Minecraft's TextFieldWidget (intermediary class_342): an editable line of text.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private int cursor;
    private int selectionEnd;
    private Consumer<String> listener;
    private class_2561 placeholder;
    private int editableColor = 0xE0E0E0;
    private boolean drawsBackground = true;
    private boolean focusUnlocked = true;

    public class_342(class_327 textRenderer, int x, int y, int w, int h, class_2561 message) {
        super(x, y, w, h, message);
        this.textRenderer = textRenderer;
    }

    /** setText: cut to the max length; the listener hears a change. */
    public void method_1852(String value) {
        String old = text;
        text = value.length() > maxLength ? value.substring(0, maxLength) : value;
        cursor = selectionEnd = text.length();
        if (!text.equals(old) && listener != null) listener.accept(text);
    }

    /** getText. */
    public String method_1882() { return text; }
    /** setChangedListener. */
    public void method_1863(Consumer<String> listener) { this.listener = listener; }

    /** setMaxLength. */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) method_1852(text);
    }

    public int getMaxLength() { return maxLength; }
    /** setPlaceholder. */
    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }
    /** setEditableColor. */
    public void method_1868(int color) { this.editableColor = color; }
    public int getEditableColor() { return editableColor; }
    /** setDrawsBackground. */
    public void method_1858(boolean draws) { this.drawsBackground = draws; }
    /** setVisible. */
    public void method_1862(boolean visible) { this.field_22764 = visible; }
    /** setFocusUnlocked: while false the field keeps its focus. */
    public void method_1856(boolean unlocked) { this.focusUnlocked = unlocked; }
    /** getCursor. */
    public int method_1881() { return cursor; }

    /** setCursor: shift keeps the selection's other end. */
    public void method_1883(int pos, boolean shift) {
        cursor = Math.max(0, Math.min(text.length(), pos));
        if (!shift) selectionEnd = cursor;
    }

    /**
     * The player selects all and types {@code typed}: invalid characters are dropped, the max length applies,
     * the cursor ends after it and the listener fires. Only a visible, focused field takes typing.
     */
    public boolean type(String typed) {
        if (!field_22764 || !focused) return false;
        StringBuilder sb = new StringBuilder();
        typed.codePoints().filter(c -> c >= 32 && c != 127 && c != 0xA7).forEach(sb::appendCodePoint);
        String s = sb.length() > maxLength ? sb.substring(0, maxLength) : sb.toString();
        text = s;
        cursor = selectionEnd = s.length();
        if (listener != null) listener.accept(text);
        return true;
    }

    @Override
    public void setFocused(boolean focused) {
        if (focusUnlocked || focused) super.setFocused(focused);
    }

    private int textX() { return drawsBackground ? x + 4 : x; }

    @Override
    protected void onClick(double mx, double my) {
        method_1883((int) Math.round((mx - textX()) / 6.0), false);
    }

    @Override
    protected void renderWidget(class_332 context) {
        int ty = drawsBackground ? y + (height - 8) / 2 : y;
        if (text.isEmpty() && placeholder != null) {
            context.method_51439(textRenderer, placeholder, textX(), ty, 0xFF808080, true);
        } else {
            context.method_51433(textRenderer, text, textX(), ty, editableColor, true);
        }
    }
}
