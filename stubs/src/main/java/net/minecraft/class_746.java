// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): the local player; messages are printed.
package net.minecraft;

public class class_746 extends class_1657 {
    public class_634 field_3944;

    public class_746(class_638 world, class_634 networkHandler, String name) {
        super(world, name);
        this.field_3944 = networkHandler;
    }

    @Override public void method_7353(class_2561 message, boolean overlay) {
        System.out.println((overlay ? "[actionbar] " : "[chat] ") + message.getString());
    }
}
