package net.minecraft;

/** Stand-in for Minecraft's BufferBuilder (client/render/BufferBuilder): counts the vertices it is given. */
public class class_287 implements class_4588 {
    private int vertexCount;
    private boolean building = true;

    public class_4588 method_22913(float p0, float p1) { return this; } // texture
    public class_4588 method_22915(float p0, float p1, float p2, float p3) { return this; } // color
    /**
     * Arguments are ignored and only vertex calls are counted, whereas Minecraft's BufferBuilder
     * writes each element into its buffer.
     */
    public class_4588 method_22918(org.joml.Matrix4f p0, float p1, float p2, float p3) { vertexCount++; return this; } // vertex
    public class_9801 method_60794() { // endNullable
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return vertexCount == 0 ? null : new class_9801(vertexCount);
    }
    public class_9801 method_60800() { // end
        class_9801 built = method_60794();
        if (built == null) throw new IllegalStateException("BufferBuilder was empty");
        return built;
    }
}
