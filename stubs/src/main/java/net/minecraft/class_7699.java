// Stand-in for Minecraft's FeatureSet (intermediary class_7699): every stand-in item is enabled, so it carries nothing.
package net.minecraft;

public final class class_7699 {
    public class_7699() {
    }
}
