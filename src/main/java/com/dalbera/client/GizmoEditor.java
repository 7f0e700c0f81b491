package com.dalbera.client;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2494;
import net.minecraft.class_2499;
import net.minecraft.class_2509;
import net.minecraft.class_2514;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_433;
import net.minecraft.class_4590;
import net.minecraft.class_634;
import net.minecraft.class_8113;
import net.minecraft.class_8824;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Transform gizmo for display entities: select one or many and drag an axis to
 * move, rotate or scale them. The edit previews live on the client and is sent
 * to the server as vanilla commands when the drag is released.
 */
@Environment(EnvType.CLIENT)
public final class GizmoEditor {

    @Environment(EnvType.CLIENT)
    public enum Mode { MOVE, ROTATE, SCALE }

    /** Which part of the gizmo was grabbed. */
    @Environment(EnvType.CLIENT)
    private enum Part { X, Y, Z, CENTER }

    private static final int[] AXIS_COLOR = { 0xFFE5484D, 0xFF46A758, 0xFF3E63DD }; // X red, Y green, Z blue
    private static final int COLOR_HOT = 0xFFFFE066;
    private static final int COLOR_WHITE = 0xFFFFFFFF;
    private static final int COLOR_GROUP = 0xFF55FFFF;

    private static boolean active;
    private static Mode mode = Mode.MOVE;

    /** The primary selected entity: the frame the gizmo is oriented and read out by. */
    private static UUID selectedId;
    private static class_8113 selected;
    private static Pose pose;

    /** The selected entities that are currently loaded on the client. */
    private static final List<class_8113> members = new ArrayList<>();
    /** Every selected id, loaded or not. */
    private static final Set<UUID> selIds = new LinkedHashSet<>();

    private static Drag drag;

    /** Per-member identity for a multi-drag: start snapshot + last applied preview. */
    private static Pose[] memberStart;
    private static Pose[] memberPreviewed;
    /** Full before-snapshots of the dragged selection, for one undo step on release. */
    private static List<EntitySnapshot> dragBefore;

    /** Commands waiting to be sent to the server, a few per flush. */
    private static final ArrayDeque<String> outbox = new ArrayDeque<>();
    /** Commands sent per flush. */
    private static final int OUTBOX_PER_TICK = 6;

    private static final boolean LIVE_TRANSFORM_PREVIEW = true;
    /** The pose the selected entity currently shows. */
    private static Pose previewed;
    /** The part under the cursor while idle (null during a drag). */
    private static Part hoverPart;
    /** The display entity under the cursor. */
    private static class_8113 hoverEntity;
    /** Ticks since the last idle refresh of the frame. */
    private static int syncTick;
    /** Ticks the idle refresh stays off after one of our own edits. */
    private static int holdRefresh;
    /** Whether a frame has rendered since the last tick; drags update from rendering when it has. */
    private static boolean renderedSinceTick;

    private static boolean showHelp; // toggles the controls list

    private static final double ARM = 0.2; // gizmo arm length as a fraction of the view distance
    private static final double NEAR = 0.05; // near-plane depth for projection and clipping

    private GizmoEditor() {}

    public static boolean isActive() { return active; }
    public static class_8113 selected() { return selected; }

    /** Start the gizmo with the given entity (and its group) selected. */
    public static void begin(class_8113 target) {
        active = true;
        drag = null;
        missingTicks = 0;
        selIds.clear();
        members.clear();
        selectOnly(target);
    }

    /** Start the gizmo for an id that may not be loaded yet; it resolves once the
     * entity is in range. */
    public static void beginPending(UUID id) {
        active = true;
        drag = null;
        selected = null;
        pose = null;
        members.clear();
        selIds.clear();
        selIds.add(id);
        selectedId = id;
        missingTicks = 0;
    }

    public static void exit() {
        if (drag != null && pose != null) {
            // Exiting mid-drag puts the entities back to the start pose without sending anything.
            // A queued outbox is left as it is.
            if (isMulti() && memberStart != null) restoreMembers();
            else if (selected != null) { pose = drag.start; applyPreview(pose); }
        }
        previewed = null;
        memberStart = null;
        memberPreviewed = null;
        dragBefore = null;
        EditorShortcuts.releaseMovement();
        showHelp = false;
        active = false;
        drag = null;
        selected = null;
        selectedId = null;
        selIds.clear();
        members.clear();
        pose = null;
        hoverPart = null;
        hoverEntity = null;
    }

    /** More than one entity selected -- the gizmo moves them as a single rigid group. */
    private static boolean isMulti() { return members.size() >= 2; }

    /** A clicked entity's unit: its whole group when it belongs to one, else just itself. */
    private static Set<UUID> unitOf(UUID id) {
        Set<UUID> unit = new LinkedHashSet<>();
        DisplayGroups.Group g = DisplayGroups.groupOf(id);
        if (g != null) unit.addAll(g.members);
        // The id is added even when the group's member list lacks it, so the clicked entity is
        // always in its own unit.
        unit.add(id);
        return unit;
    }

    /** Plain click: select exactly the clicked unit. Clicking the current selection's
     * unit again only moves the primary. */
    private static void selectOnly(class_8113 target) {
        UUID id = target.method_5667();
        Set<UUID> next = unitOf(id);
        // Clicking the unit that is already selected only moves the primary. The frame and any
        // drag state are kept.
        if (!members.isEmpty() && next.equals(selIds)) {
            selectedId = id;
            reselectPrimary();
            return;
        }
        selIds.clear();
        selIds.addAll(next);
        selectedId = id;
        members.clear();
        resolveNow();
    }

    /** Ctrl-click: toggle the clicked entity's whole unit into or out of the selection.
     * The primary follows an entity still selected, else falls to any remaining one. */
    private static void toggle(class_8113 target) {
        UUID id = target.method_5667();
        Set<UUID> unit = unitOf(id);
        if (selIds.contains(id)) {
            selIds.removeAll(unit);
            if (selectedId == null || !selIds.contains(selectedId)) {
                // The fallback primary is the first remaining id in insertion order, because
                // `selIds` is a LinkedHashSet.
                selectedId = selIds.isEmpty() ? null : selIds.iterator().next();
            }
        } else {
            selIds.addAll(unit);
            selectedId = id;
        }
        members.clear();
        resolveNow();
    }

    /** Point the primary frame at the selected id without touching the selection itself. */
    private static void reselectPrimary() {
        for (class_8113 m : members) {
            if (m.method_5667().equals(selectedId)) { selected = m; break; }
        }
    }

    /** Resolve the selection in the same tick instead of waiting for the next pass. */
    private static void resolveNow() {
        class_310 c = class_310.method_1551();
        if (c.field_1687 != null && c.field_1724 != null) resolveSelection(c, c.field_1724);
    }

    /** Select the target (keeping the selection if it is already part of it) and
     * open the editor screen for it. */
    public static void openFor(class_310 client, class_8113 target) {
        if (selIds.contains(target.method_5667())) {
            selectedId = target.method_5667();
            reselectPrimary();
        } else {
            selectOnly(target);
        }
        DisplayEditClient.openEditorScreen(client, target);
    }

    /** Every uuid in the live selection. */
    public static List<UUID> partIds() {
        List<UUID> out = new ArrayList<>(members.size());
        for (class_8113 m : members) out.add(m.method_5667());
        return out;
    }

    /** The group that exactly matches the selection, or null. */
    public static DisplayGroups.Group selectionGroup() {
        return DisplayGroups.exactGroup(selIds);
    }

    /** Group the selection into one group. */
    public static void groupSelection() {
        EditorOps.group(class_310.method_1551(),
            new ArrayList<>(selIds));
    }

    /** Disband the group that exactly matches the selection. */
    public static void ungroupSelection() {
        EditorOps.ungroup(class_310.method_1551(), selectionGroup());
    }

    /** Queue a command for the server. */
    public static void send(String command) {
        outbox.add(command);
    }

    /** After an edit: keep the idle refresh off until the outbox can have drained. */
    public static void afterOp() {
        // The hold is at least 10 ticks plus one tick per batch of queued commands. For example,
        // 30 queued commands give 10 + 30 / 6 = 15 ticks.
        holdRefresh = Math.max(holdRefresh, 10 + outbox.size() / OUTBOX_PER_TICK);
        syncTick = 0;
    }

    /** The loaded selected entities. */
    public static List<class_8113> selection() { return new ArrayList<>(members); }

    /** The pivot of the current pose, or null when there is none. */
    public static class_243 selectionPivot() {
        return pose == null ? null : pivot(pose);
    }

