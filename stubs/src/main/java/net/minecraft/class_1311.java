package net.minecraft;

/** Stand-in for Minecraft's SpawnGroup (entity/SpawnGroup). */
public enum class_1311 {
    field_17715, field_6302;
}
