// Stand-in for Minecraft's BlockHitResult (intermediary class_3965): a block hit, or a miss.
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2350 side;
    private final class_2338 blockPos;
    private final boolean missed;

    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean missed) {
        super(pos);
        this.side = side;
        this.blockPos = blockPos;
        this.missed = missed;
    }

    /** A miss that ended at {@code pos}, travelling toward {@code side}. */
    public static class_3965 missed(class_243 pos, class_2350 side) {
        return new class_3965(pos, side, class_2338.ofFloored(pos), true);
    }

    @Override public class_240 method_17783() { return missed ? class_240.field_1333 : class_240.field_1332; }
    public class_2350 side() { return side; }
    public class_2338 blockPos() { return blockPos; }
}
