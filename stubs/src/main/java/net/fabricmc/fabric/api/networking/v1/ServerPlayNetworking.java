// Stand-in for Fabric API's ServerPlayNetworking: server receivers and server-to-client sends over the stand-in connection.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ServerPlayNetworking {
    private static final Map<String, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {}

    /** Registers the receiver of a client-to-server payload type; false if one is already registered. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id().toString(), handler) == null;
    }

    /** Sends a payload to the client: it crosses the connection through its S2C codec and is printed as received. */
    public static void send(class_3222 player, class_8710 payload) {
        String id = payload.method_56479().id().toString();
        class_9139<? super class_9129, ? extends class_8710> codec = PayloadTypeRegistry.playS2C().codec(id);
        if (codec == null) throw new IllegalArgumentException("payload type not registered for S2C: " + id);
        class_9129 buf = new class_9129();
        encode(codec, buf, payload);
        class_8710 received = codec.decode(new class_9129(buf.toByteArray()));
        System.out.println("[payload] " + id + " " + received);
    }

    /**
     * Delivers a client-to-server payload: decodes {@code bytes} with the C2S codec registered for {@code id} and runs
     * its receiver with a context for {@code player}.
     */
    public static void deliver(String id, class_9129 bytes, class_3222 player) {
        class_9139<? super class_9129, ? extends class_8710> codec = PayloadTypeRegistry.playC2S().codec(id);
        if (codec == null) throw new IllegalArgumentException("payload type not registered for C2S: " + id);
        class_8710 payload = codec.decode(bytes);
        @SuppressWarnings("unchecked")
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(id);
        if (handler == null) throw new IllegalStateException("no receiver for " + id);
        handler.receive(payload, () -> player);
    }

    @SuppressWarnings("unchecked")
    private static <T extends class_8710> void encode(class_9139<? super class_9129, T> codec, class_9129 buf, class_8710 payload) {
        codec.encode(buf, (T) payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_3222 player();
    }
}
