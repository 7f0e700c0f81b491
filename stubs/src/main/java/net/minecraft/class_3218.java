// Stand-in for Minecraft's ServerWorld (intermediary class_3218).
package net.minecraft;

import java.util.UUID;

public class class_3218 extends class_1937 {
    public class_3218() { super(false); }

    /** getEntity(UUID), or null. */
    public class_1297 method_66347(UUID uuid) { return byUuid(uuid); }
}
