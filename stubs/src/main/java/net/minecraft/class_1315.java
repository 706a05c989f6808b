package net.minecraft;

/** Stand-in for Minecraft's EntityData (entity/EntityData). */
public interface class_1315 {
}
