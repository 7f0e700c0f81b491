// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload type, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry("C2S");
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry("S2C");

    private final String side;
    private final Map<String, class_9139<? super class_9129, ? extends class_8710>> codecs = new HashMap<>();

    private PayloadTypeRegistry(String side) { this.side = side; }

    public static PayloadTypeRegistry playC2S() { return C2S; }
    public static PayloadTypeRegistry playS2C() { return S2C; }

    /** Registers the codec of a payload type; a type registers once per direction. */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
        if (codecs.putIfAbsent(id.id().toString(), codec) != null) {
            throw new IllegalArgumentException(side + " payload type already registered: " + id);
        }
    }

    /** The codec registered for this id (e.g. {@code dee:apply}), or null. */
    public class_9139<? super class_9129, ? extends class_8710> codec(String id) { return codecs.get(id); }
}
