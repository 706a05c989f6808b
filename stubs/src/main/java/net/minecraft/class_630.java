package net.minecraft;

import java.util.Map;
import java.util.NoSuchElementException;

/** Stand-in for Minecraft's ModelPart (client/model/ModelPart): a named tree of parts with angles; draws nothing. */
public final class class_630 {
    public float field_3657, field_3656, field_3655; // pivotX, pivotY, pivotZ
    public float field_3654; // pitch
    public float field_3675; // yaw
    public float field_3674; // roll
    private final Map<String, class_630> children;

    public class_630(Map<String, class_630> children) { this.children = children; }
    public void method_17138(class_630 p0) { // copyTransform
        field_3654 = p0.field_3654; field_3675 = p0.field_3675; field_3674 = p0.field_3674;
        field_3657 = p0.field_3657; field_3656 = p0.field_3656; field_3655 = p0.field_3655;
    }
    public void method_22698(class_4587 p0, class_4588 p1, int p2, int p3) { } // render
    public class_630 method_32086(java.lang.String p0) { // getChild
        class_630 c = children.get(p0);
        if (c == null) throw new NoSuchElementException("Can't find part " + p0);
        return c;
    }
    public void method_33425(float p0, float p1, float p2) { field_3654 = p0; field_3675 = p1; field_3674 = p2; } // setAngles
    public boolean method_41919(java.lang.String p0) { return children.containsKey(p0); } // hasChild
}
