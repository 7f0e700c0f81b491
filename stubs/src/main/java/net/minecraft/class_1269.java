// Stand-in for Minecraft's ActionResult (intermediary class_1269): the outcome of an interaction callback.
package net.minecraft;

public enum class_1269 {
    field_5814("FAIL"), field_5811("PASS"), SUCCESS("SUCCESS");

    private final String label;

    class_1269(String label) { this.label = label; }

    @Override public String toString() { return label; }
}
