package net.minecraft;

/** Stand-in for Minecraft's Monster (entity/mob/Monster). */
public interface class_1569 {
}
