/*
 * Runs undoable editing operations on display entities. Each operation takes effect at once by
 * sending commands through GizmoEditor, then pushes an undo Runnable and a redo Runnable onto
 * EditorHistory. Entity state is held as EntitySnapshot values, and group membership as
 * DisplayGroups data. Copy and cut fill the static clipboard fields with snapshots, group index
 * lists and a pivot; paste reads them later. Paste and duplicate both go through place, which
 * re-summons the snapshots under fresh uuids.
 */
package com.dalbera.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_8113;

/**
 * 되돌릴 수 있는 에디터 작업 모음.
 *
 * <p>각 작업은 바로 실행한 뒤 {@link EditorHistory}에 되돌리기/다시하기 단계를 기록함. 상태는 모두
 * {@link EntitySnapshot}으로 다룸.</p>
 */
@Environment(EnvType.CLIENT)
public final class EditorOps {

    private EditorOps() {
    }

    // =========================================================================
    // Clipboard (copy / paste / duplicate)
    // =========================================================================

    /** Snapshots taken by the last copy or cut. */
    private static List<EntitySnapshot> clipboard = List.of();
    /** Group membership of {@link #clipboard}, as index lists. */
    private static List<List<Integer>> clipboardGroups = List.of();
    /**
     * Pivot of the copied selection. Paste shifts every snapshot by {@code target - this}, so
     * the copy keeps its shape and this point lands at the cursor target.
     */
    private static class_243 clipboardCenter = class_243.field_1353;

    // --- undo / redo ---------------------------------------------------------

    private static void say(class_310 client, String key, Object... args) {
        // Builds a translatable message from the key with the given arguments and posts it to
        // chat.
        DisplayEditClient.chat(client, class_2561.method_43469(key, args));
    }

    public static void undo(class_310 client) {
        // EditorHistory.undo returns the label of the step it reverted, or null when there was
        // nothing to undo; that label becomes the chat argument.
        class_2561 label = EditorHistory.undo();
        if (label == null) {
            say(client, "dee.chat.nothing_undo");
        } else {
            say(client, "dee.chat.undo", label);
        }
    }

    public static void redo(class_310 client) {
        class_2561 label = EditorHistory.redo();
        if (label == null) {
            say(client, "dee.chat.nothing_redo");
        } else {
            say(client, "dee.chat.redo", label);
        }
    }

    // --- history recording ---------------------------------------------------

    /**
     * 변환 기록: undo는 각 엔티티를 before 상태로, redo는 after 상태로 되돌리고 해당 uuid들을 다시 선택함.
     * before와 after는 같은 순서로 짝지어져 있어야 함.
     */
    public static void recordTransform(class_2561 label, List<EntitySnapshot> before,
                                       List<EntitySnapshot> after) {
        // Ids come from before only, so both undo and redo reselect the same entities; after must
        // hold the same uuids in the same order.
        List<UUID> ids = new ArrayList<>();
        for (EntitySnapshot s : before) {
            ids.add(s.id);
        }
        EditorHistory.push(label, () -> {
            for (int i = 0; i < before.size(); i++) {
                // restore(target, current) emits only the commands needed to turn current into
                // target, so undo sends just the fields that changed back to their before values.
                for (String cmd : EntitySnapshot.restore(before.get(i), after.get(i))) {
                    GizmoEditor.send(cmd);
                }
            }
            GizmoEditor.selectIds(ids);
            GizmoEditor.afterOp();
        }, () -> {
            for (int i = 0; i < after.size(); i++) {
                // Redo swaps the arguments, so the same diff is applied in the opposite direction.
                for (String cmd : EntitySnapshot.restore(after.get(i), before.get(i))) {
                    GizmoEditor.send(cmd);
                }
            }
            GizmoEditor.selectIds(ids);
            GizmoEditor.afterOp();
        });
    }

