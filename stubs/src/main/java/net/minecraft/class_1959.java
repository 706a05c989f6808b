package net.minecraft;

/** Stand-in for Minecraft's Biome (world/biome/Biome): stand-in worlds are one biome, with no climate of its own. */
public class class_1959 {
}
