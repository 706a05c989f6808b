package net.minecraft;

/** Stand-in for Minecraft's CommandRegistryAccess (command/CommandRegistryAccess): registries are global here. */
public interface class_7157 {
}
