package com.dalbera.client;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1132;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2509;
import net.minecraft.class_2514;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3675;
import net.minecraft.class_433;
import net.minecraft.class_5481;
import net.minecraft.class_634;
import net.minecraft.class_8113;
import net.minecraft.class_8824;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class DisplayEditClient implements ClientModInitializer {

    /** How far ahead of the eyes a display may be picked. Fixed; not configurable. */
    private static final double REACH = 8.0;

    /** Forgiveness added to a display's half-extent when intersecting its box. Fixed. */
    private static final double MARGIN = 0.2;

    private static final boolean DEBUG = true;

    /** Cap on display NBT reads per pick, so dense areas can't stall the client. */
    private static final int VISUAL_BUDGET_PER_TICK = 12;
    /** Base ticks a cached pose is trusted before re-reading NBT (per-entity stagger added). */
    private static final int CACHE_TICKS = 10;

    /**
     * A display's derived box. {@code time} stamps when it was read, so each display can be
     * re-read on its own stagger rather than all on the same tick.
     */
    @Environment(EnvType.CLIENT)
    private record Visual(class_243 center, double halfW, double halfH, long time) {
    }

    // Derived per-entity boxes, cached so the direct pick doesn't walk NBT every tick.
    private final Map<Integer, Visual> visualCache = new HashMap<>();

    private static final int MAX_VISUAL_CACHE = 4096;

    /** Display NBT reads left for the current pick. */
    private int visualBudget;

    private static class_304 OPEN_EDITOR;
    static class_304 MULTI_SELECT;

    /** Closes the screen and waits for the editor key to place {@code draft} at the player's position. */
    public static void beginPlacement(class_310 client, Draft draft) {
        pendingPlacement = draft;
        client.method_1507(null);
        class_2561 key = OPEN_EDITOR.method_16007().method_27661().method_27694(style -> style.method_36139(0xFFFF55));
        chat(client, class_2561.method_43469("dee.chat.place_hint", key));
    }

    /** Summons {@code draft} under a fresh UUID and enters the gizmo for it once it appears. */
    public static void beginEditorFromDraft(class_310 client, Draft draft) {
        class_634 handler = client.method_1562();
        if (handler == null) return;
        // A fresh UUID lets the gizmo recognise the summoned entity when it arrives, since the
        // command only sends a request.
        UUID uuid = UUID.randomUUID();
        handler.method_45730(draft.buildSummonCommand(uuid));
        client.method_1507(null);
        GizmoEditor.beginPending(uuid);
        chat(client, class_2561.method_43471("dee.chat.gizmo_enter"));
    }

    @Override
    public void onInitializeClient() {
        String category = "key.category.dee.main";
        // G — enter the gizmo on the aimed display, or open the form for a new display at
        // your feet.
        OPEN_EDITOR = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.dee.open_editor",
                class_3675.class_307.field_1668, GLFW.GLFW_KEY_G, category));
        // Left ctrl — multi-select modifier.
        MULTI_SELECT = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.dee.multi_select",
                class_3675.class_307.field_1668, GLFW.GLFW_KEY_LEFT_CONTROL, category));

        // The handler runs at the start of each client tick.
        ClientTickEvents.START_CLIENT_TICK.register(this::onTick);

        // Gizmo overlay: edit the selected display's transform on screen.
        HudRenderCallback.EVENT.register((context, deltaTracker) ->
                GizmoEditor.render(class_310.method_1551(), context,
                        deltaTracker.method_60637(false)));

        // Block vanilla world interaction while the gizmo edits, so manipulating the display
        // can't also start breaking blocks, opening containers, or attacking mobs.
        AttackBlockCallback.EVENT.register((player, level, hand, pos, dir) ->
                blocked(level) ? class_1269.field_5814 : class_1269.field_5811);
        UseBlockCallback.EVENT.register((player, level, hand, hit) ->
                blocked(level) ? class_1269.field_5814 : class_1269.field_5811);
        UseItemCallback.EVENT.register((player, level, hand) ->
                blocked(level) ? class_1269.field_5814 : class_1269.field_5811);
        AttackEntityCallback.EVENT.register((player, level, hand, entity, hit) ->
                blocked(level) ? class_1269.field_5814 : class_1269.field_5811);
        UseEntityCallback.EVENT.register((player, level, hand, entity, hit) ->
                blocked(level) ? class_1269.field_5814 : class_1269.field_5811);
    }

    /** True on the client side while a gizmo session is active. */
    private static boolean blocked(class_1937 level) {
        return level.method_8608() && GizmoEditor.isActive();
    }

    private void onTick(class_310 client) {
        // flush runs before the world check, so it is called on every tick, including ones with no
        // player or world.
        GizmoEditor.flush(client);
        class_1657 player = client.field_1724;
        if (player == null || client.field_1687 == null) {
            // With no player or world, all session state is dropped. The cache is keyed by entity
            // ids, which belong to the world being left.
            visualCache.clear();
            pendingPlacement = null;
            EditorHistory.clear();
            GizmoEditor.exit();
            return;
        }

        // A pending placement waits for the editor key.
        if (pendingPlacement != null) {
            // A pending placement owns the whole tick, so neither the gizmo nor picking runs until
            // it ends.
            handlePlacement(client, player);
            return;
        }

        // While the gizmo is active it owns the input, so the entity picks/opens below stay out
        // of the way.
        if (GizmoEditor.isActive()) {
            boolean playing = client.field_1755 == null;

            // Hover detection runs only while no screen is open.
            class_8113 hovered = playing ? pick(client, player) : null;
            GizmoEditor.tick(client, player, hovered);

            // Both conditions are checked again because tick may have ended the session or opened
            // a screen.
            if (GizmoEditor.isActive() && playing && client.field_1755 == null
                    && OPEN_EDITOR.method_1436()) {
                // The editor key opens the form for the hovered display, or for a new one at
                // your feet; with ctrl held the press is swallowed.
                while (OPEN_EDITOR.method_1436()) {
                }
                // The empty loop above consumes every queued press, so a tick acts at most once.
                if (!EditorShortcuts.ctrlDown(client)) {
                    if (hovered != null) {
                        GizmoEditor.openFor(client, hovered);
                    } else {
                        class_243 pos = player.method_19538();
                        client.method_1507(new DisplayEditScreen(
                                Draft.forNew(pos.field_1352, pos.field_1351, pos.field_1350)));
                    }
                }
            }
            return;
        }

        // Both entry points need creative mode and no open screen.
        boolean building = client.field_1755 == null && player.method_68878();
        // Sneaking arms the use key for opening the aimed display's editor.
        boolean armed = building && player.method_5715();
        class_8113 seen = armed ? pick(client, player) : null;

        // Use key over a display while sneaking → open its editor.
        if (seen != null && client.field_1690.field_1904.method_1436()) {
            // Release the use key so the hold doesn't carry past the editor opening.
            client.field_1690.field_1904.method_23481(false);
            openEditorScreen(client, seen);
            return;
        }

        // No target: show a rate-limited hint on the action bar instead of opening anything.
        if (seen == null && armed && client.field_1690.field_1904.method_1434() && player.field_6012 % 20 == 0) {
            player.method_7353(prefixed(class_2561.method_43471("dee.chat.not_found")), true);
        }

        // Each press of the editor key enters the gizmo on the aimed display, or opens the form
        // for a new display at your feet.
        while (OPEN_EDITOR.method_1436()) {
            // Each press outside creative mode (or with a screen open) is consumed with its own
            // message.
            if (!building) {
                chat(client, class_2561.method_43471("dee.chat.creative_only"));
                continue;
            }
            // seen is only computed while sneaking, so an unsneaking press picks here.
            class_8113 target = seen != null ? seen : pick(client, player);
            if (target != null) {
                GizmoEditor.begin(target);
                chat(client, class_2561.method_43471("dee.chat.gizmo_enter"));
                // Any further queued presses are left for later ticks.
                return;
            }
            class_243 pos = player.method_19538();
            client.method_1507(new DisplayEditScreen(Draft.forNew(pos.field_1352, pos.field_1351, pos.field_1350)));
            return;
        }
    }

    /** The display waiting for the editor key to set its position. */
    private static Draft pendingPlacement;

    /**
     * While a placement is pending, the editor key moves the draft to the player's position and
     * reopens the form; opening the pause menu cancels the placement.
     */
    private void handlePlacement(class_310 client, class_1657 player) {
        Draft draft = pendingPlacement;
        // The pause screen cancels the placement and returns to the form with the draft's old
        // position.
        if (client.field_1755 instanceof class_433) {
            pendingPlacement = null;
            client.method_1507(new DisplayEditScreen(draft));
            chat(client, class_2561.method_43471("dee.chat.place_cancel"));
            return;
        }

        if (client.field_1755 != null) return; // another GUI is open — wait

        if (OPEN_EDITOR.method_1436()) {
            while (OPEN_EDITOR.method_1436()) {
            }
            class_243 pos = player.method_19538();
            draft.setPos(pos.field_1352, pos.field_1351, pos.field_1350);
            pendingPlacement = null;
            client.method_1507(new DisplayEditScreen(draft));
            // Locale.ROOT keeps '.' as the decimal separator in any locale. Two places are shown,
            // e.g. 12.5 → "12.50".
            chat(client, class_2561.method_43469("dee.chat.place_done",
                    String.format(Locale.ROOT, "%.2f", pos.field_1352),
                    String.format(Locale.ROOT, "%.2f", pos.field_1351),
                    String.format(Locale.ROOT, "%.2f", pos.field_1350)));
        }
    }

    /**
     * Opens the editor for {@code target}, enriched with tags from its authoritative server twin
     * so ones the client copy omits reach the form.
     */
    static void openEditorScreen(class_310 client, class_8113 target) {
        class_2487 nbt = EntityNbt.save(target);
        // Tags are merged before the Draft is built so the form shows them.
        mergeServerTags(client, target, nbt);
        // Anything that is neither of these two kinds is edited as text.
        Draft.Type type = target instanceof class_8113.class_8115 ? Draft.Type.BLOCK
                : target instanceof class_8113.class_8122 ? Draft.Type.ITEM : Draft.Type.TEXT;
        client.method_1507(new DisplayEditScreen(new Draft(target.method_5845(), nbt, type)));
    }

    /** Copies the authoritative {@code Tags} from the integrated server's entity into {@code nbt}. */
    private static void mergeServerTags(class_310 client, class_8113 target, class_2487 nbt) {
        class_1132 server = client.method_1576();
        if (server == null) return;
        try {
            // Every server level is searched for the entity's UUID. The first match wins, and its
            // absence of Tags keeps the client's own.
            for (class_3218 level : server.method_3738()) {
                class_1297 serverEntity = level.method_66347(target.method_5667());
                if (serverEntity == null) continue;
                class_2520 serverTags = EntityNbt.save(serverEntity).method_10580("Tags");
                if (serverTags != null) nbt.method_10566("Tags", serverTags);
                return;
            }
        } catch (RuntimeException ignored) {
            // Optional enrichment — never block opening the editor over it.
        }
    }

    private static class_2561 prefixed(class_2561 message) {
        return message;
    }

    /** Sends a chat message to the local player, if there is one. */
    static void chat(class_310 client, class_2561 message) {
        if (client.field_1724 != null) {
            client.field_1724.method_7353(prefixed(message), false);
        }
    }

    /**
     * Finds the display the eyes are pointed at by testing the aim ray against nearby *visual*
     * bounds. Each type's bound is derived from its transformation: text from the rendered text's
     * pixel size (measured via the font, scaled), block from the scaled unit cube, item from the
     * scaled cube about its position. A display is a hit when the ray's closest point to its
     * center lies inside its bound.
     */
    private class_8113 pick(class_310 client, class_1657 player) {
        class_243 eye = player.method_33571();
        class_243 look = player.method_5828(1.0F);
        // Displays more than half a block behind the targeted block can't be picked.
        class_239 hit = player.method_5745(REACH, 1.0F, false);
        // When the ray hits nothing, blocking is unbounded and only REACH limits the pick.
        double blocking = hit.method_17783() == class_239.class_240.field_1333
                ? Double.MAX_VALUE : hit.method_17784().method_1022(eye);

        // The search box is padded by 4 beyond REACH so large displays centred past reach are
        // still considered. The along test below does the real range check.
        class_238 nearby = player.method_5829().method_1014(REACH + 4);
        class_8113 best = null;
        double bestScore = Double.MAX_VALUE;

        // Each pick may read only a limited number of displays' NBT.
        visualBudget = VISUAL_BUDGET_PER_TICK;
        long now = client.field_1687.method_8510();
        for (class_8113 display : client.field_1687.method_8390(class_8113.class, nearby,
                d -> d instanceof class_8113.class_8123
                        || d instanceof class_8113.class_8115
                        || d instanceof class_8113.class_8122)) {
            Visual visual = visualOf(client, display, now);
            if (visual == null) continue;

            class_243 toCenter = visual.center().method_1020(eye);
            double along = toCenter.method_1026(look);
            // Displays are skipped if they are behind the eye, beyond reach even at their near
            // half-width, or more than half a block behind the hit block.
            if (along < 0 || along > REACH + visual.halfW() || along > blocking + 0.5) continue;

            // Offset of the center from the ray's closest point, relative to the half extents
            // (≤ 1 means inside).
            class_243 off = toCenter.method_1020(look.method_1021(along));
            // Vertical offset is measured against halfH and horizontal distance against halfW.
            // MARGIN keeps both divisors above zero. Example: halves 0.7, offset (0.3, 0.35, 0.4)
            // → max(0.5, 0.5 / 0.7 ≈ 0.71), a hit. The lowest score wins.
            double score = Math.max(Math.abs(off.field_1351) / visual.halfH(),
                    Math.hypot(off.field_1352, off.field_1350) / visual.halfW());
            if (score <= 1.0 && score < bestScore) {
                bestScore = score;
                best = display;
            }
        }
        return best;
    }

    /**
     * Derives a display's bounds from its NBT, caching per entity and re-reading only when the
     * cached pose is older than a short, per-entity staggered time-to-live. Once the pick's read
     * budget is spent, returns the cached value, which may be stale or null.
     */
    private Visual visualOf(class_310 client, class_8113 display, long now) {
        Visual cached = visualCache.get(display.method_5628());
        // Stagger expiry by id so displays lapse on different ticks, not all in one frame.
        if (cached != null && now - cached.time() < CACHE_TICKS + (display.method_5628() & 7)) return cached;
        // Over budget: fall back to whatever is cached and read nothing new.
        if (visualBudget <= 0) return cached;
        visualBudget--;
        // The whole cache is dropped once it exceeds 4096 entries, so ids of entities long gone
        // cannot pile up.
        if (visualCache.size() > MAX_VISUAL_CACHE) visualCache.clear();

        class_2487 nbt = EntityNbt.save(display);
        class_2487 transform = nbt.method_68568("transformation");
        class_2499 scaleList = transform.method_68569("scale");
        class_2499 trans = transform.method_68569("translation");
        // Missing or short lists fall back through component to translation 0 and scale 1.
        double tx = component(trans, 0, 0f), ty = component(trans, 1, 0f), tz = component(trans, 2, 0f);

        Visual visual;
        if (display instanceof class_8113.class_8115) {
            // Block shows the full scaled unit cube, starting at the translated anchor.
            double sx = component(scaleList, 0, 1f), sy = component(scaleList, 1, 1f), sz = component(scaleList, 2, 1f);
            // The centre uses the signed scale, so a negative scale extends the cube the other
            // way, while the extents use absolute values. Scale (2,1,2) with no translation →
            // centre offset (1, 0.5, 1), halfW 1.2, halfH 0.7.
            class_243 center = display.method_19538().method_1031(tx + sx / 2.0, ty + sy / 2.0, tz + sz / 2.0);
            visual = new Visual(center, Math.max(Math.abs(sx), Math.abs(sz)) / 2.0 + MARGIN,
                    Math.abs(sy) / 2.0 + MARGIN, now);
        } else if (display instanceof class_8113.class_8122) {
            // Item: the scaled unit cube centered on the translated anchor.
            double sx = Math.abs(component(scaleList, 0, 1f));
            double sy = Math.abs(component(scaleList, 1, 1f));
            double sz = Math.abs(component(scaleList, 2, 1f));
            class_243 center = display.method_19538().method_1031(tx, ty, tz);
            visual = new Visual(center, Math.max(sx, sz) / 2.0 + MARGIN, sy / 2.0 + MARGIN, now);
        } else {
            // Text: the wrapped lines' pixel box, scaled to blocks (0.025 per pixel), standing
            // on the translated anchor.
            class_2520 textTag = nbt.method_10580("text");
            class_2561 text = textTag == null ? class_2561.method_43473()
                    : class_8824.field_46597.parse(class_2509.field_11560, textTag)
                    .result().orElse(class_2561.method_43473());
            // line_width defaults to 200 and is floored at 1 so wrapping always gets a positive
            // width.
            int lineWidthPx = Math.max(1, nbt.method_68083("line_width", 200));
            List<class_5481> lines = client.field_1772.method_1728(text, lineWidthPx);
            int widthPx = 0;
            for (class_5481 line : lines) widthPx = Math.max(widthPx, client.field_1772.method_30880(line));
            // Each line counts field_2000 + 1 pixels, and empty text still counts as one line.
            int heightPx = Math.max(1, lines.size()) * (client.field_1772.field_2000 + 1);
            double sx = Math.abs(component(scaleList, 0, 1f));
            double sy = Math.abs(component(scaleList, 1, 1f));
            // Example: a 100-pixel line with field_2000 + 1 = 10 at scale 1 → 2.5 × 0.25 blocks,
            // halfW 1.45, halfH 0.325.
            double width = widthPx * 0.025 * sx, height = heightPx * 0.025 * sy;
            // The box stands on the anchor, so its centre is raised by half its height.
            class_243 center = display.method_19538().method_1031(tx, ty, tz).method_1031(0, height / 2.0, 0);
            visual = new Visual(center, width / 2.0 + MARGIN, height / 2.0 + MARGIN, now);
        }
        visualCache.put(display.method_5628(), visual);
        return visual;
    }

    private static float component(class_2499 list, int i, float def) {
        // An index past the end or a non-numeric entry yields def.
        return i < list.size() && list.get(i) instanceof class_2514 n ? n.method_10700() : def;
    }
}
