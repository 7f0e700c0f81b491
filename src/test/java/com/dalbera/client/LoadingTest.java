/*
 * Boots the game through Game.reset and checks what the mod registered along the way: payload
 * codecs for both directions, the two server receivers, its key bindings and one listener on each
 * hooked event. A second test launches a dedicated server to show the common initializer loads
 * there too.
 */
package com.dalbera.client;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The game starts the mod from fabric.mod.json and everything the mod hooks is in place. */
class LoadingTest {

    @Test
    void startingTheGameRegistersPayloadsReceiversKeysAndCallbacks() {
        Game.reset();
        // Two payloads go from client to server, and one comes back.
        assertNotNull(PayloadTypeRegistry.playC2S().codec("dee:open_request"));
        assertNotNull(PayloadTypeRegistry.playC2S().codec("dee:apply"));
        assertNotNull(PayloadTypeRegistry.playS2C().codec("dee:open_screen"));

        // Both server receivers run: a request for a missing entity is rejected in the log by each.
        String out = Game.run("payload open 999999", "payload apply 999999 {text:\"x\"}");
        // Counting WARN pieces with split limit -1 proves each receiver logged exactly once.
        assertEquals(2, out.split("WARN", -1).length - 1, out);

        class_304 open = class_304.byTranslationKey("key.dee.open_editor");
        class_304 multi = class_304.byTranslationKey("key.dee.multi_select");
        // The mod's bindings are these two, in this order.
        assertEquals(List.of(open, multi), KeyBindingHelper.modBindings());
        assertEquals("G", open.method_16007().getString());
        assertEquals("Left Control", multi.method_16007().getString());

        List<Integer> counts = List.of(ClientTickEvents.START_CLIENT_TICK.listeners().size(),
                HudRenderCallback.EVENT.listeners().size(), AttackBlockCallback.EVENT.listeners().size(),
                UseBlockCallback.EVENT.listeners().size(), UseItemCallback.EVENT.listeners().size(),
                AttackEntityCallback.EVENT.listeners().size(), UseEntityCallback.EVENT.listeners().size());
        // Exactly one listener each on the seven events; a second registration would show up as 2.
        assertEquals(List.of(1, 1, 1, 1, 1, 1, 1), counts);
    }

    @Test
    void aDedicatedServerLoadsTheCommonInitializer(@TempDir Path dir) {
        // The server refuses client-only classes, so the payload types and receivers must not be marked so.
        assertDoesNotThrow(() -> FabricLoader.launchServer(dir));
    }
}
