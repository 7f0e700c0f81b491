// Stand-in for Minecraft's PacketCodecs (intermediary class_9135): an int and an NBT compound.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_9135 {
    private class_9135() {}

    /** A 4-byte int. */
    public static final class_9139<class_9129, Integer> field_48550 = new class_9139<>() {
        @Override public Integer decode(class_9129 buf) { return buf.readInt(); }
        @Override public void encode(class_9129 buf, Integer value) { buf.writeInt(value); }
    };

    /** A compound, sent as length-prefixed UTF-8 SNBT. */
    public static final class_9139<class_9129, class_2487> field_48556 = new class_9139<>() {
        @Override public class_2487 decode(class_9129 buf) {
            String snbt = buf.readString();
            try {
                return class_2522.method_67315(snbt);
            } catch (CommandSyntaxException e) {
                throw new IllegalStateException("bad compound on the wire: " + e.getMessage(), e);
            }
        }
        @Override public void encode(class_9129 buf, class_2487 value) { buf.writeString(value.toString()); }
    };
}
