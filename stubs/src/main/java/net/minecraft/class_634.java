// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): commands sent are printed.
package net.minecraft;

public class class_634 {
    private final class_7699 features = new class_7699();

    /** sendChatCommand: the stand-in server is not rebuilt, so each command is shown. */
    public void method_45730(String command) {
        System.out.println("[command] " + command);
    }

    /** getEnabledFeatures. */
    public class_7699 method_45735() { return features; }
}
