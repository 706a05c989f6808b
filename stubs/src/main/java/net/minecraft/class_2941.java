package net.minecraft;

/** Stand-in for Minecraft's TrackedDataHandler (entity/data/TrackedDataHandler). */
public interface class_2941<T> {
}
