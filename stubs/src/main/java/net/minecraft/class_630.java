package net.minecraft;

import java.util.Map;
import java.util.NoSuchElementException;

/** Stand-in for Minecraft's ModelPart (client/model/ModelPart): a named tree of parts with angles; draws its cuboids as quads. */
public final class class_630 {
    public float field_3657, field_3656, field_3655; // pivotX, pivotY, pivotZ
    public float field_3654; // pitch
    public float field_3675; // yaw
    public float field_3674; // roll
    private final java.util.List<float[]> cuboids; // corner x y z and size, in pixels
    private final Map<String, class_630> children;

    public class_630(java.util.List<float[]> cuboids, Map<String, class_630> children) { this.cuboids = cuboids; this.children = children; }
    public void method_17138(class_630 p0) { // copyTransform
        field_3654 = p0.field_3654; field_3675 = p0.field_3675; field_3674 = p0.field_3674;
        field_3657 = p0.field_3657; field_3656 = p0.field_3656; field_3655 = p0.field_3655;
    }
    public void method_22698(class_4587 p0, class_4588 p1, int p2, int p3) { // render: at its pivot and angles, each cuboid's six faces as quads, then its children
        p0.method_22903();
        p0.method_46416(field_3657 / 16.0F, field_3656 / 16.0F, field_3655 / 16.0F);
        p0.method_22907(new org.joml.Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
        org.joml.Matrix4f m = p0.method_23760().method_23761();
        for (float[] c : cuboids) for (int face = 0; face < 6; face++) for (int v = 0; v < 4; v++) {
            float[] corner = new float[3]; // the face's axis at its side; the other two axes trace the quad's corners in turn
            corner[face / 2] = face % 2;
            corner[(face / 2 + 1) % 3] = v >> 1;
            corner[(face / 2 + 2) % 3] = (v ^ (v >> 1)) & 1;
            p1.method_22918(m, (c[0] + c[3] * corner[0]) / 16.0F, (c[1] + c[4] * corner[1]) / 16.0F, (c[2] + c[5] * corner[2]) / 16.0F);
        }
        for (class_630 child : children.values()) child.method_22698(p0, p1, p2, p3);
        p0.method_22909();
    }
    public class_630 method_32086(java.lang.String p0) { // getChild
        class_630 c = children.get(p0);
        if (c == null) throw new NoSuchElementException("Can't find part " + p0);
        return c;
    }
    public void method_33425(float p0, float p1, float p2) { field_3654 = p0; field_3675 = p1; field_3674 = p2; } // setAngles
    public boolean method_41919(java.lang.String p0) { return children.containsKey(p0); } // hasChild
}
