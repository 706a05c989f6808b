package net.minecraft;

/** Stand-in for Minecraft's PlayerEntityModel (client/render/entity/model/PlayerEntityModel). */
public class class_591<T extends class_1309> extends class_572<T> {
    public final class_630 field_3484; // leftSleeve
    public final class_630 field_3486; // rightSleeve
    public final class_630 field_3482; // leftPants
    public final class_630 field_3479; // rightPants
    public final class_630 field_3483; // jacket

    public class_591(class_630 root, boolean thinArms) {
        super(root);
        field_3484 = root.method_32086("left_sleeve");
        field_3486 = root.method_32086("right_sleeve");
        field_3482 = root.method_32086("left_pants");
        field_3479 = root.method_32086("right_pants");
        field_3483 = root.method_32086("jacket");
        parts.addAll(java.util.List.of(field_3484, field_3486, field_3482, field_3479, field_3483));
    }
    /**
     * The slim flag is ignored here, so the arms stay four wide, while Minecraft builds three-wide
     * arms and sleeves for slim models.
     */
    public static class_5609 method_32028(class_5605 p0, boolean p1) { // getTexturedModelData
        class_5609 data = class_572.method_32011(p0, 0.0F);
        class_5610 root = data.method_32111();
        for (String name : new String[] {"ear", "cloak"}) root.method_32117(name, class_5606.method_32108(), class_5603.method_32090(0, 0, 0)); // drawn by features alone
        class_572.addParts(root, p0, 0, new String[] {"left_sleeve", "right_sleeve", "left_pants", "right_pants", "jacket"},
                new float[][] {{-1, -2, -2, 4, 12, 4}, {-3, -2, -2, 4, 12, 4}, {-2, 0, -2, 4, 12, 4}, {-2, 0, -2, 4, 12, 4}, {-4, 0, -2, 8, 12, 4}});
        return data;
    }
}
