// Stand-in for Minecraft's BlockRenderType (intermediary class_2464).
package net.minecraft;

public enum class_2464 {
    /** INVISIBLE: no model (air, barrier, moving piston) */
    field_11455,
    MODEL
}