    /**
     * 편집 기록: 편집 전 상태는 지금 잡고, 편집 후 상태는 처음 undo할 때 살아 있는 엔티티에서 잡음.
     * 그 상태가 없으면 redo는 아무것도 하지 않음.
     */
    public static void recordEdit(class_8113 entity) {
        UUID id = entity.method_5667();
        // The array lets both lambdas share a mutable pair: slot 0 is the before state, and slot 1
        // is the after state, filled in lazily.
        EntitySnapshot[] box = {EntitySnapshot.of(entity), null};
        EditorHistory.push(class_2561.method_43471("dee.history.edit"), () -> {
            class_8113 now = GizmoEditor.find(class_310.method_1551(), id);
            // The after state is captured only on the first undo; later undos reuse it. If the
            // entity is missing then, box[1] stays null, restore gets a null current and emits a
            // tp plus a set for every before key, and redo returns without doing anything.
            if (box[1] == null && now != null) {
                box[1] = EntitySnapshot.of(now);
            }
            for (String cmd : EntitySnapshot.restore(box[0], box[1])) {
                GizmoEditor.send(cmd);
            }
            GizmoEditor.afterOp();
        }, () -> {
            if (box[1] == null) {
                return;
            }
            for (String cmd : EntitySnapshot.restore(box[1], box[0])) {
                GizmoEditor.send(cmd);
            }
            GizmoEditor.afterOp();
        });
    }

    /**
     * Record an entity that was just created: undo snapshots and kills it; redo re-summons
     * from that snapshot.
     */
    public static void recordCreate(UUID id) {
        // The snapshot is taken at undo time, so redo re-summons the entity as it was just before
        // it was killed, under the same uuid.
        EntitySnapshot[] box = {null};
        EditorHistory.push(class_2561.method_43471("dee.history.create"), () -> {
            class_8113 now = GizmoEditor.find(class_310.method_1551(), id);
            if (now != null) {
                box[0] = EntitySnapshot.of(now);
            }
            // The kill is sent even when the entity was not found; in that case box[0] stays null
            // and redo does nothing.
            GizmoEditor.send("kill " + id);
            GizmoEditor.deselect(List.of(id));
            GizmoEditor.afterOp();
        }, () -> {
            if (box[0] == null) {
                return;
            }
            GizmoEditor.send(box[0].summonCommand());
            GizmoEditor.selectIds(List.of(id));
            GizmoEditor.afterOp();
        });
    }

    /** Delete the selection (optionally cut — copy to clipboard first). Undo re-summons + regroup. */
    public static void deleteSelection(class_310 client, boolean cut) {
        List<class_8113> selection = GizmoEditor.selection();
        class_243 center = GizmoEditor.selectionPivot();
        // A missing pivot is treated the same as an empty selection.
        if (selection.isEmpty() || center == null) {
            say(client, "dee.chat.no_selection");
            return;
        }
        if (cut) {
            // Cut captures before delete runs, because capture reads the live entities that delete
            // is about to kill.
            Captured cap = capture(selection);
            clipboard = cap.snaps();
            clipboardGroups = cap.groups();
            clipboardCenter = center;
        }
        delete(selection, class_2561.method_43471(cut ? "dee.history.cut" : "dee.history.delete"));
        say(client, cut ? "dee.chat.cut" : "dee.chat.deleted", selection.size());
    }

    /** Kill the given entities as one undoable step; undo re-summons + restores groups. */
    public static void delete(List<class_8113> list, class_2561 label) {
        List<EntitySnapshot> snaps = new ArrayList<>();
        List<UUID> ids = new ArrayList<>();
        // Keyed by group id and kept in insertion order, so each group is stored once, in
        // first-seen order, even when several selected members share it.
        Map<UUID, DisplayGroups.GroupData> groupData = new LinkedHashMap<>();
        for (class_8113 e : list) {
            snaps.add(EntitySnapshot.of(e));
            ids.add(e.method_5667());
            DisplayGroups.Group g = DisplayGroups.groupOf(e.method_5667());
            if (g != null) {
                groupData.putIfAbsent(g.id, DisplayGroups.dataOf(g));
            }
        }
        List<DisplayGroups.GroupData> groups = new ArrayList<>(groupData.values());

        // The same Runnable serves as both the immediate action and the redo step, so doing and
        // redoing behave identically.
        Runnable remove = () -> {
            for (EntitySnapshot s : snaps) {
                GizmoEditor.send(s.killCommand());
                // Each entity is dropped from group tracking as it is killed; undo rebuilds the
                // groups from data captured before removal.
                DisplayGroups.forget(s.id);
            }
            GizmoEditor.deselect(ids);
            GizmoEditor.afterOp();
        };
        remove.run();

        // Undo re-summons with the original uuids, so the saved group data, which refers to those
        // uuids, fits the entities again.
        EditorHistory.push(label, () -> {
            for (EntitySnapshot s : snaps) {
                GizmoEditor.send(s.summonCommand());
            }
            for (DisplayGroups.GroupData d : groups) {
                DisplayGroups.restore(d);
            }
            GizmoEditor.selectIds(ids);
            GizmoEditor.afterOp();
        }, remove);
    }

