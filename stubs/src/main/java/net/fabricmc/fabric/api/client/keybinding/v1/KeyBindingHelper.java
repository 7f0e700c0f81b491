// Stand-in for Fabric API's KeyBindingHelper: a mod's key bindings join the game's.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> MOD_BINDINGS = new ArrayList<>();

    private KeyBindingHelper() {}

    /** The binding is already in class_304's registry (its constructor puts it there); this keeps it and returns it. */
    public static class_304 registerKeyBinding(class_304 binding) {
        MOD_BINDINGS.add(binding);
        return binding;
    }

    /** The bindings mods registered, in order. */
    public static List<class_304> modBindings() { return List.copyOf(MOD_BINDINGS); }
}
