package net.minecraft;

/** Stand-in for Minecraft's VertexConsumer (client/render/VertexConsumer). */
public interface class_4588 {
    class_4588 method_22913(float p0, float p1); // texture
    class_4588 method_22915(float p0, float p1, float p2, float p3); // color
    class_4588 method_22918(org.joml.Matrix4f p0, float p1, float p2, float p3); // vertex
}
