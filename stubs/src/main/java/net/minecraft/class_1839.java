package net.minecraft;

/** Stand-in for Minecraft's UseAction (util/UseAction). */
public enum class_1839 {
    field_8950, field_8952;
}
