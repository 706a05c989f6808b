package net.minecraft;

/** Stand-in for Minecraft's ModelTransform (client/model/ModelTransform). */
public class class_5603 {
    public final float field_27702, field_27703, field_27704; // pivotX, pivotY, pivotZ

    private class_5603(float x, float y, float z) { field_27702 = x; field_27703 = y; field_27704 = z; }
    public static class_5603 method_32090(float p0, float p1, float p2) { return new class_5603(p0, p1, p2); } // pivot
}
