package net.minecraft;

/** Stand-in for Minecraft's AttributeModifierSlot (component/type/AttributeModifierSlot). */
public enum class_9274 {
    field_49216, field_49217, field_49219; // ANY, MAINHAND, HAND
}
