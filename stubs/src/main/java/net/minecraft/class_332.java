// Stand-in for Minecraft's DrawContext (intermediary class_332): records the text it draws.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Fills, scissors, textures and items draw nothing. Every text is added to {@link #texts} as
 * {@code "X,Y #AARRGGBB string"} (X the left edge) and every tooltip line as {@code "tooltip: line"}.
 */
public class class_332 {
    public final List<String> texts = new ArrayList<>();
    private final class_4587 matrices = new class_4587();
    private final class_4597 vertexConsumers = new class_4597();

    private void text(String s, int x, int y, int color) {
        texts.add(String.format("%d,%d #%08X %s", x, y, color, s));
    }

    /** Records each line of the text (split at newlines) as a tooltip line. */
    public void tooltip(class_2561 text, int x, int y) {
        for (String line : text.getString().split("\n", -1)) texts.add("tooltip: " + line);
    }

    /** drawCenteredTextWithShadow. */
    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        text(text.getString(), centerX - renderer.method_27525(text) / 2, y, color);
    }

    /** drawText(String). */
    public void method_51433(class_327 renderer, String s, int x, int y, int color, boolean shadow) {
        text(s, x, y, color);
    }

    /** drawText(Text). */
    public void method_51439(class_327 renderer, class_2561 t, int x, int y, int color, boolean shadow) {
        text(t.getString(), x, y, color);
    }

    /** drawText(OrderedText). */
    public void method_51430(class_327 renderer, class_5481 t, int x, int y, int color, boolean shadow) {
        text(t.string(), x, y, color);
    }

    /** fill. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {}
    /** enableScissor. */
    public void method_44379(int x1, int y1, int x2, int y2) {}
    /** disableScissor. */
    public void method_44380() {}

    /** drawTexture. */
    public void method_25290(Function<class_2960, class_1921> layers, class_2960 texture, int x, int y,
                             float u, float v, int w, int h, int texW, int texH) {}

    /** drawGuiTexture. */
    public void method_52706(Function<class_2960, class_1921> layers, class_2960 sprite, int x, int y, int w, int h) {}

    /** drawItem. */
    public void method_51427(class_1799 stack, int x, int y) {}

    /** drawItemTooltip: the stack's name. */
    public void method_51446(class_327 renderer, class_1799 stack, int x, int y) {
        tooltip(stack.method_7964(), x, y);
    }

    /** drawTooltip(lines, data). */
    public void method_64038(class_327 renderer, List<class_2561> lines, Optional<?> data, int x, int y) {
        for (class_2561 line : lines) tooltip(line, x, y);
    }

    /** drawTooltip(text). */
    public void method_51438(class_327 renderer, class_2561 text, int x, int y) {
        tooltip(text, x, y);
    }

    /** getMatrices. */
    public class_4587 method_51448() { return matrices; }

    /** draw: flush. */
    public void method_51452() {}

    /** draw with the vertex consumers. */
    public void method_64039(Consumer<class_4597> drawer) { drawer.accept(vertexConsumers); }
}
