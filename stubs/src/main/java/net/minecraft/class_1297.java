// Stand-in for Minecraft's Entity (intermediary class_1297): id, uuid, position, rotation, world and its NBT.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private class_1937 world;
    private double x, y, z;
    private float yaw, pitch;
    private boolean removed;
    private boolean sneaking;
    private final Set<String> tags = new LinkedHashSet<>();
    /** Ticks this entity has lived. */
    public int field_6012;

    protected class_1297(class_1937 world) { this.world = world; }

    /** The entity's kind, e.g. {@code text_display} or {@code player}. */
    public abstract String typeName();

    /** Width and height of the bounding box. */
    protected double width() { return 0; }
    protected double height() { return 0; }
    protected double eyeHeight() { return 0; }

    public int method_5628() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID method_5667() { return uuid; }
    public void setUuid(UUID uuid) { this.uuid = uuid; }
    public String method_5845() { return uuid.toString(); }
    public class_1937 method_37908() { return world; }
    public void setWorld(class_1937 world) { this.world = world; }

    public class_243 method_19538() { return new class_243(x, y, z); }
    public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    /** yaw(tickDelta): there is no interpolation in the stand-in. */
    public float method_5705(float tickDelta) { return yaw; }
    public void setRotation(float yaw, float pitch) { this.yaw = yaw; this.pitch = pitch; }

    public boolean method_31481() { return removed; }
    /** Marks the entity removed and takes it out of its world. */
    public void remove() {
        removed = true;
        if (world != null) world.removeEntity(this);
    }

    public boolean method_5715() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public Set<String> tags() { return tags; }

    public class_238 method_5829() {
        double hw = width() / 2;
        return new class_238(x - hw, y, z - hw, x + hw, y + height(), z + hw);
    }

    public double method_5858(class_1297 other) { return method_19538().method_1025(other.method_19538()); }
    /**
     * Unlike Minecraft, which gives a custom name when one is set and otherwise the entity type's
     * translatable name, this stub always gives literal text of typeName().
     */
    public class_2561 method_5477() { return class_2561.method_43470(typeName()); }

    public class_243 method_33571() { return method_19538().method_1031(0, eyeHeight(), 0); }
    /**
     * tickDelta is ignored here, while Minecraft interpolates between the previous and current
     * tick's position.
     */
    public class_243 method_5836(float tickDelta) { return method_33571(); }

    /** Look vector: yaw 0 looks along +Z, positive pitch looks down. */
    public class_243 method_5720() {
        double p = Math.toRadians(pitch), w = Math.toRadians(yaw);
        return new class_243(-Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    /**
     * tickDelta is ignored here, while Minecraft builds this vector from the interpolated pitch
     * and yaw.
     */
    public class_243 method_5828(float tickDelta) { return method_5720(); }

    /** The stand-in world has no blocks: always a miss at eye + look * distance. */
    public class_239 method_5745(double distance, float tickDelta, boolean fluids) {
        class_243 look = method_5828(tickDelta);
        return class_3965.missed(method_5836(tickDelta).method_1019(look.method_1021(distance)), class_2350.facing(look));
    }

    /** writeNbt: Pos, Rotation, UUID, Tags (when any) and the subclass data. */
    public class_2487 method_5647(class_2487 nbt) {
        // Minecraft's writeNbt also stores Motion, OnGround, Air, Fire and other base fields, but
        // this stub writes only these four keys before writeCustom.
        class_2499 pos = new class_2499();
        pos.add(NbtDouble.of(x));
        pos.add(NbtDouble.of(y));
        pos.add(NbtDouble.of(z));
        nbt.method_10566("Pos", pos);
        class_2499 rot = new class_2499();
        rot.add(class_2494.method_23244(yaw));
        rot.add(class_2494.method_23244(pitch));
        nbt.method_10566("Rotation", rot);
        nbt.method_10566("UUID", new class_2495(class_4844.method_26275(uuid)));
        if (!tags.isEmpty()) {
            class_2499 list = new class_2499();
            for (String t : tags) list.add(class_2519.method_23256(t));
            nbt.method_10566("Tags", list);
        }
        writeCustom(nbt);
        return nbt;
    }

    /** readNbt: position, rotation and UUID when present; Tags become exactly the listed ones; then the subclass data. */
    public void method_5651(class_2487 nbt) {
        class_2499 pos = nbt.method_68569("Pos");
        if (pos.size() == 3 && allNumbers(pos)) {
            method_5814(num(pos, 0).method_10697(), num(pos, 1).method_10697(), num(pos, 2).method_10697());
        }
        class_2499 rot = nbt.method_68569("Rotation");
        if (rot.size() == 2 && allNumbers(rot)) setRotation(num(rot, 0).method_10700(), num(rot, 1).method_10700());
        if (nbt.method_10580("UUID") instanceof class_2495 ints && ints.method_10588().length == 4) {
            uuid = class_4844.method_26276(ints.method_10588());
        }
        tags.clear();
        for (class_2520 t : nbt.method_68569("Tags")) {
            if (t instanceof class_2519 s) tags.add(s.asString());
        }
        readCustom(nbt);
    }

    protected void writeCustom(class_2487 nbt) {}
    protected void readCustom(class_2487 nbt) {}

    private static boolean allNumbers(class_2499 list) {
        for (class_2520 e : list) if (!(e instanceof class_2514)) return false;
        return true;
    }

    private static class_2514 num(class_2499 list, int i) { return (class_2514) list.get(i); }

    @Override public String toString() {
        return typeName() + "[id=" + id + ", uuid=" + uuid + ", pos=" + method_19538() + "]";
    }
}
