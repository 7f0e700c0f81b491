// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the client singleton and its screen.
package net.minecraft;

/**
 * The launcher makes it once with {@link #create()} (window 640x360 scaled, default options, text renderer) and
 * then fills {@code field_1724} player, {@code field_1687} world, {@link #networkHandler}, {@link #server} and
 * {@code field_1765} crosshair target. {@link #method_1507} prints {@code [screen] <SimpleName> <title>} or
 * {@code [screen] none}.
 */
public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_315 field_1690;
    public final class_327 field_1772;
    public class_239 field_1765;
    /** What method_1562 returns (null: not connected). */
    public class_634 networkHandler;
    /** What method_1576 returns (the integrated server). */
    public class_1132 server;

    private final class_1041 window;
    private final class_776 blockRenderManager = new class_776();

    private class_310() {
        this.window = new class_1041(1L, 640, 360);
        this.field_1690 = new class_315();
        this.field_1772 = new class_327();
    }

    public static class_310 create() {
        instance = new class_310();
        return instance;
    }

    /** getInstance. */
    public static class_310 method_1551() { return instance; }

    /** getWindow. */
    public class_1041 method_22683() { return window; }

    /** getNetworkHandler. */
    public class_634 method_1562() { return networkHandler; }

    /** getServer. */
    public class_1132 method_1576() { return server; }

    /** getBlockRenderManager. */
    public class_776 method_1541() { return blockRenderManager; }

    /**
     * setScreen: the new screen replaces the old one and is initialised at the window's scaled size; null closes.
     * Opening a screen releases every key binding; closing one re-reads the held keys.
     */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen == null) {
            System.out.println("[screen] none");
            class_304.method_1424();
            return;
        }
        class_304.unpressAll();
        System.out.println("[screen] " + screen.getClass().getSimpleName() + " " + screen.field_22785.getString());
        screen.initScreen(this, window.method_4486(), window.method_4502());
    }
}
