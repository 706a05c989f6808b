package net.minecraft;

/** Stand-in for Minecraft's ParticleEffect (particle/ParticleEffect). */
public interface class_2394 {
}
