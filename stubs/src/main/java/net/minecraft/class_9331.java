package net.minecraft;

/** Stand-in for Minecraft's ComponentType (component/ComponentType). */
public interface class_9331<T> {
}
