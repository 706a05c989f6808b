package net.minecraft;

/** Stand-in for Minecraft's SimpleParticleType (particle/SimpleParticleType): a type that is its own effect. */
public class class_2400 extends class_2396<class_2400> implements class_2394 {
}