    /** Select exactly these entities by id, dropping any drag in progress. */
    public static void selectIds(Collection<UUID> ids) {
        drag = null;
        previewed = null;
        memberStart = null;
        memberPreviewed = null;
        dragBefore = null;
        selIds.clear();
        selIds.addAll(ids);
        // The primary becomes the first id in the iteration order of `ids`.
        selectedId = selIds.isEmpty() ? null : selIds.iterator().next();
        members.clear();
        missingTicks = 0;
        resolveNow();
    }

    /** Drop these ids from the selection; the primary follows a remaining one. */
    public static void deselect(Collection<UUID> ids) {
        selIds.removeAll(ids);
        if (selectedId == null || !selIds.contains(selectedId)) {
            selectedId = selIds.isEmpty() ? null : selIds.iterator().next();
        }
        members.clear();
        resolveNow();
    }

    /** Select every display within range of the eye that is on screen right now,
     * together with their groups. */
    public static void selectAllNearby(class_310 client) {
        if (client.field_1687 == null || client.field_1724 == null) return;
        View v = View.of(client, client.field_1724, 1f);
        class_243 eye = v.eye;
        List<class_8113> all = client.field_1687.method_8390(class_8113.class,
            client.field_1724.method_5829().method_1014(SELECT_ALL_RANGE),
            d -> {
                // Squared distances are compared, so no square root is needed. The eye must be
                // within SELECT_ALL_RANGE (32) blocks.
                if (d.method_19538().method_1025(eye) > SELECT_ALL_RANGE * SELECT_ALL_RANGE)
                    return false;
                double[] sc = v.project(d.method_19538());
                // Only entities whose origin projects inside the window are kept. Ones behind the
                // near plane project to null and are dropped.
                return sc != null && sc[0] >= 0 && sc[0] <= v.w && sc[1] >= 0 && sc[1] <= v.h;
            });
        if (all.isEmpty()) return;
        Set<UUID> next = new LinkedHashSet<>();
        for (class_8113 d : all) next.addAll(unitOf(d.method_5667()));
        selectIds(next);
    }

