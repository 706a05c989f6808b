package net.minecraft;

/** Stand-in for Minecraft's Dilation (client/model/Dilation). */
public class class_5605 {
    private final float radius;

    public class_5605(float radius) { this.radius = radius; }
    public class_5605 method_32094(float p0) { return new class_5605(radius + p0); } // add
}
