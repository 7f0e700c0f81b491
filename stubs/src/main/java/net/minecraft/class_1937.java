// Stand-in for Minecraft's World (intermediary class_1937): a list of entities and a tick counter; no blocks.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public abstract class class_1937 {
    private final boolean isClient;
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    private final class_5455 registries = new class_5455();
    private long time;

    protected class_1937(boolean isClient) { this.isClient = isClient; }

    public boolean method_8608() { return isClient; }
    public long method_8510() { return time; }
    public class_5455 method_30349() { return registries; }

    /** One world tick: the time and every entity's age advance. */
    public void tick() {
        time++;
        for (class_1297 e : entities()) e.field_6012++;
    }

    /** Adds the entity (keyed by its id) and makes this its world. */
    public void addEntity(class_1297 e) {
        e.setWorld(this);
        entities.put(e.method_5628(), e);
    }

    /** Takes the entity out (see {@link class_1297#remove()} to mark it removed too). */
    public void removeEntity(class_1297 e) {
        if (entities.get(e.method_5628()) == e) entities.remove(e.method_5628());
    }

    /** The entities in the order they were added. */
    public List<class_1297> entities() { return new ArrayList<>(entities.values()); }

    public class_1297 method_8469(int id) {
        class_1297 e = entities.get(id);
        return e == null || e.method_31481() ? null : e;
    }

    public class_1297 byUuid(UUID uuid) {
        for (class_1297 e : entities.values()) if (!e.method_31481() && e.method_5667().equals(uuid)) return e;
        return null;
    }

    /** getEntitiesByClass: non-removed entities of the class whose box intersects {@code box}. */
    public <T extends class_1297> List<T> method_8390(Class<T> cls, class_238 box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities()) {
            if (e.method_31481() || !cls.isInstance(e) || !e.method_5829().intersects(box)) continue;
            T t = cls.cast(e);
            if (predicate.test(t)) out.add(t);
        }
        return out;
    }
}
