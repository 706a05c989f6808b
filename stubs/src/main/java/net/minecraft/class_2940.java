package net.minecraft;

/** Stand-in for Minecraft's TrackedData (entity/data/TrackedData). */
public record class_2940<T>(int comp_2327, class_2941<T> comp_2328) {
}
