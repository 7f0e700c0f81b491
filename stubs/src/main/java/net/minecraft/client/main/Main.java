// Stand-in for the game's launcher (the start): makes the client, worlds, server and players, starts the mods
// through the stand-in loader, then takes one player action a line from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Locale;
import java.util.UUID;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;
import org.lwjgl.glfw.GLFW;

public final class Main {
    private static class_310 client;
    private static class_638 clientWorld;
    private static class_3218 serverWorld;
    private static class_746 player;
    private static class_3222 serverPlayer;
    private static int mouseX = -1, mouseY = -1;

    private Main() {}

    public static void main(String[] args) throws Exception {
        // Launch arguments are ignored and the game directory is the working directory in this
        // stub, unlike the game's launcher, which parses options such as the game directory from
        // them.
        boot(Path.of(""));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Actions read from standard input drive the game until input ends, instead of the game's
        // own client loop running until the window closes.
        for (String line; (line = in.readLine()) != null; ) run(line);
    }

    /** One action line; a malformed one prints why and the game goes on. */
    public static void run(String line) {
        String s = line.trim();
        if (s.isEmpty() || s.startsWith("#")) return;
        try {
            act(s);
        } catch (Exception e) {
            System.out.println("[error] " + s + ": " + e);
        }
    }

    /** The game's part: client, empty worlds, the integrated server and both players, then the mods. */
    public static void boot(Path gameDir) {
        client = class_310.create();
        clientWorld = new class_638();
        serverWorld = new class_3218();
        class_634 handler = new class_634();
        player = new class_746(clientWorld, handler, "Player");
        serverPlayer = new class_3222(serverWorld, "Player");
        serverPlayer.setId(player.method_5628());
        serverPlayer.setUuid(player.method_5667());
        for (class_1657 p : new class_1657[] {player, serverPlayer}) {
            p.method_5814(0, 64, 0);
            p.setCreative(true);
        }
        clientWorld.addEntity(player);
        serverWorld.addEntity(serverPlayer);
        client.field_1724 = player;
        client.field_1687 = clientWorld;
        client.networkHandler = handler;
        client.server = new class_1132(serverWorld);
        // Mods start here, after the worlds and players exist, whereas under Fabric the loader
        // sets itself up before the game's main method is entered.
        FabricLoader.launch(gameDir);
    }

