package com.dalbera.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2494;
import net.minecraft.class_2495;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_4844;
import net.minecraft.class_8113;

/**
 * 디스플레이 엔티티 하나의 상태 — 위치, 회전, 그리고 저장 NBT 중 {@link #KEYS}에 있는 필드.
 *
 * <p>{@link #of}는 살아 있는 엔티티에서 상태를 잡고, {@link #summonCommand}는 그 상태로 {@code /summon}
 * 명령을 만들며, {@link #restore}는 두 snapshot의 차이를 {@code tp}와 {@code data modify}/{@code data remove}
 * 명령으로 바꿈.</p>
 */
@Environment(EnvType.CLIENT)
public final class EntitySnapshot {

    /**
     * NBT keys copied into a snapshot — the display fields. Entity identity keys
     * ({@code UUID}, {@code id}, {@code Pos}, {@code Rotation}, ...) are not copied.
     */
    public static final String[] KEYS = {
            // text
            "text", "line_width", "background", "text_opacity", "alignment",
            "shadow", "see_through", "default_background",
            // block
            "block_state",
            // item
            "item", "item_display",
            // display base
            "transformation", "billboard", "brightness", "view_range", "shadow_radius",
            "shadow_strength", "glow_color_override", "width", "height",
            "interpolation_duration", "teleport_duration"
    };

    /** The entity's own uuid — handle for summon + kill. */
    public final UUID id;
    /** One of {@code "text_display"} / {@code "block_display"} / {@code "item_display"}. */
    public final String type;
    public final class_243 pos;
    public final float yaw;
    public final float pitch;
    /** The {@link #KEYS} fields only — never a full save tag. */
    public final class_2487 data;

    private EntitySnapshot(UUID id, String type, class_243 pos, float yaw, float pitch,
                           class_2487 data) {
        this.id = id;
        this.type = type;
        this.pos = pos;
        this.yaw = yaw;
        this.pitch = pitch;
        this.data = data;
    }

    /** Capture of a live display entity's position, rotation and {@link #KEYS} fields. */
    public static EntitySnapshot of(class_8113 e) {
        class_2487 full = EntityNbt.save(e);
        class_2487 data = new class_2487();
        for (String key : KEYS) {
            class_2520 t = full.method_10580(key);
            if (t != null) {
                // Keys missing from the entity's save are left out, so a later restore against
                // this snapshot issues data remove for them.
                data.method_10566(key, t.method_10707());
            }
        }
        // Any entity that is neither class_8115 nor class_8122 is recorded as text_display.
        String type = e instanceof class_8113.class_8115 ? "block_display"
                : e instanceof class_8113.class_8122 ? "item_display" : "text_display";
        return new EntitySnapshot(e.method_5667(), type, e.method_19538(), e.method_36454(), e.method_36455(), data);
    }

    /** Same entity (uuid) with a different position and, if given, transformation tag. */
    public EntitySnapshot with(class_243 newPos, class_2520 transformation) {
        class_2487 d = data.method_10553();
        if (transformation != null) {
            d.method_10566("transformation", transformation);
        }
        return new EntitySnapshot(id, type, newPos, yaw, pitch, d);
    }

    /** Same data under a fresh uuid at {@code newPos} — duplicates / paste. */
    public EntitySnapshot copyAs(UUID newId, class_243 newPos) {
        return new EntitySnapshot(newId, type, newPos, yaw, pitch, data.method_10553());
    }

    /** One {@code /summon} carrying every {@link #KEYS} field plus the UUID and Rotation tags. */
    public String summonCommand() {
        class_2487 nbt = data.method_10553();
        // The UUID tag pins the summoned entity to id, so later tp, data, and kill commands by
        // uuid reach it.
        nbt.method_10566("UUID", new class_2495(class_4844.method_26275(id)));
        class_2499 rot = new class_2499();
        rot.add(class_2494.method_23244(yaw));
        rot.add(class_2494.method_23244(pitch));
        nbt.method_10566("Rotation", rot);
        // Locale.ROOT keeps '.' as the decimal separator in the command. Coordinates use five
        // decimals, so x = 1.5 becomes 1.50000.
        return String.format(Locale.ROOT, "summon %s %.5f %.5f %.5f %s",
                type, pos.field_1352, pos.field_1351, pos.field_1350, nbt);
    }

    public String killCommand() {
        return "kill " + id;
    }

    // -------------------------------------------------------------------------
    // Diff-based application
    // -------------------------------------------------------------------------

    /**
     * The command list that turns {@code current} into {@code target}: one {@code tp} when
     * position/orientation differs (or {@code current} is null), one {@code data modify … set}
     * or {@code data remove} per key whose value differs (or that only one side has). Identical
     * snapshots yield an empty list. Values are written as the tag's SNBT.
     */
    public static List<String> restore(EntitySnapshot target, EntitySnapshot current) {
        List<String> out = new ArrayList<>();
        String id = target.id.toString();
        // Position and angles are compared exactly, so any difference at all emits a tp. A null
        // current always emits one.
        if (current == null || !target.pos.equals(current.pos)
                || target.yaw != current.yaw || target.pitch != current.pitch) {
            // The angles are written with three decimals, so a yaw of 12.34567 is sent as 12.346.
            out.add(String.format(Locale.ROOT, "tp %s %.5f %.5f %.5f %.3f %.3f",
                    id, target.pos.field_1352, target.pos.field_1351, target.pos.field_1350, target.yaw, target.pitch));
        }
        // Only KEYS fields are compared. Tags outside KEYS never appear in the output.
        for (String key : KEYS) {
            class_2520 t = target.data.method_10580(key);
            class_2520 c = current == null ? null : current.data.method_10580(key);
            if (t != null) {
                if (c == null || !t.equals(c)) {
                    out.add("data modify entity " + id + " " + key + " set value " + t);
                }
            } else if (c != null) {
                // A key that current has but target lacks is removed, so the entity ends up
                // without that field.
                out.add("data remove entity " + id + " " + key);
            }
        }
        return out;
    }
}
