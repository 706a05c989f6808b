package net.minecraft;

/** Stand-in for Minecraft's Hand (util/Hand). */
public enum class_1268 {
    field_5808, field_5810; // MAIN_HAND, OFF_HAND
}
