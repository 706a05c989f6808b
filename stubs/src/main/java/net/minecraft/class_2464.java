package net.minecraft;

/** Stand-in for Minecraft's BlockRenderType (block/BlockRenderType). */
public enum class_2464 {
    field_11458, field_11455; // MODEL, INVISIBLE
}