    /** The loaded display entity with this id within 64 blocks, or null. */
    public static class_8113 find(class_310 client, UUID id) {
        if (client.field_1687 == null || client.field_1724 == null) return null;
        List<class_8113> found = client.field_1687.method_8390(class_8113.class,
            client.field_1724.method_5829().method_1014(64.0),
            d -> d.method_5667().equals(id));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Send up to OUTBOX_PER_TICK queued commands; drop them all without a connection. */
    public static void flush(class_310 client) {
        if (outbox.isEmpty()) return;
        class_634 handler = client.method_1562();
        // Without a connection, the whole queue is dropped rather than kept for later.
        if (handler == null) { outbox.clear(); return; }
        for (int i = 0; i < OUTBOX_PER_TICK && !outbox.isEmpty(); i++)
            handler.method_45730(outbox.poll());
    }

    /** Re-read the frame from the live entities. */
    private static void refresh() {
        rebuildFrame();
    }

    private static void rebuildFrame() {
        if (members.isEmpty()) { selected = null; pose = null; return; }
        class_8113 primary = members.get(0);
        for (class_8113 m : members) if (m.method_5667().equals(selectedId)) { primary = m; break; }
        selected = primary;
        selectedId = primary.method_5667();
        // A single entity's frame is its own pose. A multi frame is a bare pose with world axes,
        // identity rotations and scale 1.
        pose = members.size() == 1 ? readPose(EntityNbt.save(primary)) : framePose();
    }

    /** A multi selection's frame: pivot at the centroid of the members' pivots, world axes. */
    private static Pose framePose() {
        class_243 sum = class_243.field_1353;
        // The block flag is checked per member here, because isBlock() is false for any multi
        // selection.
        for (class_8113 m : members) sum = sum.method_1019(pivotOf(m instanceof class_8113.class_8115, readPose(EntityNbt.save(m))));
        Pose p = new Pose();
        p.pos = sum.method_1021(1.0 / members.size());
        return p;
    }

    /** Runs every client tick while active: reads input, updates the hover and
     *  starts, updates or ends a drag. */
    public static void tick(class_310 client, class_1657 player, class_8113 hovered) {
        if (!active) return;

        // The inventory screen ends the session.
        if (client.field_1755 instanceof class_433) {
            client.method_1507(null);
            exit();
            DisplayEditClient.chat(client,
                class_2561.method_43471("dee.chat.gizmo_exit"));
            return;
        }
        // Leaving creative ends the session.
        if (!player.method_68878()) { exit(); return; }

        if (client.field_1755 != null) {
            hoverEntity = null;
            // While a screen is open only the shortcut state is kept in sync.
            EditorShortcuts.releaseMovement();
            EditorShortcuts.sync(client);
            return;
        }
        resolveSelection(client, player);
        if (!active) return;

        if (EditorShortcuts.helpPressed(client)) showHelp = !showHelp;

        // Drain presses every tick so none of them reach the world.
        boolean attackPressed = false, usePressed = false;
        while (client.field_1690.field_1886.method_1436()) attackPressed = true; // attack
        while (client.field_1690.field_1904.method_1436()) usePressed = true;   // use
        // Other presses are drained as well, so they do not act on the world while the gizmo is
        // open.
        while (client.field_1690.field_1871.method_1436()) { }
        if (DisplayEditClient.MULTI_SELECT != null) while (DisplayEditClient.MULTI_SELECT.method_1436()) { }
        class_304[] slots = client.field_1690.field_1852;
        for (int i = 0; i < slots.length; i++) {
            while (slots[i].method_1436()) {
                // The first hotbar slots pick the mode, but only outside a drag. Presses on the
                // other slots are consumed with no effect.
                if (i < Mode.values().length && drag == null) mode = Mode.values()[i];
            }
        }

        boolean attackHeld = client.field_1690.field_1886.method_1434();

        hoverEntity = hovered;
        // Outside a drag, the shortcuts are polled. During a drag, only their state is synced.
        if (drag == null) EditorShortcuts.poll(client); else EditorShortcuts.sync(client);
        boolean ctrl = EditorShortcuts.ctrlDown(client);
        // Movement is held back while ctrl is down, so ctrl shortcuts do not also move the player.
        EditorShortcuts.suppressMovement(client, ctrl);

        if (pose == null) {
            // Nothing selected: a click selects (ctrl-click toggles), use opens the editor.
            if (hovered != null && attackPressed) {
                if (ctrl) toggle(hovered); else selectOnly(hovered);
            }
            else if (hovered != null && usePressed) openFor(client, hovered);
            return;
        }

        View v = View.of(client, player, 1f);

        if (drag != null) {
            // Use cancels, releasing attack commits; rendering drives updates when it runs.
            if (usePressed) cancelDrag();
            else if (!attackHeld) finishDrag(client);
            else if (!renderedSinceTick) updateDrag(client, v);
            // Cleared each tick, so the tick updates a drag only when no frame has rendered since
            // the last tick. This avoids applying the same update twice.
            renderedSinceTick = false;
            return;
        }

        // Idle: refresh the frame every 4 ticks unless held off after an edit.
        if (holdRefresh > 0) holdRefresh--;
        else if (++syncTick >= 4) {
            syncTick = 0;
            refresh();
        }
        hoverPart = pickPart(v);
        // The press must still be held, so a click released within the same tick does not start a
        // drag.
        if (attackPressed && attackHeld) {
            if (ctrl && hovered != null) toggle(hovered);
            else if (hoverPart != null) beginDrag(client, v);
            else if (hovered != null) selectOnly(hovered); // click a display to select it
        } else if (usePressed) {
            if (hovered != null) openFor(client, hovered); // right-click opens this one
            else if (hoverPart != null && selected != null) DisplayEditClient.openEditorScreen(client, selected);
        }
    }

    private static int missingTicks;
    private static final double SELECT_ALL_RANGE = 32.0;
    private static Method setTransformation;
    private static boolean transformationLookedUp;

    /** Keep `members` and the frame matching the loaded entities of `selIds`. Ids that
     *  stay missing for more than 60 ticks are dropped from the selection. */
    private static void resolveSelection(class_310 client, class_1657 player) {
        if (selIds.isEmpty()) {
            if (!members.isEmpty() || selected != null || pose != null) clearResolved();
            return;
        }
        // Fast path: every member still loaded, nothing to rescan.
        boolean valid = members.size() == selIds.size();
        if (valid) { for (class_8113 m : members) if (m.method_31481()) { valid = false; break; } }
        // When all members are still loaded and none is removed, nothing is rescanned and the
        // missing counter resets.
        if (valid) { missingTicks = 0; return; }

        Set<UUID> ids = new HashSet<>(selIds);
        List<class_8113> found = client.field_1687.method_8390(class_8113.class,
            player.method_5829().method_1014(64.0),
            d -> ids.contains(d.method_5667()));
        // Keep the selection's order.
        List<class_8113> ordered = new ArrayList<>();
        // The scan results are put back into `selIds` order, so `members` and `memberStart`
        // indices line up with the selection.
        for (UUID id : selIds) {
            for (class_8113 d : found) if (d.method_5667().equals(id)) { ordered.add(d); break; }
        }
        // Members are compared by identity, so a reloaded entity with the same id still counts as
        // a change.
        boolean changed = ordered.size() != members.size();
        if (!changed) {
            for (int i = 0; i < ordered.size(); i++) if (ordered.get(i) != members.get(i)) { changed = true; break; }
        }
        if (ordered.size() == selIds.size()) {
            missingTicks = 0;
        } else if (++missingTicks > 60) {
            // Drop only the ids that are still missing.
            Set<UUID> have = new HashSet<>();
            for (class_8113 d : ordered) have.add(d.method_5667());
            selIds.retainAll(have);
            if (selectedId == null || !selIds.contains(selectedId)) {
                selectedId = selIds.isEmpty() ? null : selIds.iterator().next();
            }
            missingTicks = 0;
            changed = true; // rebuild onto the survivors
        }
        // `selected == null` covers a pending selection whose entities have just come into range.
        if (changed || selected == null) {
            // A changed member set invalidates any drag in progress.
            drag = null;
            previewed = null;
            memberStart = null;
            memberPreviewed = null;
            dragBefore = null;
            hoverPart = null;
            members.clear();
            members.addAll(ordered);
            rebuildFrame();
        }
    }

    /** Shared tear-down for a fully released / lost selection. */
    private static void clearResolved() {
        members.clear();
        selected = null;
        pose = null;
        drag = null;
        previewed = null;
        memberStart = null;
        memberPreviewed = null;
        dragBefore = null;
        hoverPart = null;
    }

    /** A position, rotation and transformation snapshot -- the gizmo's local editing model. */
    @Environment(EnvType.CLIENT)
    private static final class Pose {
        class_243 pos = class_243.field_1353;
        float yaw, pitch;
        final Vector3f translation = new Vector3f();
        final Vector3f scale = new Vector3f(1, 1, 1);
        final Quaternionf left = new Quaternionf(), right = new Quaternionf();

        Pose copy() {
            Pose c = new Pose();
            c.pos = pos; c.yaw = yaw; c.pitch = pitch;
            c.translation.set(translation); c.scale.set(scale);
            c.left.set(left); c.right.set(right);
            return c;
        }

        /** The entity's yaw/pitch rotation; the transformation applies inside it. */
        Quaternionf orientation() {
            return new Quaternionf().rotationYXZ(-yaw * DEG, pitch * DEG, 0f);
        }

        boolean sameAs(Pose o) {
            return pos.equals(o.pos) && translation.equals(o.translation) && scale.equals(o.scale)
                && left.equals(o.left) && right.equals(o.right);
        }
    }

    private static double num(class_2499 list, int i, double fallback) {
        // Falls back when the list is too short or the element is not a class_2514.
        return i < list.size() && list.get(i) instanceof class_2514 n
            ? n.method_10697() : fallback;
    }

    /** Read a pose from an entity's NBT; missing or short values fall back to identity. */
    private static Pose readPose(class_2487 nbt) {
        Pose p = new Pose();
        class_2499 pos = nbt.method_68569("Pos");
        p.pos = new class_243(num(pos, 0, 0), num(pos, 1, 0), num(pos, 2, 0));

        class_2499 rot = nbt.method_68569("Rotation");
        p.yaw = (float) num(rot, 0, 0);
        p.pitch = (float) num(rot, 1, 0);

        class_2487 t = nbt.method_68568("transformation");
        class_2499 tr = t.method_68569("translation");
        p.translation.set((float) num(tr, 0, 0), (float) num(tr, 1, 0), (float) num(tr, 2, 0));
        class_2499 sc = t.method_68569("scale");
        // Missing scale values default to 1, the other values to 0.
        p.scale.set((float) num(sc, 0, 1), (float) num(sc, 1, 1), (float) num(sc, 2, 1));
        readQuat(t.method_68569("left_rotation"), p.left);
        readQuat(t.method_68569("right_rotation"), p.right);
        return p;
    }

    private static void readQuat(class_2499 list, Quaternionf out) {
        // Any list that is not exactly four long reads as no rotation.
        if (list.size() == 4) {
            out.set((float) num(list, 0, 0), (float) num(list, 1, 0), (float) num(list, 2, 0), (float) num(list, 3, 1));
            // A near-zero quaternion cannot be normalized, so it becomes the identity instead.
            if (out.lengthSquared() > 1e-8f) out.normalize(); else out.identity();
        } else {
            out.identity();
        }
    }

    private static class_2499 floats(float... v) {
        class_2499 l = new class_2499();
        for (float x : v) l.add(class_2494.method_23244(x));
        return l;
    }

    private static class_2487 transformationTag(Pose p) {
        class_2487 t = new class_2487();
        // Quaternions are written as x, y, z, w, the same order readQuat reads them back in.
        t.method_10566("left_rotation", floats(p.left.x, p.left.y, p.left.z, p.left.w));
        t.method_10566("right_rotation", floats(p.right.x, p.right.y, p.right.z, p.right.w));
        t.method_10566("translation", floats(p.translation.x, p.translation.y, p.translation.z));
        t.method_10566("scale", floats(p.scale.x, p.scale.y, p.scale.z));
        return t;
    }

    /** A single block display pivots on its cube's center rather than its origin. */
    private static boolean isBlock() { return !isMulti() && selected instanceof class_8113.class_8115; }

    /** World-space point the gizmo sits on: the position plus the translation (and, for a
     *  block, half its left-rotated scale) mapped through yaw/pitch. */
    private static class_243 pivot(Pose p) { return pivotOf(isBlock(), p); }
    private static class_243 pivotOf(boolean block, Pose p) {
        Vector3f local = new Vector3f(p.translation);
        // For a block display, the cube's center is half its scale, turned by the left rotation.
        // For example, scale (2,2,2) with no rotation puts the center 1 block along each local
        // axis from the translation.
        if (block) local.add(p.left.transform(new Vector3f(p.scale).mul(0.5f), new Vector3f()));
        Vector3f w = p.orientation().transform(local, new Vector3f());
        return p.pos.method_1031(w.x, w.y, w.z);
    }

    /** Adjust the translation so a block display's center stays put when its left
     *  rotation or scale changes. */
    private static void keepPivot(Pose next, Pose start) {
        if (!isBlock()) return;
        Vector3f startPivot = start.left.transform(
            new Vector3f(start.scale).mul(.5f), new Vector3f());
        Vector3f nextPivot = next.left.transform(
            new Vector3f(next.scale).mul(.5f), new Vector3f());
        // This keeps the block's center fixed by setting the new translation to the start
        // translation plus the old half-extent minus the new one. For example, with no rotation
        // and scale going from 1 to 3, the translation drops by 1 on each axis, so the center
        // stays at start + 0.5.
        next.translation.set(start.translation).add(startPivot).sub(nextPivot);
    }

    /** World direction of axis i: world axes for MOVE, the entity's orientation for
     *  ROTATE, and the orientation plus left rotation for SCALE. */
    private static class_243 axisWorld(Mode m, int i, Pose p) {
        Vector3f e = new Vector3f(i == 0 ? 1 : 0, i == 1 ? 1 : 0, i == 2 ? 1 : 0);
        Vector3f out = new Vector3f(e);
        switch (m) {
            case ROTATE -> p.orientation().transform(e, out);
            case SCALE -> new Quaternionf(p.orientation()).mul(p.left).transform(e, out);
            default -> {}
        }
        return new class_243(out.x, out.y, out.z).method_1029();
    }

    /** A camera for projecting / ray-casting, in plain world space. */
    @Environment(EnvType.CLIENT)
    private record View(class_243 eye, class_243 dir, class_243 right,
                        class_243 up, double tanHalf, int w, int h) {

        static View of(class_310 client, class_1657 player, float partial) {
            class_243 eye = player.method_5836(partial);
            class_243 dir = player.method_5828(partial).method_1029();
            // Yaw-only right vector, so left/right stays the screen axis at any pitch.
            double yaw = Math.toRadians(player.method_5705(partial));
            // The right vector depends on yaw only. Yaw 0 gives (-1, 0, 0), and up is then right ×
            // dir, so it stays perpendicular to the view direction at any pitch.
            class_243 right = new class_243(-Math.cos(yaw), 0, -Math.sin(yaw));
            class_243 up = right.method_1036(dir);
            double fov = client.field_1690.method_41808().method_41753();
            int w = client.method_22683().method_4486();
            int h = client.method_22683().method_4502();
            return new View(eye, dir, right, up, Math.tan(Math.toRadians(fov) / 2.0), w, h);
        }

        /** Project a world point to screen pixels (y down), or null if behind the near plane. */
        double[] project(class_243 p) {
            class_243 rel = p.method_1020(eye);
            double z = rel.method_1026(dir);
            if (z < NEAR) return null;
            // Pixels per block at depth z. For example, a 1080 px tall window with tanHalf ≈ 0.70
            // (a 70° field of view) and z = 10 gives about 77 px per block.
            double k = (h / 2.0) / (z * tanHalf);
            return new double[] { w / 2.0 + rel.method_1026(right) * k, h / 2.0 - rel.method_1026(up) * k };
        }

        /** Depth along the view direction. */
        double depth(class_243 p) { return p.method_1020(eye).method_1026(dir); }
    }

    /** Parameter on the line `o + t*a` closest to the view ray, or NaN when the ray is
     *  nearly parallel to the line. */
    private static double lineParam(View v, class_243 o, class_243 a) {
        class_243 w0 = o.method_1020(v.eye);
        double b = a.method_1026(v.dir), c = a.method_1026(w0), e = v.dir.method_1026(w0);
        // Both vectors are unit length, so den is the squared sine of the angle between the axis
        // and the ray. Below 1e-4, which is about 0.57°, the closest point is too unstable to use.
        double den = 1 - b * b;
        if (den < 1e-4) return Double.NaN; // ray parallel to the axis -> unusable
        return (b * e - c) / den;
    }

    /** Where the view ray meets the plane through `point` with the given `normal`. */
    private static class_243 rayPlane(View v, class_243 point, class_243 normal) {
        double denom = normal.method_1026(v.dir);
        if (Math.abs(denom) < 1e-4) return null;
        double s = point.method_1020(v.eye).method_1026(normal) / denom;
        // An intersection at or behind the eye counts as no hit, like a near-parallel plane.
        if (s <= 0) return null;
        return v.eye.method_1019(v.dir.method_1021(s));
    }

    /** Distance from a world point to the view ray; MAX_VALUE when it is behind the camera. */
    private static double rayPointDistance(View v, class_243 p) {
        class_243 rel = p.method_1020(v.eye);
        double s = rel.method_1026(v.dir);
        if (s < 0) return Double.MAX_VALUE; // behind the camera
        return rel.method_1020(v.dir.method_1021(s)).method_1033();
    }

    /** An orthonormal basis (u, w) spanning the plane perpendicular to `axis`. */
    private static class_243[] basis(class_243 axis) {
        // The helper vector is world up unless the axis is nearly vertical (|y| ≥ 0.9), in which
        // case it is +X. This keeps the cross product from collapsing toward zero.
        class_243 h = Math.abs(axis.field_1351) < 0.9 ? new class_243(0, 1, 0) : new class_243(1, 0, 0);
        class_243 u = axis.method_1036(h).method_1029();
        class_243 w = axis.method_1036(u).method_1029();
        return new class_243[] { u, w };
    }

    /** Angle of a point (relative to the pivot) around the axis. */
    private static double angleOf(class_243 rel, class_243 axis) {
        class_243[] b = basis(axis);
        return Math.atan2(rel.method_1026(b[1]), rel.method_1026(b[0]));
    }

    /**
     * The result lies in (-π, π]. The loops also handle inputs several turns away, although the
     * callers only pass single-step differences.
     */
    private static double wrap(double a) {
        while (a > Math.PI) a -= 2 * Math.PI;
        while (a <= -Math.PI) a += 2 * Math.PI;
        return a;
    }

    // --- picking -----------------------------------------------------------

    private static Part pickPart(View v) {
        if (pose == null) return null;
        class_243 o = pivot(pose);
        // The arm is 20% of the view distance, with a minimum distance of 0.5, so the gizmo keeps
        // about the same size on screen. For example, at 10 blocks the arm is 2 blocks.
        double dist = Math.max(0.5, v.eye.method_1022(o));
        double len = dist * ARM;
        double best = Double.MAX_VALUE; Part bestPart = null;

        if (mode != Mode.ROTATE) {   // move + scale have a center handle
            double dc = rayPointDistance(v, o);
            // The hit radius grows with distance: 0.035 × dist, which is 0.35 blocks at 10 blocks.
            if (dc < dist * 0.035) { best = 0; bestPart = Part.CENTER; }
        }
        if (bestPart != null) return bestPart; // the center takes precedence

        for (int i = 0; i < 3; i++) {
            class_243 a = axisWorld(mode, i, pose);
            if (mode == Mode.ROTATE) {
                class_243 hit = rayPlane(v, o, a); double err = 0;
                // The ring hit test uses radius len × 0.9, the same radius drawGizmo draws.
                if (hit != null) err = Math.abs(hit.method_1020(o).method_1033() - len * 0.9);
                else continue;
                if (err < dist * 0.035 && err / dist < best) { best = err / dist; bestPart = Part.values()[i]; }
            } else {                 // move / scale: distance to the (clamped) axis handle
                double t = lineParam(v, o, a); if (Double.isNaN(t)) t = 0;
                // An axis handle runs from 15% of the arm to its tip, so near the pivot the center
                // handle takes the click.
                t = class_3532.method_15350(t, len * 0.15, len);
                double d = rayPointDistance(v, o.method_1019(a.method_1021(t)));
                if (d < dist * 0.025 && d / dist < best) { best = d / dist; bestPart = Part.values()[i]; }
            }
        }
        return bestPart;
    }

    // --- dragging ----------------------------------------------------------

    @Environment(EnvType.CLIENT)
    private static final class Drag {
        Part part; Mode mode;
        Pose start;
        class_243 pivot, axis = class_243.field_1353, normal = class_243.field_1353;
        Vector3f localAxis = new Vector3f();      // rotate axis in the entity's local frame
        class_243 grab = class_243.field_1353; // MOVE-along-plane start
        double t0;                  // MOVE-along: axis param at grab; SCALE: handle distance at grab
        double lastAngle, total;    // ROTATE: previous angle, and accumulated turn
        float pitch0;               // SCALE-uniform: pitch at grab
        double arm;                 // gizmo arm length at grab time
        String readout = "";        // what the on-screen HUD shows
    }

    private static void beginDrag(class_310 client, View v) {
        Part part = hoverPart; if (part == null || pose == null) return;
        Drag d = new Drag();
        d.part = part; d.mode = mode; d.start = pose.copy();
        d.pivot = pivot(pose);
        // The arm length is fixed at grab time and is not updated as the camera moves during the
        // drag.
        d.arm = Math.max(0.5, v.eye.method_1022(d.pivot)) * ARM;
        if (part != Part.CENTER) {
            int i = part.ordinal();
            d.axis = axisWorld(mode, i, pose);
            // The local axis is the unit axis i. Rotation applies it inside the entity's
            // orientation.
            d.localAxis = new Vector3f(i == 0 ? 1 : 0, i == 1 ? 1 : 0, i == 2 ? 1 : 0);
        }

        switch (mode) {
            case MOVE -> {
                if (part == Part.CENTER) {
                    // A center move slides on the plane through the pivot that faces the camera at
                    // grab time.
                    d.normal = v.dir;
                    class_243 hit = rayPlane(v, d.pivot, d.normal);
                    if (hit == null) return;
                    d.grab = hit;
                } else {
                    double t = lineParam(v, d.pivot, d.axis);
                    if (Double.isNaN(t)) return;
                    d.t0 = t;
                }
            }
            case ROTATE -> {
                class_243 hit = rayPlane(v, d.pivot, d.axis);
                if (hit == null) return;
                d.lastAngle = angleOf(hit.method_1020(d.pivot), d.axis);
            }
            case SCALE -> {
                if (part == Part.CENTER) {
                    d.pitch0 = client.field_1724.method_36455(); // look up/down to scale all axes
                } else {
                    double t = lineParam(v, d.pivot, d.axis);
                    if (Double.isNaN(t)) return;
                    // Keep the grab off the pivot so the scale ratio never divides by ~0.
                    double min = d.arm * 0.3;
                    // The grab distance is pushed out to at least 30% of the arm, because f = t /
                    // t0 divides by it. For example, with arm 2 and a grab at t = 0.2, t0 becomes
                    // 0.6.
                    d.t0 = (Math.abs(t) < min) ? (t < 0 ? -min : min) : t;
                }
            }
        }
        drag = d;
        // The entity still shows the start pose, so the first preview only has to send what
        // differs from it.
        previewed = d.start.copy();
        if (isMulti()) {
            memberStart = new Pose[members.size()];
            memberPreviewed = new Pose[members.size()];
            for (int i = 0; i < members.size(); i++) {
                // Each member's start pose is read from its saved data at grab time.
                // transformMember maps from these each update, so errors do not build up over the
                // drag.
                memberStart[i] = readPose(EntityNbt.save(members.get(i)));
                memberPreviewed[i] = memberStart[i].copy();
            }
        }
        // Snapshots of every grabbed entity, for one undo step on release.
        dragBefore = new ArrayList<>();
        if (isMulti()) for (class_8113 m : members) dragBefore.add(EntitySnapshot.of(m));
        else dragBefore.add(EntitySnapshot.of(selected));
    }

    private static void updateDrag(class_310 client, View v) {
        Drag d = drag; if (d == null || selected == null || pose == null) return;
        boolean multi = isMulti();
        Pose next = d.start.copy();

        switch (d.mode) {
            case MOVE -> {
                class_243 delta;
                if (d.part == Part.CENTER) {
                    class_243 hit = rayPlane(v, d.pivot, d.normal);
                    if (hit == null) return;
                    delta = hit.method_1020(d.grab);
                } else {
                    double t = lineParam(v, d.pivot, d.axis);
                    if (Double.isNaN(t)) return;
                    // The move along an axis is limited to ±256 blocks in a single drag.
                    delta = d.axis.method_1021(class_3532.method_15350(t - d.t0, -256, 256));
                }
                class_243 np = d.start.pos.method_1019(delta);
                next.pos = np;
                class_243 moved = np.method_1020(d.start.pos);
                d.readout = String.format(Locale.ROOT, "Δ %.2f  %.2f  %.2f", moved.field_1352, moved.field_1351, moved.field_1350);
            }
            case ROTATE -> {
                class_243 hit = rayPlane(v, d.pivot, d.axis);
                if (hit == null) return;
                double ang = angleOf(hit.method_1020(d.pivot), d.axis);
                // The angle steps are wrapped and summed, so the turn can pass 360°. For example,
                // going from 170° to -170° adds +20°, not -340°.
                d.total += wrap(ang - d.lastAngle); d.lastAngle = ang;
                double a = d.total;
                Quaternionf delta = new Quaternionf().rotationAxis((float) a, d.localAxis.x, d.localAxis.y, d.localAxis.z);
                // The turn is built about the unit local axis and multiplied in front of the start
                // left rotation. Because the transformation sits inside yaw/pitch, a turn about
                // local axis i is the same as a turn about the world axis the ROTATE handle shows.
                delta.mul(d.start.left, next.left).normalize(); // pre-multiply the start left rotation
                keepPivot(next, d.start);
                d.readout = String.format(Locale.ROOT, "%.1f°", Math.toDegrees(a));
            }
            case SCALE -> {
                double f;
                if (d.part == Part.CENTER) {
                    // Each degree of pitch change scales by exp(0.03). Looking up about 23° (pitch
                    // -23) doubles the size, and looking down the same amount halves it.
                    f = Math.exp(-(client.field_1724.method_36455() - d.pitch0) * 0.03); // looking up grows
                } else {
                    double t = lineParam(v, d.pivot, d.axis);
                    if (Double.isNaN(t)) return;
                    f = t / d.t0;
                }
                // f is limited to 0.01 to 100. Dragging an axis handle past the pivot makes t / t0
                // negative, which lands on the 0.01 floor instead of flipping the scale.
                f = class_3532.method_15350(f, 0.01, 100.0);
                for (int i = 0; i < 3; i++) {
                    // A multi selection and the center handle scale all axes; an axis handle only its own.
                    if (multi || d.part == Part.CENTER || d.part.ordinal() == i) {
                        // Scale the magnitude and keep each component's sign; zero counts as positive.
                        float s = d.start.scale.get(i);
                        // The magnitude is scaled and the sign is kept. For example, -2 with f =
                        // 1.5 gives -3. A zero component stays zero because its magnitude is zero.
                        double value = Math.abs(s) * f;
                        next.scale.setComponent(i,
                            (float) (Math.signum(s == 0f ? 1f : s) * value));
                    }
                }
                keepPivot(next, d.start); // scale about the pivot, not the origin
                d.readout = String.format(Locale.ROOT, "×%.2f", f);
            }
        }

        // The preview is applied only when position or transformation differ from the current
        // pose, so a still cursor sends nothing to the entity.
        if (!next.sameAs(pose)) {
            pose = next;
            applyPreview(next);
        }
    }

    /** Revert a drag in progress without sending anything. */
    private static void cancelDrag() {
        if (drag == null) return;
        if (isMulti() && memberStart != null) {
            restoreMembers();
            drag = null; previewed = null; memberStart = null; memberPreviewed = null; dragBefore = null;
            rebuildFrame();
        } else {
            pose = drag.start;
            applyPreview(pose);
            previewed = null;
            dragBefore = null;
            drag = null;
        }
    }

    private static void finishDrag(class_310 client) {
        Drag d = drag; drag = null;
        previewed = null;
        List<EntitySnapshot> before = dragBefore; dragBefore = null;
        // When the selection was lost mid-drag, nothing is sent and the member arrays are only
        // cleared.
        if (d == null || selected == null || pose == null) { memberStart = null; memberPreviewed = null; return; }

        // Queue the commands for the final pose and record one undo step.
        class_2561 dlabel = class_2561
            .method_43471("dee.gizmo.mode." + d.mode.name().toLowerCase(Locale.ROOT));
        if (isMulti() && memberStart != null) {
            List<EntitySnapshot> after = new ArrayList<>();
            boolean changed = false;
            // Both bounds are checked, so the loop cannot read past memberStart or members if
            // their sizes differ.
            for (int i = 0; i < members.size() && i < memberStart.length; i++) {
                class_8113 m = members.get(i);
                Pose np = transformMember(memberStart[i], d.start, pose);
                List<String> commands = commandsFor(m.method_5845(), memberStart[i], np);
                outbox.addAll(commands);
                if (!commands.isEmpty()) changed = true;
                if (before != null && i < before.size())
                    after.add(before.get(i).with(np.pos, transformationTag(np)));
            }
            // An undo step is recorded only when something changed and every snapshot has a
            // matching after-state.
            if (changed && before != null && after.size() == before.size())
                EditorOps.recordTransform(dlabel, before, after);
            memberStart = null;
            memberPreviewed = null;
            rebuildFrame();
            // Keep the idle refresh off until the outbox can have drained.
            holdRefresh = 10 + outbox.size() / OUTBOX_PER_TICK;
        } else {
            List<String> commands = commandsFor(selected.method_5845(), d.start, pose);
            outbox.addAll(commands);
            // A drag that ends on the start pose produces no commands and no undo step.
            if (!commands.isEmpty()) {
                if (before != null && before.size() == 1)
                    EditorOps.recordTransform(dlabel, before,
                        List.of(before.get(0).with(pose.pos, transformationTag(pose))));
            }
            holdRefresh = 10 + outbox.size() / OUTBOX_PER_TICK;
        }
    }

    private static boolean sameTransform(Pose a, Pose b) {
        return a.translation.equals(b.translation) && a.scale.equals(b.scale)
            && a.left.equals(b.left) && a.right.equals(b.right);
    }

    /** Set an entity's live transformation through the display setter, found once by its
     *  signature (one class_4590 parameter, void). @return whether it was applied. */
    private static boolean applyTransformation(class_8113 e, Pose p) {
        // The lookup runs only once. The first declared method with the matching signature is
        // taken, and if making it accessible throws, the search still stops, so previews use the
        // NBT path from then on.
        if (!transformationLookedUp) {
            transformationLookedUp = true;
            for (Method m : class_8113.class.getDeclaredMethods()) {
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1 || params[0] != class_4590.class
                    || m.getReturnType() != void.class) continue;
                try {
                    m.setAccessible(true);
                    setTransformation = m;
                } catch (RuntimeException failure) {
                    // Not accessible: previews fall back to the NBT path.
                }
                break;
            }
        }
        if (setTransformation == null) return false;
        try {
            setTransformation.invoke(e, new class_4590(
                new Vector3f(p.translation), new Quaternionf(p.left),
                new Vector3f(p.scale), new Quaternionf(p.right)));
            return true;
        } catch (ReflectiveOperationException | RuntimeException ex) {
            // After one failed call the setter is cleared for good, because the lookup flag stays
            // set.
            setTransformation = null;
            return false;
        }
    }

