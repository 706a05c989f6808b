package net.minecraft;

/** Stand-in for Minecraft's VertexFormats (client/render/VertexFormats). */
public class class_290 {
    public static final class_293 field_1575 = new class_293(); // POSITION_TEXTURE_COLOR
    public static final class_293 field_1576 = new class_293(); // POSITION_COLOR
}
