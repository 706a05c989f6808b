package net.minecraft;

/** Stand-in for Minecraft's BipedEntityModel (client/render/entity/model/BipedEntityModel). */
public class class_572<T extends class_1309> extends class_583<T> {
    public final class_630 field_3398; // head
    public final class_630 field_3394; // hat
    public final class_630 field_3391; // body
    public final class_630 field_3401; // rightArm
    public final class_630 field_27433; // leftArm
    public final class_630 field_3392; // rightLeg
    public final class_630 field_3397; // leftLeg
    /** The parts the model draws (the game's head and body parts). */
    protected final java.util.List<class_630> parts = new java.util.ArrayList<>();

    public class_572(class_630 root) {
        field_3398 = root.method_32086("head");
        field_3394 = root.method_32086("hat");
        field_3391 = root.method_32086("body");
        field_3401 = root.method_32086("right_arm");
        field_27433 = root.method_32086("left_arm");
        field_3392 = root.method_32086("right_leg");
        field_3397 = root.method_32086("left_leg");
        parts.addAll(java.util.List.of(field_3398, field_3394, field_3391, field_3401, field_27433, field_3392, field_3397));
    }
    /**
     * The last argument, the color, is ignored here, while Minecraft passes it on to each part.
     */
    @Override public void method_60879(class_4587 p0, class_4588 p1, int p2, int p3, int p4) { for (class_630 part : parts) part.method_22698(p0, p1, p2, p3); } // render
    public static class_5609 method_32011(class_5605 p0, float p1) { // getModelData
        class_5609 data = new class_5609();
        class_5610 root = data.method_32111();
        // Each part pivots at (0, pivotY, 0) here, while Minecraft gives the arms and legs their
        // own pivots.
        addParts(root, p0, p1, new String[] {"head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg"},
                new float[][] {{-4, -8, -4, 8, 8, 8}, {-4, -8, -4, 8, 8, 8}, {-4, 0, -2, 8, 12, 4}, {-3, -2, -2, 4, 12, 4}, {-1, -2, -2, 4, 12, 4}, {-2, 0, -2, 4, 12, 4}, {-2, 0, -2, 4, 12, 4}});
        return data;
    }
    /** Adds each named part with its one cuboid (corner x y z, size), pivoted at height pivotY. */
    static void addParts(class_5610 root, class_5605 dilation, float pivotY, String[] names, float[][] cuboids) {
        for (int i = 0; i < names.length; i++) {
            float[] c = cuboids[i];
            root.method_32117(names[i], class_5606.method_32108().method_32098(c[0], c[1], c[2], c[3], c[4], c[5], dilation), class_5603.method_32090(0, pivotY, 0));
        }
    }
}
