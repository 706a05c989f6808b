package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ItemRenderer (client/render/item/ItemRenderer): draws nothing, but notes each item it is asked to draw. */
public class class_918 {
    /** The items asked for, each with where the matrices place it (the launcher's render prints them, then clears this). */
    public final List<String> drawn = new ArrayList<>();

    public void method_23178(class_1799 p0, class_811 p1, int p2, int p3, class_4587 p4, class_4597 p5, class_1937 p6, int p7) { // renderItem
        org.joml.Vector3f at = p4.method_23760().method_23761().getTranslation(new org.joml.Vector3f());
        drawn.add(String.format(java.util.Locale.ROOT, "%s at %.2f %.2f %.2f", class_7923.field_41178.method_10221(p0.method_7909()), at.x, at.y, at.z));
    }
}
