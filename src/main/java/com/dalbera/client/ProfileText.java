package com.dalbera.client;

import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2487;
import net.minecraft.class_2519;
import net.minecraft.class_2520;

/**
 * The player-head profile row's text: a player name, or the profile compound as SNBT.
 */
@Environment(EnvType.CLIENT)
public final class ProfileText {

    private ProfileText() {}

    /** The text shown for a stored profile; empty when there is none. */
    public static String format(class_2520 tag) {
        if (tag == null) return "";
        // A name-only profile is a plain string tag, shown without its quotes; anything else as SNBT.
        class_2487 wrap = new class_2487();
        wrap.method_10566("name", tag);
        return wrap.method_68564("name", tag.toString());
    }

    /** The profile the text describes: a valid player name or an SNBT compound; empty when invalid. */
    public static Optional<class_2520> parse(String text) {
        String s = text.trim();
        if (s.startsWith("{")) return Draft.parseSnbt(s).filter(t -> t instanceof class_2487);
        return s.matches("[A-Za-z0-9_]{1,16}") ? Optional.of(class_2519.method_23256(s)) : Optional.empty();
    }
}
