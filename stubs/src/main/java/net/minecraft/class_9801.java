package net.minecraft;

/** Stand-in for Minecraft's BuiltBuffer (client/render/BuiltBuffer): the number of vertices built. */
public class class_9801 implements AutoCloseable {
    final int vertexCount;

    class_9801(int vertexCount) { this.vertexCount = vertexCount; }
    @Override public void close() { }
}
