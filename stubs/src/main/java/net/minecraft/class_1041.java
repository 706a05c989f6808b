package net.minecraft;

/** Stand-in for Minecraft's Window (client/util/Window). */
public class class_1041 {
    private final int scaledWidth, scaledHeight;

    public class_1041(int scaledWidth, int scaledHeight) { this.scaledWidth = scaledWidth; this.scaledHeight = scaledHeight; }
    public int method_4486() { return scaledWidth; } // getScaledWidth
    /**
     * This is always 1 here, while Minecraft returns the GLFW window handle.
     */
    public long method_4490() { return 1L; } // getHandle
    public int method_4502() { return scaledHeight; } // getScaledHeight
}