    private static void act(String s) throws CommandSyntaxException {
        String[] a = s.split("\\s+");
        switch (a[0]) {
            case "spawn" -> spawn(a[1], d(a[2]), d(a[3]), d(a[4]), a.length > 5 ? s.split("\\s+", 6)[5] : "{}");
            case "player" -> {
                for (class_1657 p : new class_1657[] {player, serverPlayer}) {
                    p.method_5814(d(a[1]), d(a[2]), d(a[3]));
                    p.setRotation((float) d(a[4]), (float) d(a[5]));
                }
            }
            case "creative" -> { player.setCreative(on(a[1])); serverPlayer.setCreative(on(a[1])); }
            case "sneak" -> { player.setSneaking(on(a[1])); serverPlayer.setSneaking(on(a[1])); }
            case "hold" -> key(a[1], true);
            case "release" -> key(a[1], false);
            case "press" -> { key(a[1], true); key(a[1], false); }
            case "tick" -> { for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) tick(); }
            case "click" -> { mouse(a); screen().method_25402(mouseX, mouseY, button(a)); }
            case "unclick" -> { mouse(a); screen().method_25406(mouseX, mouseY, button(a)); }
            case "drag" -> {
                int fromX = mouseX, fromY = mouseY;
                mouse(a);
                screen().method_25403(mouseX, mouseY, 0, mouseX - fromX, mouseY - fromY);
            }
            case "scroll" -> { mouse(a); screen().method_25401(mouseX, mouseY, 0, d(a[3])); }
            case "type" -> {
                if (!(screen().getFocused() instanceof class_342 field) || !field.type(s.length() > 5 ? s.substring(5) : ""))
                    System.out.println("[error] no focused text field");
            }
            case "screen" -> printScreen(a.length > 2 ? Integer.parseInt(a[1]) : mouseX, a.length > 2 ? Integer.parseInt(a[2]) : mouseY);
            case "hud" -> {
                class_332 context = new class_332();
                HudRenderCallback.EVENT.invoker().onHudRender(context, new class_9779());
                context.texts.forEach(t -> System.out.println("  " + t));
            }
            case "world" -> {
                for (class_1297 e : clientWorld.entities()) {
                    if (e instanceof class_1657) continue;
                    class_243 pos = e.method_19538();
                    System.out.printf(Locale.ROOT, "  %d %s %s %.5f %.5f %.5f %.3f %.3f %s%n", e.method_5628(), e.method_5667(),
                            e.typeName(), pos.field_1352, pos.field_1351, pos.field_1350, e.method_36454(), e.method_36455(),
                            e.method_5647(new class_2487()));
                }
            }
            case "payload" -> {
                class_9129 bytes = new class_9129();
                class_9135.field_48550.encode(bytes, Integer.parseInt(a[2]));
                if (a[1].equals("apply")) class_9135.field_48556.encode(bytes, class_2522.method_67315(s.split("\\s+", 4)[3]));
                ServerPlayNetworking.deliver(a[1].equals("apply") ? "dee:apply" : "dee:open_request", bytes, serverPlayer);
                syncClientCopies();
            }
            default -> System.out.println("[error] unknown action: " + s);
        }
    }

    private static void spawn(String kind, double x, double y, double z, String snbt) throws CommandSyntaxException {
        class_8113 server = class_8113.create(kind, serverWorld);
        server.method_5651(class_2522.method_67315(snbt));
        server.method_5814(x, y, z);
        serverWorld.addEntity(server);
        class_8113 copy = class_8113.create(kind, clientWorld);
        copy.setId(server.method_5628());
        copy.setUuid(server.method_5667());
        clientWorld.addEntity(copy);
        syncClientCopies();
        System.out.println("[spawn] " + kind + " id=" + server.method_5628() + " uuid=" + server.method_5667());
    }

    /** The server's entity data reaches the client copies, without Tags, as the game's tracker sends it. */
    private static void syncClientCopies() {
        for (class_1297 e : serverWorld.entities()) {
            class_1297 copy = clientWorld.method_8469(e.method_5628());
            if (!(e instanceof class_8113) || copy == null) continue;
            class_2487 nbt = e.method_5647(new class_2487());
            nbt.method_10551("Tags");
            copy.method_5651(nbt);
        }
    }

    private static void tick() {
        clientWorld.tick();
        serverWorld.tick();
        if (client.field_1724 != null) client.field_1765 = client.field_1724.method_5745(4.5, 1f, false);
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
        if (client.field_1755 != null) client.field_1755.method_25393();
        class_315 options = client.field_1690;
        if (client.field_1755 == null && client.field_1724 != null) {
            // The game's own input: attack and use presses are spent on the world.
            while (options.field_1886.method_1436()) { }
            while (options.field_1904.method_1436()) { }
            if (options.field_1904.method_1434()
                    && UseItemCallback.EVENT.invoker().interact(client.field_1724, client.field_1687, class_1268.MAIN_HAND) == class_1269.field_5814)
                System.out.println("[blocked] use");
        }
        class_332 frame = new class_332();
        if (client.field_1755 != null) client.field_1755.method_25394(frame, mouseX, mouseY, 1f);
        else HudRenderCallback.EVENT.invoker().onHudRender(frame, new class_9779());
    }

    private static void key(String name, boolean down) {
        switch (name) {
            case "mouse1" -> class_3675.setMouse(0, down);
            case "mouse2" -> class_3675.setMouse(1, down);
            case "escape" -> {
                class_3675.setKey(GLFW.GLFW_KEY_ESCAPE, down);
                if (!down) return;
                if (client.field_1755 != null) client.field_1755.method_25419();
                else client.method_1507(new class_433());
            }
            default -> class_3675.setKey(code(name), down);
        }
    }

    private static int code(String name) {
        if (name.length() == 1 && name.charAt(0) >= 'a' && name.charAt(0) <= 'z') return GLFW.GLFW_KEY_A + name.charAt(0) - 'a';
        if (name.length() == 1 && Character.isDigit(name.charAt(0))) return GLFW.GLFW_KEY_0 + name.charAt(0) - '0';
        return switch (name) {
            case "lctrl" -> GLFW.GLFW_KEY_LEFT_CONTROL;
            case "lshift" -> GLFW.GLFW_KEY_LEFT_SHIFT;
            case "rshift" -> GLFW.GLFW_KEY_RIGHT_SHIFT;
            case "delete" -> GLFW.GLFW_KEY_DELETE;
            case "space" -> GLFW.GLFW_KEY_SPACE;
            default -> throw new IllegalArgumentException("unknown key " + name);
        };
    }

    private static void printScreen(int x, int y) {
        class_437 screen = client.field_1755;
        if (screen == null) {
            System.out.println("screen: none");
            return;
        }
        System.out.println("screen: " + screen.getClass().getSimpleName() + " " + screen.field_22785.getString());
        int i = 0;
        for (class_364 child : screen.method_25396()) {
            String line = "  #" + i++ + " ";
            if (!(child instanceof class_339 w)) line += child.getClass().getSimpleName();
            else {
                String kind = w instanceof class_4185 ? "button" : w instanceof class_342 ? "textfield" : w instanceof class_357 ? "slider" : "widget";
                line += kind + " " + w.x + " " + w.y + " " + w.width + " " + w.height
                        + (w.field_22764 ? " visible" : " hidden") + (w.field_22763 ? " active" : " inactive")
                        + (w instanceof class_342 f ? " \"" + f.method_1882() + "\" #" + Integer.toHexString(f.getEditableColor()).toUpperCase(Locale.ROOT)
                            : " \"" + w.getMessage().getString() + "\"");
            }
            System.out.println(line);
        }
        class_332 context = new class_332();
        screen.method_25394(context, x, y, 1f);
        context.texts.forEach(t -> System.out.println("  " + t));
    }

    private static class_437 screen() {
        if (client.field_1755 == null) throw new IllegalStateException("no screen open");
        return client.field_1755;
    }

    private static void mouse(String[] a) {
        mouseX = Integer.parseInt(a[1]);
        mouseY = Integer.parseInt(a[2]);
    }

    private static int button(String[] a) {
        return a.length > 3 ? Integer.parseInt(a[3]) : 0;
    }

    private static boolean on(String value) {
        if (!value.equals("on") && !value.equals("off")) throw new IllegalArgumentException("on or off, not " + value);
        return value.equals("on");
    }

    private static double d(String value) {
        return Double.parseDouble(value);
    }
}