    /** Show a pose on one entity: the transformation only when it changed, the position
     *  always. @return the pose the entity's transformation now shows. */
    private static Pose previewEntity(class_8113 e, Pose p, Pose last, boolean fast) {
        Pose now = last;
        // With no last pose, only the position is set. The transformation is applied only while a
        // drag has recorded what the entity shows.
        if (last != null && !sameTransform(p, last)) {
            boolean text = e instanceof class_8113.class_8123;
            boolean done = false;
            // Text displays and multi previews go through the setter first. A text display never
            // falls back to the NBT reload.
            if (text || fast) done = applyTransformation(e, p);
            if (!done && !text) {
                try {
                    class_2487 nbt = EntityNbt.save(e);
                    nbt.method_10566("transformation", transformationTag(p));
                    EntityNbt.load(e, nbt);
                    done = true;
                } catch (RuntimeException failure) {
                    // Preview only; the committed commands are unaffected.
                }
            }
            // `now` advances only when a path succeeded, so a failed transformation is tried again
            // on the next preview.
            if (done) now = p.copy();
        }
        // The position is set even when the transformation could not be applied.
        e.method_5814(p.pos.field_1352, p.pos.field_1351, p.pos.field_1350);
        return now;
    }

    /** Show the in-progress pose live on the entity; the server only hears about it on release. */
    private static void applyPreview(Pose p) {
        if (selected == null) return;
        if (isMulti()) { previewMulti(p); return; }
        previewed = previewEntity(selected, p, previewed, false);
    }

