// Stand-in for Minecraft's BlockRenderManager (intermediary class_776): block models are not drawn.
package net.minecraft;

public class class_776 {
    /** renderBlockAsEntity: nothing to draw in the stand-in. */
    public void method_3353(class_2680 state, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
    }
}
