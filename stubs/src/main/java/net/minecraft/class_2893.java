package net.minecraft;

/** Stand-in for Minecraft's GenerationStep (world/gen/GenerationStep). */
public class class_2893 {
    public enum class_2895 {
        field_13177, field_13178;
    }
}