    /** Map each member from its start pose by the frame's change (start -> next). */
    private static void previewMulti(Pose next) {
        if (drag == null || memberStart == null || memberPreviewed == null) return;
        for (int i = 0; i < members.size() && i < memberStart.length; i++) {
            Pose np = transformMember(memberStart[i], drag.start, next);
            memberPreviewed[i] = previewEntity(members.get(i), np, memberPreviewed[i], true);
        }
    }

    /** Put every member back exactly where it started. */
    private static void restoreMembers() {
        if (memberStart == null || memberPreviewed == null) return;
        for (int i = 0; i < members.size() && i < memberStart.length; i++)
            memberPreviewed[i] = previewEntity(members.get(i), memberStart[i], memberPreviewed[i], true);
    }

    /** Apply the selection frame's change (f0 -> f1) to a member's start pose: its position
     *  is rotated and scaled about the old pivot and carried by the frame's move; its
     *  translation and left rotation follow the same rotation, and translation and scale
     *  the same ratio. The right rotation is left untouched. */
    private static Pose transformMember(Pose s, Pose f0, Pose f1) {
        Pose n = s.copy();
        Quaternionf q = new Quaternionf(f1.left).mul(new Quaternionf(f0.left).conjugate());
        // This is an exact identity test, so any rotation at all, even a tiny one, takes the full
        // rotate-and-scale path below.
        boolean rotated = q.x != 0 || q.y != 0 || q.z != 0 || q.w != 1;
        // The frame's scale ratio is read from x alone. A multi frame starts at scale 1 and the
        // center handle sets all three axes to the same factor, so x carries the whole factor. A
        // zero start scale gives a ratio of 1 instead of dividing by zero.
        float f = f0.scale.x == 0 ? 1f : f1.scale.x / f0.scale.x;
        class_243 move = f1.pos.method_1020(f0.pos);

        // With no rotation and a ratio of exactly 1, only the position moves. Translation, left
        // rotation and scale stay as they were, so an unchanged transformation sends no data
        // merge.
        if (!rotated && f == 1f) { n.pos = s.pos.method_1019(move); return n; } // rigid move

        class_243 rel = s.pos.method_1020(f0.pos);
        Vector3f r = q.transform(new Vector3f((float) rel.field_1352, (float) rel.field_1351, (float) rel.field_1350), new Vector3f());
        // The new position is the old pivot plus the frame's move plus the rotated offset times f.
        // For example, a member 2 blocks from the pivot with f = 2 and no turn ends up 4 blocks
        // from the moved pivot.
        n.pos = f0.pos.method_1019(move).method_1031(r.x * f, r.y * f, r.z * f);
        // Rotate the translation with the member so its offset orbits along with it.
        Vector3f t = new Vector3f(s.translation);
        if (rotated) {
            Quaternionf o = s.orientation();
            // The frame's rotation is in world axes, but a member's translation and left rotation
            // live inside its yaw/pitch orientation. Conjugating by that orientation expresses the
            // same turn in the member's own frame.
            Quaternionf qp = new Quaternionf(o).invert().mul(q).mul(o); // q in the member's frame
            t = qp.transform(new Vector3f(s.translation), new Vector3f());
            n.left.set(new Quaternionf(qp).mul(s.left).normalize());
        }
        // Translation is scaled by the same ratio as the position, so offset content stays in
        // proportion to the group.
        n.translation.set(t).mul(f);
        n.scale.set(s.scale).mul(f);
        return n;
    }

