package net.minecraft;

/** Stand-in for Minecraft's VertexFormat (client/render/VertexFormat). */
public class class_293 {
    public enum class_5596 {
        field_27379, field_29344;
    }
}