    @Environment(EnvType.CLIENT)
    private record Captured(List<EntitySnapshot> snaps, List<List<Integer>> groups) {
    }

    /**
     * Turns group membership into positions in the snapshot list, so place can rebuild the groups
     * around copies that carry fresh uuids.
     */
    private static Captured capture(List<class_8113> list) {
        List<EntitySnapshot> snaps = new ArrayList<>();
        Map<UUID, Integer> index = new HashMap<>();
        for (class_8113 e : list) {
            // The index is recorded before the add, so the first entity maps to 0, the second to
            // 1, and so on.
            index.put(e.method_5667(), snaps.size());
            snaps.add(EntitySnapshot.of(e));
        }
        List<List<Integer>> groups = new ArrayList<>();
        Set<UUID> seen = new HashSet<>();
        for (class_8113 e : list) {
            DisplayGroups.Group g = DisplayGroups.groupOf(e.method_5667());
            // seen.add returns false for a group already handled, so each group is processed only
            // once.
            if (g == null || !seen.add(g.id)) {
                continue;
            }
            List<Integer> idx = new ArrayList<>();
            for (UUID m : g.members) {
                Integer i = index.get(m);
                // Group members outside the list have no index and are skipped.
                if (i != null) {
                    idx.add(i);
                }
            }
            // A group with fewer than two captured members is dropped: if a group holds A, B and C
            // but only A is copied, the list is [0] and no group is recreated.
            if (idx.size() >= 2) {
                groups.add(idx);
            }
        }
        return new Captured(snaps, groups);
    }

    public static void copy(class_310 client) {
        List<class_8113> selection = GizmoEditor.selection();
        class_243 center = GizmoEditor.selectionPivot();
        if (selection.isEmpty() || center == null) {
            say(client, "dee.chat.no_selection");
            return;
        }
        Captured cap = capture(selection);
        clipboard = cap.snaps();
        clipboardGroups = cap.groups();
        clipboardCenter = center;
        say(client, "dee.chat.copied", selection.size());
    }

    public static void paste(class_310 client) {
        if (clipboard.isEmpty()) {
            say(client, "dee.chat.clipboard_empty");
            return;
        }
        place(client, clipboard, clipboardGroups, clipboardCenter, cursorTarget(client),
                class_2561.method_43471("dee.history.paste"));
    }

    /**
     * Duplicate the selection in place, shifted half a block on X and Z, as one undo step.
     */
    public static void duplicate(class_310 client) {
        List<class_8113> selection = GizmoEditor.selection();
        class_243 center = GizmoEditor.selectionPivot();
        if (selection.isEmpty() || center == null) {
            say(client, "dee.chat.no_selection");
            return;
        }
        // Captures the current selection; the clipboard is left untouched.
        Captured cap = capture(selection);
        // The target is the pivot plus (0.5, 0, 0.5), so every copy moves exactly that far from
        // its source.
        place(client, cap.snaps(), cap.groups(), center, center.method_1031(0.5, 0.0, 0.5),
                class_2561.method_43471("dee.history.duplicate"));
    }

    /** The paste target under the crosshair: block it aims at, else straight ahead. */
    private static class_243 cursorTarget(class_310 client) {
        class_239 hit = client.field_1765;
        // When the crosshair is on a block, the exact hit point is the target.
        if (hit != null && hit.method_17783() == class_239.class_240.field_1332) {
            return hit.method_17784();
        }
        class_1657 player = client.field_1724;
        // Otherwise the target is four units along the player's look direction, measured from the
        // eye position.
        return player.method_33571().method_1019(player.method_5720().method_1021(4.0));
    }