    /** The commands that carry one entity from `from` to `to`: a tp if the position
     *  changed and one data merge if any of the transformation changed. */
    private static List<String> commandsFor(String id, Pose from, Pose to) {
        List<String> out = new ArrayList<>(2);
        // The position is written with five decimals and Locale.ROOT, so it always uses a dot and
        // does not round to whole blocks.
        if (!to.pos.equals(from.pos)) {
            out.add(String.format(Locale.ROOT, "tp %s %.5f %.5f %.5f",
                id, to.pos.field_1352, to.pos.field_1351, to.pos.field_1350));
        }
        boolean transformChanged = !to.translation.equals(from.translation)
            || !to.scale.equals(from.scale)
            || !to.left.equals(from.left) || !to.right.equals(from.right);
        if (transformChanged) {
            out.add("data merge entity " + id + " {transformation:" + transformationTag(to) + "}");
        }
        return out;
    }

    // --- rendering ---------------------------------------------------------

    private static final double[] BOUNDS = new double[6];
    private static int boundsCount;

    public static void render(class_310 client, class_332 g, float partial) {
        if (!active || client.field_1724 == null || client.field_1687 == null) return;
        // The gizmo stays hidden while any screen is open.
        if (client.field_1755 != null) return;
        renderedSinceTick = true;
        View v = View.of(client, client.field_1724, partial);
        // While rendering, the drag follows the partial-tick view every frame, which is smoother
        // than tick-rate updates.
        if (drag != null) updateDrag(client, v);
        else if (pose != null) hoverPart = pickPart(v);

        if (pose != null) {
            drawGizmo(g, v);
        }

        // Mark every member of a multi selection.
        if (isMulti()) {
            for (class_8113 m : members) {
                double[] s = v.project(m.method_19538());
                if (s != null) box(g, (int) s[0], (int) s[1], 3, COLOR_WHITE);
            }
        }

        // Hover highlight with the keys that act on the pointed display.
        if (drag == null && hoverPart == null && hoverEntity != null && hoverEntity != selected) {
            double[] s = v.project(hoverEntity.method_19538());
            if (s != null) box(g, (int) s[0], (int) s[1], 5, COLOR_HOT);
            g.method_27534(client.field_1772,
                class_2561.method_43469("dee.gizmo.hover",
                    keyName("key.attack"), keyName("key.dee.open_editor"), keyName("key.use")),
                v.w / 2, v.h / 2 + 14, COLOR_HOT);
        }
        // Outline the pointed entity's whole group.
        if (drag == null && hoverEntity != null) {
            DisplayGroups.Group hoverGroup = DisplayGroups.groupOf(hoverEntity.method_5667());
            if (hoverGroup != null) drawGroupBorder(client, g, v, hoverGroup);
        }

        // HUD: the mode, a help line and, on request, the full controls list.
        class_2561 modeName = class_2561
            .method_43471("dee.gizmo.mode." + mode.name().toLowerCase(Locale.ROOT));
        g.method_27534(client.field_1772, class_2561.method_43469("dee.gizmo.title", modeName), v.w / 2, 6, COLOR_WHITE);
        g.method_27534(client.field_1772, class_2561.method_43469("dee.gizmo.help",
            keyName("key.hotbar.1"), keyName("key.hotbar.2"), keyName("key.hotbar.3"),
            keyName("key.attack"), keyName("key.use")), v.w / 2, 18, 0xFFA0A0A0);
        g.method_27534(client.field_1772, class_2561.method_43471("dee.gizmo.help_hint"), v.w / 2, 30, 0xFF808080);
        int infoY = 42;
        // Rows are 12 px apart. The group or multi info line moves down two rows when the controls
        // list is shown.
        if (showHelp) {
            g.method_27534(client.field_1772, class_2561.method_43469("dee.gizmo.help2",
                keyName("key.attack"), keyName("key.dee.multi_select"), keyName("key.use"),
                keyName("key.dee.open_editor")), v.w / 2, 42, 0xFFA0A0A0);
            g.method_27534(client.field_1772, class_2561.method_43471("dee.gizmo.help3"), v.w / 2, 54, 0xFFA0A0A0);
            infoY = 66;
        }
        if (isMulti()) {
            DisplayGroups.Group group = selectionGroup();
            class_2561 info = group != null
                ? class_2561.method_43469("dee.gizmo.group", group.name, members.size())
                : class_2561.method_43469("dee.gizmo.multi", members.size());
            g.method_27534(client.field_1772, info, v.w / 2, infoY, COLOR_HOT);
        }
        if (drag != null) {
            g.method_27534(client.field_1772, class_2561.method_43470(drag.readout),
                v.w / 2, v.h / 2 + 14, COLOR_HOT);
        }
    }

