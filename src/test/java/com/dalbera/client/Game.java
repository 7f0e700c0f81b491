package com.dalbera.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.client.main.Main;

/**
 * Test helper: the stand-in game with the mod started from fabric.mod.json, once per test class (each class runs
 * in a JVM of its own), driven by the start's action lines.
 */
final class Game {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    static Path dir;

    private Game() {}

    /** Boots the game in a fresh temporary game folder, once per JVM. */
    static synchronized void start() {
        if (dir != null) return;
        try {
            dir = Files.createTempDirectory("dee-game");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override public void write(int b) { OUT.write(b); console.write(b); }
            @Override public void write(byte[] b, int off, int len) { OUT.write(b, off, len); console.write(b, off, len); }
        }, true, StandardCharsets.UTF_8));
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        Main.boot(dir);
    }

    /** Runs the action lines and returns what the game printed meanwhile. */
    static String run(String... lines) {
        start();
        OUT.reset();
        for (String line : lines) Main.run(line);
        return OUT.toString(StandardCharsets.UTF_8);
    }

    /** Leaves the world for one tick (the mod drops its editor state), closes any screen, removes every display
     *  and puts the player back at 0 64 0 in creative, looking along +Z. */
    static void reset() {
        start();
        class_310 client = class_310.method_1551();
        if (client.field_1755 != null) client.method_1507(null);
        class_746 player = client.field_1724;
        class_638 world = client.field_1687;
        client.field_1724 = null;
        client.field_1687 = null;
        run("tick");
        client.field_1724 = player;
        client.field_1687 = world;
        clear(world);
        for (class_3218 server : client.method_1576().method_3738()) clear(server);
        run("player 0 64 0 0 0", "creative on", "sneak off");
    }

    private static void clear(class_1937 world) {
        for (class_1297 e : world.entities()) if (!(e instanceof class_1657)) world.removeEntity(e);
    }

    /** The entity id in a "[spawn] kind id=N uuid=U" line. */
    static int id(String spawnOutput) {
        return Integer.parseInt(group(spawnOutput, "id=(\\d+)"));
    }

    /** The uuid in a "[spawn] kind id=N uuid=U" line. */
    static String uuid(String spawnOutput) {
        return group(spawnOutput, "uuid=([0-9a-f-]+)");
    }

    private static String group(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        if (!m.find()) throw new AssertionError("no " + regex + " in: " + text);
        return m.group(1);
    }
}
