package net.minecraft;

/** Stand-in for Minecraft's PistonBehavior (block/piston/PistonBehavior). */
public enum class_3619 {
    field_15974, field_15971, field_15972; // NORMAL, DESTROY, BLOCK
}
