package net.minecraft;

/** Stand-in for Minecraft's SlotActionType (screen/slot/SlotActionType). */
public enum class_1713 {
    field_7790, field_7794; // PICKUP, QUICK_MOVE
}
