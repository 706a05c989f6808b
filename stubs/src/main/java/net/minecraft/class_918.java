package net.minecraft;

/** Stand-in for Minecraft's ItemRenderer (client/render/item/ItemRenderer). */
public class class_918 {
    public void method_23178(class_1799 p0, class_811 p1, int p2, int p3, class_4587 p4, class_4597 p5, class_1937 p6, int p7) { } // renderItem
}
