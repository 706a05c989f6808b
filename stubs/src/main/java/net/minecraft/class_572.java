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

    public class_572(class_630 root) {
        field_3398 = root.method_32086("head");
        field_3394 = root.method_32086("hat");
        field_3391 = root.method_32086("body");
        field_3401 = root.method_32086("right_arm");
        field_27433 = root.method_32086("left_arm");
        field_3392 = root.method_32086("right_leg");
        field_3397 = root.method_32086("left_leg");
    }
    public static class_5609 method_32011(class_5605 p0, float p1) { // getModelData
        class_5609 data = new class_5609();
        class_5610 root = data.method_32111();
        for (String name : new String[] {"head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg"}) {
            root.method_32117(name, class_5606.method_32108(), class_5603.method_32090(0, p1, 0));
        }
        return data;
    }
}
