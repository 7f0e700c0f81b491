// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): the server's copy of the player.
package net.minecraft;

public class class_3222 extends class_1657 {
    public class_3222(class_3218 world, String name) { super(world, name); }

    @Override public void method_7353(class_2561 message, boolean overlay) {
        System.out.println("[server-chat] " + message.getString());
    }
}
