package net.minecraft;

/** Stand-in for Minecraft's BuiltBuffer (client/render/BuiltBuffer). */
public class class_9801 implements AutoCloseable {
    @Override public void close() { }
}
