package net.minecraft;

/** Stand-in for Minecraft's ModelPartBuilder (client/model/ModelPartBuilder): the cuboids are not kept (nothing is drawn). */
public class class_5606 {
    public class_5606 method_32098(float p0, float p1, float p2, float p3, float p4, float p5, class_5605 p6) { return this; } // cuboid
    public class_5606 method_32101(int p0, int p1) { return this; } // uv
    public static class_5606 method_32108() { return new class_5606(); } // create
}
