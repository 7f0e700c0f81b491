// Stand-in for Minecraft's VertexConsumerProvider (intermediary class_4597): nothing is rasterised.
package net.minecraft;

public class class_4597 {
}
