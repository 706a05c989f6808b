package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's ModelPartData (client/model/ModelPartData). */
public class class_5610 {
    private final class_5603 transform;
    private final java.util.List<float[]> cuboids;
    private final Map<String, class_5610> children = new LinkedHashMap<>();

    class_5610(class_5603 transform, java.util.List<float[]> cuboids) { this.transform = transform; this.cuboids = cuboids; }
    public class_5610 method_32117(java.lang.String p0, class_5606 p1, class_5603 p2) { // addChild
        class_5610 child = new class_5610(p2, p1.cuboids);
        children.put(p0, child);
        return child;
    }
    /**
     * The texture width and height are ignored here, while Minecraft uses them to map each
     * cuboid's texture.
     */
    public class_630 method_32112(int p0, int p1) { // createPart
        Map<String, class_630> parts = new LinkedHashMap<>();
        children.forEach((name, data) -> parts.put(name, data.method_32112(p0, p1)));
        class_630 part = new class_630(cuboids, parts);
        part.field_3657 = transform.field_27702; part.field_3656 = transform.field_27703; part.field_3655 = transform.field_27704;
        return part;
    }
}
