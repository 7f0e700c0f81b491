// Stand-in for Minecraft's RegistryOps (intermediary class_6903): NBT ops that also carry the registries.
package net.minecraft;

import com.mojang.serialization.DynamicOps;

public final class class_6903<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final class_5455 registries;

    private class_6903(DynamicOps<T> delegate, class_5455 registries) {
        this.delegate = delegate;
        this.registries = registries;
    }

    /** of(ops, registries) */
    public static <T> class_6903<T> method_46632(DynamicOps<T> delegate, class_5455 registries) {
        return new class_6903<>(delegate, registries);
    }

    public DynamicOps<T> delegate() {
        return delegate;
    }

    public class_5455 registries() {
        return registries;
    }
}