    /** A key binding's current key as white text. */
    private static class_2561 keyName(String keyMappingName) {
        return class_2561.method_43472(keyMappingName).method_27661()
            .method_27694(s -> s.method_36139(0xFFFFFF));
    }

    // --- the visual gizmo --------------------------------------------------

    private static void drawGizmo(class_332 g, View v) {
        class_243 o = pivot(pose);
        double dist = Math.max(0.5, v.eye.method_1022(o));
        double len = dist * ARM;
        Part hot = drag != null ? drag.part : hoverPart;

        if (mode == Mode.ROTATE) {
            for (int i = 0; i < 3; i++) {
                class_243 a = axisWorld(mode, i, pose);
                class_243[] b = basis(a);
                int color = (hot == Part.values()[i]) ? COLOR_HOT : AXIS_COLOR[i];
                // The ring is 48 segments of 7.5° each, closed by drawing k from 0 to n.
                int n = 48; class_243 prev = null;
                for (int k = 0; k <= n; k++) {
                    double ang = 2 * Math.PI * k / n;
                    class_243 p = o.method_1019(b[0].method_1021(Math.cos(ang) * len * 0.9))
                                   .method_1019(b[1].method_1021(Math.sin(ang) * len * 0.9));
                    if (prev != null) worldLine(g, v, prev, p, color, 2);
                    prev = p;
                }
            }
        } else {
            for (int i = 0; i < 3; i++) {
                class_243 a = axisWorld(mode, i, pose);
                class_243 tip = o.method_1019(a.method_1021(len));
                int color = (hot == Part.values()[i]) ? COLOR_HOT : AXIS_COLOR[i];
                worldLine(g, v, o, tip, color, 2);
                double[] s = v.project(tip);
                // Scale handles get larger tip boxes than move handles, so the two modes look
                // different.
                if (s != null) fillBox(g, (int) s[0], (int) s[1], (mode == Mode.SCALE) ? 4 : 3, color);
            }
            double[] c = v.project(o);
            if (c != null) fillBox(g, (int) c[0], (int) c[1], 4, (hot == Part.CENTER) ? COLOR_HOT : COLOR_WHITE);
        }
        // Center pip in rotate mode too, so the pivot stays visible.
        if (mode == Mode.ROTATE) {
            double[] c = v.project(o);
            if (c != null) fillBox(g, (int) c[0], (int) c[1], 2, COLOR_WHITE);
        }
    }

    /**
     * Draw a world-space segment. An end behind the camera is clipped to the near plane
     * instead of dropping the whole line, and the projected segment is clipped to the
     * screen before it is stepped along its major axis as runs of `thickness`-px rectangles.
     */
    private static void worldLine(class_332 g, View v, class_243 from, class_243 to,
                                  int color, int thickness) {
        double z0 = v.depth(from), z1 = v.depth(to);
        if (z0 < NEAR && z1 < NEAR) return;
        // An end behind the near plane is moved along the segment to depth NEAR. For example, z0 =
        // -1 and z1 = 3 move `from` by (0.05 + 1) / 4 ≈ 0.26 of the way toward `to`.
        if (z0 < NEAR) from = from.method_1019(to.method_1020(from).method_1021((NEAR - z0) / (z1 - z0)));
        // Both ends behind were already rejected, so at most one of these two clips applies.
        if (z1 < NEAR) to = to.method_1019(from.method_1020(to).method_1021((NEAR - z1) / (z0 - z1)));
        double[] sa = v.project(from), sb = v.project(to); if (sa == null || sb == null) return;
        double[] t = clipToScreen(sa, sb, v.w, v.h); if (t == null) return;
        double ax = t[0], ay = t[1], bx = t[2], by = t[3];
        double dx = bx - ax, dy = by - ay;
        if (Math.abs(dx) >= Math.abs(dy)) {
            int x0 = (int) Math.round(ax), x1 = (int) Math.round(bx);
            int sx = x1 >= x0 ? 1 : -1;
            // Pixels with the same minor coordinate are merged into one rectangle per run, so a
            // shallow line costs a few fills rather than one per pixel.
            int runStart = x0, runY = Integer.MIN_VALUE;
            for (int x = x0; ; x += sx) {
                // dx is 0 here only when dy is also 0, which means the segment is a single point.
                int y = (dx == 0) ? (int) Math.round(ay)
                    : (int) Math.round(ay + dy * (x - ax) / dx);
                if (runY == Integer.MIN_VALUE) runY = y;
                if (y != runY) {
                    int prev = x - sx;
                    g.method_25294(Math.min(runStart, prev), runY, Math.max(runStart, prev) + thickness, runY + thickness, color);
                    runStart = x; runY = y;
                }
                if (x == x1) break;
            }
            g.method_25294(Math.min(runStart, x1), runY, Math.max(runStart, x1) + thickness, runY + thickness, color);
        } else {
            int y0 = (int) Math.round(ay), y1 = (int) Math.round(by);
            int sy = y1 >= y0 ? 1 : -1;
            int runStart = y0, runX = Integer.MIN_VALUE;
            for (int y = y0; ; y += sy) {
                // dy cannot be 0 in this branch because |dy| > |dx| ≥ 0.
                int x = (int) Math.round(ax + dx * (y - ay) / dy);
                if (runX == Integer.MIN_VALUE) runX = x;
                if (x != runX) {
                    int prev = y - sy;
                    g.method_25294(runX, Math.min(runStart, prev), runX + thickness, Math.max(runStart, prev) + thickness, color);
                    runStart = y; runX = x;
                }
                if (y == y1) break;
            }
            g.method_25294(runX, Math.min(runStart, y1), runX + thickness, Math.max(runStart, y1) + thickness, color);
        }
    }

    /** Liang-Barsky: clip segment (a,b) to the rect [0,w]x[0,h], or null if entirely outside. */
    private static double[] clipToScreen(double[] a, double[] b, int w, int h) {
        double dx = b[0] - a[0], dy = b[1] - a[1];
        double t0 = 0, t1 = 1;
        // Liang-Barsky edge terms for the left, right, top and bottom sides. p is the direction
        // and q the distance to each edge.
        double[] p = { -dx, dx, -dy, dy }, q = { a[0], w - a[0], a[1], h - a[1] };
        for (int i = 0; i < 4; i++) {
            if (p[i] == 0) { if (q[i] < 0) return null; continue; }
            double r = q[i] / p[i];
            if (p[i] < 0) { if (r > t1) return null; if (r > t0) t0 = r; }
            else { if (r < t0) return null; if (r < t1) t1 = r; }
        }
        return new double[] { a[0] + t0 * dx, a[1] + t0 * dy, a[0] + t1 * dx, a[1] + t1 * dy };
    }

