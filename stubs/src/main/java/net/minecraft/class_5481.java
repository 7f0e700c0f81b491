// Stand-in for Minecraft's OrderedText (intermediary class_5481): one wrapped line of text.
package net.minecraft;

public final class class_5481 {
    private final String string;

    public class_5481(String string) { this.string = string; }

    public String string() { return string; }

    @Override public String toString() { return string; }
}
