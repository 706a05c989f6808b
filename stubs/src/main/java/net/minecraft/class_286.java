package net.minecraft;

/** Stand-in for Minecraft's BufferRenderer (client/render/BufferRenderer). */
public class class_286 {
    public static void method_43433(class_9801 p0) { } // drawWithGlobalProgram
}
