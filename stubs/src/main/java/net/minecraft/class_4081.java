package net.minecraft;

/** Stand-in for Minecraft's StatusEffectCategory (entity/effect/StatusEffectCategory). */
public enum class_4081 {
    field_18271, field_18272, field_18273; // BENEFICIAL, HARMFUL, NEUTRAL
}
