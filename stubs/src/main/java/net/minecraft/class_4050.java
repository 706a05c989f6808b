package net.minecraft;

/** Stand-in for Minecraft's EntityPose (entity/EntityPose). */
public enum class_4050 {
    field_18076, field_18079, field_18081; // STANDING, SWIMMING, CROUCHING
}
