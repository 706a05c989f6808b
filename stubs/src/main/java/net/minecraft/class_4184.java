package net.minecraft;

/** Stand-in for Minecraft's Camera (client/render/Camera). */
public class class_4184 {
    private class_243 field_18712 = class_243.field_1353; // pos

    public void method_19321(class_1922 p0, class_1297 p1, boolean p2, boolean p3, float p4) { field_18712 = p1.method_33571(); } // update
    public class_243 method_19326() { return field_18712; } // getPos
}
