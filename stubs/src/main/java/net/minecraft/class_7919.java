// Stand-in for Minecraft's Tooltip (intermediary class_7919): the text a widget shows on hover.
package net.minecraft;

public record class_7919(class_2561 text) {
    /** of(Text) */
    public static class_7919 method_47407(class_2561 text) {
        return new class_7919(text);
    }
}
