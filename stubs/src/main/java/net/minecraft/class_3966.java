// Stand-in for Minecraft's EntityHitResult (intermediary class_3966): an entity hit.
package net.minecraft;

public class class_3966 extends class_239 {
    private final class_1297 entity;

    public class_3966(class_1297 entity) { this(entity, entity.method_19538()); }

    public class_3966(class_1297 entity, class_243 pos) {
        super(pos);
        this.entity = entity;
    }

    @Override public class_240 method_17783() { return class_240.ENTITY; }
    public class_1297 entity() { return entity; }
}