    /**
     * Place captured snapshots so that {@code center} lands at {@code target}: re-summon them
     * with fresh uuids, re-create their groups and select the copies. One undo step covers the
     * whole placement; undo kills the copies and disbands their groups, redo re-summons them.
     */
    private static void place(class_310 client, List<EntitySnapshot> source,
                              List<List<Integer>> groups, class_243 center,
                              class_243 target, class_2561 label) {
        // delta = target minus center. For example, center (10, 64, 10) and target (12, 65, 8)
        // give (2, 1, -2), so a snapshot at (10.5, 64, 11) lands at (12.5, 65, 9).
        class_243 delta = target.method_1020(center);
        List<EntitySnapshot> created = new ArrayList<>();
        List<UUID> ids = new ArrayList<>();
        for (EntitySnapshot s : source) {
            // Each copy gets a random uuid, so it never shares a handle with its source and kill
            // or select commands address only the copy.
            EntitySnapshot c = s.copyAs(UUID.randomUUID(), s.pos.method_1019(delta));
            created.add(c);
            ids.add(c.id);
        }
        List<DisplayGroups.GroupData> groupData = new ArrayList<>();
        for (List<Integer> idx : groups) {
            List<UUID> members = new ArrayList<>();
            for (int i : idx) {
                // Indices from capture stay valid here because created keeps the same order as
                // source.
                members.add(created.get(i).id);
            }
            // When create returns null, that group is simply absent from the history data, so undo
            // and redo skip it.
            DisplayGroups.Group g = DisplayGroups.create(members, DisplayGroups.nextName());
            if (g != null) {
                groupData.add(DisplayGroups.dataOf(g));
            }
        }

        for (EntitySnapshot c : created) {
            GizmoEditor.send(c.summonCommand());
        }
        GizmoEditor.selectIds(ids);
        GizmoEditor.afterOp();

        // Undo kills the copies and disbands each group found by its saved id; redo re-summons the
        // copies and restores the groups from data captured at placement.
        EditorHistory.push(label, () -> {
            for (EntitySnapshot c : created) {
                GizmoEditor.send(c.killCommand());
            }
            for (DisplayGroups.GroupData d : groupData) {
                DisplayGroups.disband(DisplayGroups.byId(d.id()));
            }
            GizmoEditor.deselect(ids);
            GizmoEditor.afterOp();
        }, () -> {
            for (EntitySnapshot c : created) {
                GizmoEditor.send(c.summonCommand());
            }
            for (DisplayGroups.GroupData d : groupData) {
                DisplayGroups.restore(d);
            }
            GizmoEditor.selectIds(ids);
            GizmoEditor.afterOp();
        });
        say(client, "dee.chat.pasted", created.size());
    }

    // --- editor state ops (each a small undo step) ------------------------------

    public static void group(class_310 client, List<UUID> ids) {
        // Nothing happens with fewer than two ids, or when DisplayGroups.exactGroup already finds
        // a group for these ids; no history step is pushed in either case.
        if (ids.size() < 2 || DisplayGroups.exactGroup(ids) != null) {
            return;
        }
        // The members' existing groups are saved before create, so undo can bring them back after
        // disbanding the new group.
        Map<UUID, DisplayGroups.GroupData> olds = new LinkedHashMap<>();
        for (UUID id : ids) {
            DisplayGroups.Group g = DisplayGroups.groupOf(id);
            if (g != null) {
                olds.putIfAbsent(g.id, DisplayGroups.dataOf(g));
            }
        }
        DisplayGroups.Group created = DisplayGroups.create(ids, DisplayGroups.nextName());
        // If creation fails, no history step is recorded.
        if (created == null) {
            return;
        }
        DisplayGroups.GroupData after = DisplayGroups.dataOf(created);
        List<DisplayGroups.GroupData> before = new ArrayList<>(olds.values());
        EditorHistory.push(class_2561.method_43471("dee.history.group"), () -> {
            DisplayGroups.disband(DisplayGroups.byId(after.id()));
            for (DisplayGroups.GroupData d : before) {
                DisplayGroups.restore(d);
            }
        }, () -> DisplayGroups.restore(after));
    }

    public static void ungroup(class_310 client, DisplayGroups.Group group) {
        if (group == null) {
            return;
        }
        // The group data is captured before disband; undo restores it, and redo disbands whichever
        // group currently holds that id.
        DisplayGroups.GroupData data = DisplayGroups.dataOf(group);
        DisplayGroups.disband(group);
        EditorHistory.push(class_2561.method_43471("dee.history.ungroup"), () -> DisplayGroups.restore(data),
                () -> DisplayGroups.disband(DisplayGroups.byId(data.id())));
    }
}
