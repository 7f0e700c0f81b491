// Stand-in for Minecraft's RenderLayer (intermediary class_1921): names the texture a GUI draw uses.
package net.minecraft;

public class class_1921 {
    private final class_2960 texture;

    private class_1921(class_2960 texture) { this.texture = texture; }

    /** getGuiTextured. */
    public static class_1921 method_62277(class_2960 texture) { return new class_1921(texture); }

    public class_2960 texture() { return texture; }
}
