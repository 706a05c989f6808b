package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ModelPartBuilder (client/model/ModelPartBuilder): keeps each cuboid's corner and size (no texture or dilation). */
public class class_5606 {
    final List<float[]> cuboids = new ArrayList<>();

    public class_5606 method_32098(float p0, float p1, float p2, float p3, float p4, float p5, class_5605 p6) { cuboids.add(new float[] {p0, p1, p2, p3, p4, p5}); return this; } // cuboid
    public class_5606 method_32101(int p0, int p1) { return this; } // uv
    public static class_5606 method_32108() { return new class_5606(); } // create
}
