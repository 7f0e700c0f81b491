package com.dalbera.client;

import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2248;
import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Parses and formats block-state text in its canonical {@code modid:id[key=value,...]} form
 * (the notation Minecraft itself uses for block arguments), producing/consuming the block
 * display's {@code block_state} NBT. Pure logic, no widgets; everything degrades gracefully to
 * an empty/unchanged state when the text or block id is unknown.
 */
@Environment(EnvType.CLIENT)
public final class BlockStateText {

    private BlockStateText() {}

    /**
     * Resolves a block id ({@code modid:id} or a bare {@code id}, assumed {@code minecraft:}).
     * An unknown id yields {@link Optional#empty} rather than {@code minecraft:air}, since the
     * registry defaults there and would otherwise mask a typo.
     */
    public static Optional<class_2248> findBlock(String text) {
        String cleaned = text.trim();
        if (cleaned.isEmpty()) return Optional.empty();
        // A bare id gets the minecraft: namespace. Text the id parser rejects comes back null and
        // yields empty.
        class_2960 id = class_2960.method_12829(cleaned.contains(":") ? cleaned : "minecraft:" + cleaned);
        return id != null && class_7923.field_41175.method_10250(id)
                ? Optional.of(class_7923.field_41175.method_63535(id))
                : Optional.empty();
    }

    /** The block a saved blockstate compound refers to, if its {@code Name} is known. */
    public static Optional<class_2248> blockOf(class_2520 stateTag) {
        return stateTag instanceof class_2487 state
                ? findBlock(state.method_68564("Name", ""))
                : Optional.empty();
    }

    /**
     * Builds the {@code block_state} compound for {@code modid:id[a=b,...]}. Returns empty for
     * a blank/unknown id or a property the block doesn't define; an unparseable bracket list
     * makes the whole thing fail rather than guess.
     */
    public static Optional<class_2487> parse(String text) {
        String cleaned = text.trim();
        if (cleaned.isEmpty()) return Optional.empty();

        String blockName = cleaned;
        String propertySection = "";
        int bracket = cleaned.indexOf('[');
        if (bracket >= 0) {
            // An opening bracket needs a closing one as the very last character, so "stone[",
            // "stone[a=b" and "stone[a=b]x" all fail.
            if (!cleaned.endsWith("]")) return Optional.empty();
            blockName = cleaned.substring(0, bracket);
            propertySection = cleaned.substring(bracket + 1, cleaned.length() - 1);
        }

        Optional<class_2248> resolved = findBlock(blockName);
        if (resolved.isEmpty()) return Optional.empty();
        class_2248 block = resolved.get();

        // The Name is normalised the same way findBlock resolves it, so format can strip the
        // prefix back off.
        String trimmedName = blockName.trim();
        class_2487 state = new class_2487();
        state.method_10582("Name", trimmedName.contains(":") ? trimmedName : "minecraft:" + trimmedName);

        class_2487 properties = new class_2487();
        if (!propertySection.isBlank()) {
            // String.split drops trailing empty strings, so "a=b," is accepted, while an empty
            // pair in the middle ("a=b,,c=d") fails the '=' check.
            for (String pair : propertySection.split(",")) {
                int equals = pair.indexOf('=');
                // equals <= 0 rejects both a pair with no '=' and one with an empty name such as
                // "=b".
                if (equals <= 0) return Optional.empty();
                String name = pair.substring(0, equals).trim();
                String value = pair.substring(equals + 1).trim();
                class_2769<?> property = block.method_9595().method_11663(name);
                // Values are stored as written, after trimming, once the property accepts them. A
                // repeated name keeps its last value.
                if (property == null || property.method_11900(value).isEmpty()) return Optional.empty();
                properties.method_10582(name, value);
            }
        }
        // Properties is left out entirely when no pairs are given, matching format's early return
        // for an empty compound.
        if (!properties.method_33133()) state.method_10566("Properties", properties);
        return Optional.of(state);
    }

    /** Formats a block display's {@code block_state} back to canonical text, properties sorted by name. */
    public static String format(class_2520 stateTag) {
        // A null or non-compound tag formats as "".
        if (!(stateTag instanceof class_2487 state)) return "";
        String name = state.method_68564("Name", "");
        // Only the minecraft: namespace is dropped, so the text parses back to the same Name.
        if (name.startsWith("minecraft:")) name = name.substring("minecraft:".length());

        class_2487 properties = state.method_68568("Properties");
        if (properties.method_33133()) return name;

        StringBuilder out = new StringBuilder(name).append('[');
        boolean first = true;
        // Sorting makes the text independent of compound key order, e.g.
        // "lever[face=wall,facing=north,powered=false]".
        for (String key : properties.method_10541().stream().sorted().toList()) {
            if (!first) out.append(',');
            first = false;
            out.append(key).append('=').append(properties.method_68564(key, ""));
        }
        return out.append(']').toString();
    }
}
