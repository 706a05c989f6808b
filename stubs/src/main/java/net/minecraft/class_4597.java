package net.minecraft;

/** Stand-in for Minecraft's VertexConsumerProvider (client/render/VertexConsumerProvider). */
public interface class_4597 {
}
