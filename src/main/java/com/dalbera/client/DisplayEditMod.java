package com.dalbera.client;

import com.dalbera.DisplayEntityEditor;

import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_8113;

/**
 * 디스플레이 엔티티 편집 패킷을 등록하고 서버 쪽에서 처리한다.
 * 「현재 값 읽기 (OpenRequest)」 와 「변경된 키만 적용 (Apply)」 두 가지 요청만 받는다.
 *
 * DEBUG 는 디버그 메시지를 채팅으로 보낼지 여부. 기본은 끔.
 */
public class DisplayEditMod implements ModInitializer {

    /**
     * 패킷 식별자의 namespace. 모드 ID 와 맞춘다.
     */
    public static final String MOD_ID = "dee";

    /**
     * When false, debug() sends nothing, because the check uses a compile-time constant.
     */
    private static final boolean DEBUG = false;

    /**
     * Apply 로 병합을 허용하는 NBT 키. 이 밖의 키는 무시된다.
     */
    private static final Set<String> ALLOWED = Set.of(
            "text", "line_width", "background", "text_opacity", "alignment", "shadow", "see_through",
            "default_background", "block_state", "item", "item_display", "Tags",
            "transformation", "billboard", "brightness", "view_range", "shadow_radius", "shadow_strength", "glow_color_override",
            "width", "height", "interpolation_duration", "start_interpolation", "teleport_duration");

    @Override
    public void onInitialize() {
        // Payload types are registered before the receivers below are attached for them. Both
        // directions use the codecs declared in DisplayEditPayloads.
        PayloadTypeRegistry.playC2S().register(DisplayEditPayloads.OpenRequest.TYPE, DisplayEditPayloads.OpenRequest.CODEC);
        PayloadTypeRegistry.playC2S().register(DisplayEditPayloads.Apply.TYPE, DisplayEditPayloads.Apply.CODEC);
        PayloadTypeRegistry.playS2C().register(DisplayEditPayloads.OpenScreen.TYPE, DisplayEditPayloads.OpenScreen.CODEC);

        // 편집 요청 — 현재 값(NBT)을 담아 화면 열기 지시를 돌려보낸다.
        ServerPlayNetworking.registerGlobalReceiver(DisplayEditPayloads.OpenRequest.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            // Any Throwable, including one from resolve, ends in fail, so the error is logged and
            // the player gets a chat message.
            try {
                class_1297 target = resolve(player, payload.entityId());
                if (target == null) return; // resolve 가 이미 거부 사유를 남김
                class_2487 data = EntityNbt.save(target);
                // The reply's id comes from the resolved entity, not from the payload.
                ServerPlayNetworking.send(player, new DisplayEditPayloads.OpenScreen(target.method_5628(), data));
            } catch (Throwable t) {
                fail(player, "편집 요청 처리 중 오류", t);
            }
        });

        // 적용 — 현재 NBT 에 패치의 허용된 키만 덮어쓴 뒤 로드한다.
        // 패치에 없는 값은 현재 NBT 그대로 보존된다.
        ServerPlayNetworking.registerGlobalReceiver(DisplayEditPayloads.Apply.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            try {
                class_1297 target = resolve(player, payload.entityId());
                if (target == null) return;

                // The base is the entity's current save, so keys absent from the patch keep their
                // present values.
                class_2487 merged = EntityNbt.save(target);
                class_2487 patch = payload.patch();
                // "__remove" is not in ALLOWED, so the removal list is never merged in as a value
                // itself.
                for (String key : patch.method_10541()) {
                    if (!ALLOWED.contains(key)) continue; // 허용되지 않은 키는 무시한다.
                    class_2520 value = patch.method_10580(key);
                    if (value != null) merged.method_10566(key, value.method_10707());
                }
                // 「삭제」 목록 — 여기 든 키는 병합 결과에서 지운 뒤 로드한다.
                class_2487 remove = patch.method_68568("__remove");
                // Removal runs after merging, so a key that is both set in the patch and listed in
                // __remove ends up removed.
                for (String key : remove.method_10541()) {
                    if (ALLOWED.contains(key)) merged.method_10551(key);
                }
                // Load happens once, after both merge and removal, with the complete tag.
                EntityNbt.load(target, merged);
            } catch (Throwable t) {
                fail(player, "적용 중 오류", t);
            }
        });
    }

    /**
     * 크리에이티브 모드, 엔티티 종류, 거리를 검사해 편집 대상 디스플레이 엔티티를 찾는다. 거부하면 null 을 돌려준다.
     */
    private static class_1297 resolve(class_3222 player, int entityId) {
        // Checks run in this order, and the first one that fails decides the logged reason.
        if (!player.method_68878()) {
            return reject(player, "크리에이티브 모드가 아닙니다");
        }
        class_1297 target = player.method_37908().method_8469(entityId);
        if (target == null) {
            return reject(player, "엔티티를 찾지 못했습니다 (id " + entityId + ")");
        }
        if (!(target instanceof class_8113.class_8123)
                && !(target instanceof class_8113.class_8115)
                && !(target instanceof class_8113.class_8122)) {
            return reject(player, "text_display / block_display / item_display 가 아닙니다");
        }
        // The limit is written as 16 × 16 = 256, matching the 16-block message.
        if (player.method_5858(target) > 16.0 * 16.0) { // 16 블록
            return reject(player, "너무 멉니다 (16칸 초과)");
        }
        return target;
    }

    private static class_1297 reject(class_3222 player, String reason) {
        // Rejections are only logged. Unlike fail, this sends the player no chat message.
        DisplayEntityEditor.LOGGER.warn("편집 요청 거부 ({}): {}", player.method_5477().getString(), reason);
        return null;
    }

    private static void debug(class_3222 player, String message) {
        if (DEBUG) {
            player.method_7353(class_2561.method_43470("[DEE] " + message), false);
        }
    }

    /**
     * 예외를 로그에 남기고 플레이어 채팅으로도 알린다.
     */
    private static void fail(class_3222 player, String message, Throwable t) {
        DisplayEntityEditor.LOGGER.error(message, t);
        // 스택 트레이스는 로그에만 남고, 채팅에는 요약만 보낸다.
        player.method_7353(class_2561.method_43470("[DEE] 서버 오류: " + message + " - " + t), false);
    }
}
