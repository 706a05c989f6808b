package net.minecraft;

/** Stand-in for Minecraft's ParticleType (particle/ParticleType). */
public class class_2396<T extends class_2394> {
}
