package com.dalbera.client;

import net.minecraft.class_1297;
import net.minecraft.class_2487;

/**
 * An entity's full save NBT, read and written through the entity's own writeNbt / readNbt.
 */
public final class EntityNbt {

    private EntityNbt() {}

    public static class_2487 save(class_1297 entity) {
        class_2487 nbt = new class_2487();
        entity.method_5647(nbt); // writeNbt
        return nbt;
    }

    public static void load(class_1297 entity, class_2487 nbt) {
        entity.method_5651(nbt); // readNbt
    }
}