    /** Cached per-member world bounds for the group outline, and when each was computed. */
    private static final Map<UUID, double[]> MEMBER_BOUNDS = new HashMap<>();
    private static final Map<UUID, Long> MEMBER_BOUNDS_TIME = new HashMap<>();
    /** Base lifetime of a cached member bound. */
    private static final long MEMBER_TTL_MS = 1500;
    /** At most this many member bounds are recomputed per pass. */
    private static final int MEMBER_BUDGET = 8;

    /** Outline a group's bounding box; the bounds are recomputed at most every 100 ms
     *  or when the hovered group changes. */
    private static void drawGroupBorder(class_310 client, class_332 g,
                                        View v, DisplayGroups.Group group) {
        long now = System.currentTimeMillis();
        // Bounds are recomputed when the hovered group changes or after 100 ms. Individual members
        // come from their own cache.
        if (!group.id.equals(boundsGroup) || now - boundsTime > 100) {
            computeGroupBounds(client, group);
            boundsGroup = group.id;
            boundsTime = now;
        }
        if (boundsCount == 0) return;
        double x0 = BOUNDS[0], y0 = BOUNDS[1], z0 = BOUNDS[2];
        double x1 = BOUNDS[3], y1 = BOUNDS[4], z1 = BOUNDS[5];
        class_243[] c = {
            new class_243(x0, y0, z0), new class_243(x1, y0, z0),
            new class_243(x1, y0, z1), new class_243(x0, y0, z1),
            new class_243(x0, y1, z0), new class_243(x1, y1, z0),
            new class_243(x1, y1, z1), new class_243(x0, y1, z1) };
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            worldLine(g, v, c[i], c[j], COLOR_GROUP, 1);
            worldLine(g, v, c[4 + i], c[4 + j], COLOR_GROUP, 1);
            worldLine(g, v, c[i], c[4 + i], COLOR_GROUP, 1);
        }
        g.method_27534(client.field_1772,
            class_2561.method_43469("dee.gizmo.group", group.name, boundsCount),
            v.w / 2, v.h / 2 + 26, COLOR_GROUP);
    }

    private static UUID boundsGroup;
    private static long boundsTime;

    private static void computeGroupBounds(class_310 client, DisplayGroups.Group group) {
        boundsCount = 0;
        if (client.field_1687 == null || client.field_1724 == null) return;
        List<class_8113> found = client.field_1687.method_8390(class_8113.class,
            client.field_1724.method_5829().method_1014(64.0),
            d -> group.members.contains(d.method_5667()));
        double[] bounds = BOUNDS;
        // Starting from ±infinity lets the first member's box set every bound.
        bounds[0] = bounds[1] = bounds[2] = Double.POSITIVE_INFINITY;
        bounds[3] = bounds[4] = bounds[5] = Double.NEGATIVE_INFINITY;
        long now = System.currentTimeMillis();
        int budget = MEMBER_BUDGET;
        // Keep the cache from growing without bound.
        if (MEMBER_BOUNDS.size() > 4096) { MEMBER_BOUNDS.clear(); MEMBER_BOUNDS_TIME.clear(); }
        for (class_8113 e : found) {
            UUID id = e.method_5667();
            double[] box = MEMBER_BOUNDS.get(id);
            Long t = MEMBER_BOUNDS_TIME.get(id);
            // Each member's lifetime is lengthened by 0 to 750 ms, taken from the low four bits of
            // its entity id, so a group's members do not all go stale on the same pass. For
            // example, id 37 gives 37 & 15 = 5, so 1500 + 250 = 1750 ms.
            long ttl = MEMBER_TTL_MS + (e.method_5628() & 15) * 50L; // spread by entity id so members don't expire together
            boolean stale = (box == null || t == null || now - t > ttl);
            // At most MEMBER_BUDGET stale bounds are recomputed per pass. A stale member past the
            // budget keeps its old box. A member that has never been measured has no box, so it is
            // skipped and the outline fills in over later passes.
            if (stale && budget > 0) {
                budget--;
                box = new double[] { Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
                    Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY,
                    Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY };
                addMemberBounds(client, e, box);
                MEMBER_BOUNDS.put(id, box);
                MEMBER_BOUNDS_TIME.put(id, now);
            }
            // boundsCount counts only members that have a box, so the shown group count can trail
            // the loaded member count until the cache fills.
            if (box == null) continue;
            for (int i = 0; i < 3; i++) bounds[i] = Math.min(bounds[i], box[i]);
            for (int i = 3; i < 6; i++) bounds[i] = Math.max(bounds[i], box[i]);
            boundsCount++;
        }
    }

    private static void addMemberBounds(class_310 client, class_8113 e, double[] out) {
        class_2487 nbt = EntityNbt.save(e);
        Pose p = readPose(nbt);
        float lx0, ly0, lz0, lx1, ly1, lz1;
        if (e instanceof class_8113.class_8115) {
            // Block display: the unit cube from its origin.
            lx0 = ly0 = lz0 = 0;
            lx1 = ly1 = lz1 = 1;
        } else if (e instanceof class_8113.class_8122) {
            // Item display: a thin square around its origin.
            lx0 = ly0 = -0.5f;
            lx1 = ly1 = 0.5f;
            lz0 = -0.03f;
            lz1 = 0.03f;
        } else {
            // Text display: estimate the box from its wrapped lines.
            int lineWidth = nbt.method_68083("line_width", 200);
            int maxW = 8, lines = 1;
            class_2520 textTag = nbt.method_10580("text");
            if (textTag != null) {
                class_2561 text =
                    class_8824.field_46597.parse(class_2509.field_11560, textTag)
                    .result().orElse(null);
                if (text != null) {
                    maxW = 0; lines = 0;
                    for (String s : text.getString().split("\n", -1)) {
                        int w = client.field_1772.method_1727(s);
                        // Lines are estimated by wrapping each raw line at line_width pixels. For
                        // example, a 450 px line at width 200 counts as 3 lines.
                        lines += Math.max(1, (int) Math.ceil((double) w / Math.max(1, lineWidth)));
                        maxW = Math.max(maxW, Math.min(w, lineWidth));
                    }
                }
            }
            // Text pixels are converted at 0.025 blocks each. For example, 200 px wide gives a
            // half width of 202 × 0.0125 ≈ 2.5 blocks, and 2 lines give a height of 19 × 0.025 ≈
            // 0.48 blocks.
            float halfW = (maxW + 2) * 0.5f * 0.025f;
            float height = (lines * 9 + 1) * 0.025f;
            lx0 = -halfW; ly0 = 0; lz0 = -0.01f;
            lx1 = halfW; ly1 = height; lz1 = 0.01f;
        }
        // The matrix order is orientation, translation, left rotation, scale, right rotation, the
        // same layering that pivotOf and transformMember assume.
        Matrix4f m = new Matrix4f().rotation(p.orientation())
            .translate(p.translation).rotate(p.left).scale(p.scale).rotate(p.right);
        float[] xs = {lx0, lx1}, ys = {ly0, ly1}, zs = {lz0, lz1};
        for (float x : xs) for (float y : ys) for (float z : zs) {
            Vector3f w = m.transformPosition(new Vector3f(x, y, z));
            double wx = p.pos.field_1352 + w.x, wy = p.pos.field_1351 + w.y, wz = p.pos.field_1350 + w.z;
            out[0] = Math.min(out[0], wx); out[1] = Math.min(out[1], wy); out[2] = Math.min(out[2], wz);
            out[3] = Math.max(out[3], wx); out[4] = Math.max(out[4], wy); out[5] = Math.max(out[5], wz);
        }
    }

    private static void fillBox(class_332 g, int cx, int cy, int r, int color) {
        // A filled square 2r + 1 pixels wide. For example, r = 3 gives 7 px.
        g.method_25294(cx - r, cy - r, cx + r + 1, cy + r + 1, color);
    }

    private static void box(class_332 g, int cx, int cy, int r, int color) {
        // Four one-pixel edges of the same 2r + 1 square, leaving it hollow.
        g.method_25294(cx - r, cy - r, cx + r + 1, cy - r + 1, color);
        g.method_25294(cx - r, cy + r, cx + r + 1, cy + r + 1, color);
        g.method_25294(cx - r, cy - r, cx - r + 1, cy + r + 1, color);
        g.method_25294(cx + r, cy - r, cx + r + 1, cy + r + 1, color);
    }

    // --- small math helpers ------------------------------------------------

    private static final float DEG = 0.017453292F; // degrees to radians
}
