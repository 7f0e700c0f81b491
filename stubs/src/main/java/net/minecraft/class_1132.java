// Stand-in for Minecraft's IntegratedServer (intermediary class_1132): holds the server worlds.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1132 {
    private final List<class_3218> worlds = new ArrayList<>();

    public class_1132(class_3218... worlds) { this.worlds.addAll(List.of(worlds)); }

    public void addWorld(class_3218 world) { worlds.add(world); }

    /** getWorlds. */
    public Iterable<class_3218> method_3738() { return List.copyOf(worlds); }
}
