package net.minecraft;

/** Stand-in for Minecraft's Goal (entity/ai/goal/Goal). */
public abstract class class_1352 {
}
