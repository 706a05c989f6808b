package net.minecraft;

/** Stand-in for Minecraft's BufferRenderer (client/render/BufferRenderer): counts the vertices it is handed. */
public class class_286 {
    /** Vertices handed to the draw call since the launcher last set it to 0 (stand-in). */
    public static int drawnVertices;

    public static void method_43433(class_9801 p0) { drawnVertices += p0.vertexCount; } // drawWithGlobalProgram
}
