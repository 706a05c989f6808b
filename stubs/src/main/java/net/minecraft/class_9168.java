package net.minecraft;

/** Stand-in for Minecraft's SpawnLocation (entity/SpawnLocation). */
public interface class_9168 {
}
