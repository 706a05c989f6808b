package net.minecraft;

/** Stand-in for Minecraft's SpawnReason (entity/SpawnReason). */
public enum class_3730 {
    field_16467, field_16462; // EVENT, COMMAND
}
