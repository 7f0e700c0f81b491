// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): name, game mode, sneaking eyes, messages.
package net.minecraft;

public abstract class class_1657 extends class_1297 {
    private final String name;
    private boolean creative;
    /** Operator with permission level 2 or more (true in a single-player world with cheats). */
    public boolean op = true;

    protected class_1657(class_1937 world, String name) {
        super(world);
        this.name = name;
    }

    @Override public String typeName() { return "player"; }
    @Override protected double width() { return 0.6; }
    @Override protected double height() { return method_5715() ? 1.5 : 1.8; }
    @Override protected double eyeHeight() { return method_5715() ? 1.27 : 1.62; }
    @Override public class_2561 method_5477() { return class_2561.method_43470(name); }

    public boolean method_68878() { return creative; }
    public void setCreative(boolean creative) { this.creative = creative; }
    public boolean method_7338() { return creative && op; }

    /** sendMessage(text, overlay): overlay means the action bar. */
    public abstract void method_7353(class_2561 message, boolean overlay);
}
