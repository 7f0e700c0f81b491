package com.dalbera.client;

import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * 클라 ↔ 서버 패킷 3종. 값은 모두 엔티티 NBT 로 주고받는다.
 */
public final class DisplayEditPayloads {

    /**
     * This class only holds the payload records and is not instantiated.
     */
    private DisplayEditPayloads() {}

    /**
     * C→S: 이 엔티티를 편집하겠다는 요청. 서버는 현재 NBT 를 담은 OpenScreen 으로 답한다.
     */
    public record OpenRequest(int entityId) implements class_8710 {
        /**
         * The identifier is built from MOD_ID and "open_request". Client and server must register
         * the same type and codec.
         */
        public static final class_8710.class_9154<OpenRequest> TYPE =
                new class_8710.class_9154<>(class_2960.method_60655(DisplayEditMod.MOD_ID, "open_request"));
        /**
         * The wire layout is a single int, the entity id.
         */
        public static final class_9139<class_9129, OpenRequest> CODEC =
                class_9139.method_56434(class_9135.field_48550, OpenRequest::entityId, OpenRequest::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /**
     * S→C: 이 NBT 값으로 편집 화면을 열라는 지시. OpenRequest 에 대한 회신이다.
     */
    public record OpenScreen(int entityId, class_2487 nbt) implements class_8710 {
        public static final class_8710.class_9154<OpenScreen> TYPE =
                new class_8710.class_9154<>(class_2960.method_60655(DisplayEditMod.MOD_ID, "open_screen"));
        /**
         * Wire order is the int entity id, then the NBT tag. Both sides decode in this order.
         */
        public static final class_9139<class_9129, OpenScreen> CODEC = class_9139.method_56435(
                class_9135.field_48550, OpenScreen::entityId,
                class_9135.field_48556, OpenScreen::nbt, OpenScreen::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /**
     * C→S: 변경된 키만 담은 NBT 패치를 이 엔티티에 적용하라는 요청.
     */
    public record Apply(int entityId, class_2487 patch) implements class_8710 {
        public static final class_8710.class_9154<Apply> TYPE =
                new class_8710.class_9154<>(class_2960.method_60655(DisplayEditMod.MOD_ID, "apply"));
        /**
         * This has the same layout as OpenScreen: entity id first, then the patch tag, which may
         * carry a "__remove" list read by the server.
         */
        public static final class_9139<class_9129, Apply> CODEC = class_9139.method_56435(
                class_9135.field_48550, Apply::entityId,
                class_9135.field_48556, Apply::patch, Apply::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }
}
