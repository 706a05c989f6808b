package net.minecraft;

/** Stand-in for Minecraft's HostileEntity (entity/mob/HostileEntity). */
public abstract class class_1588 extends class_1314 implements class_1569 {
    protected class_1588(class_1299<? extends class_1588> type, class_1937 world) { super(type, world); }
    public static boolean method_20680(class_1299<? extends class_1588> p0, class_5425 p1, class_3730 p2, class_2338 p3, class_5819 p4) { return true; } // canSpawnInDark: no light engine here, so every spot is dark
    public static class_5132.class_5133 method_26918() { return class_1308.method_26828().method_26868(class_5134.field_23721, 2.0); } // createHostileAttributes
}
