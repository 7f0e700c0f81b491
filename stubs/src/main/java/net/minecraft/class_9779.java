// Stand-in for Minecraft's RenderTickCounter (intermediary class_9779): whole ticks only.
package net.minecraft;

public class class_9779 {
    /** getTickDelta. */
    public float method_60637(boolean ignoreFreeze) { return 1.0f; }
}
