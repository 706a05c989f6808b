package net.minecraft;

/** Stand-in for Minecraft's BiomeColors (client/color/world/BiomeColors): the plains colours everywhere. */
public class class_1163 {
    public static int method_4961(class_1920 p0, class_2338 p1) { return 0x3F76E4; } // getWaterColor
    public static int method_4962(class_1920 p0, class_2338 p1) { return 0x91BD59; } // getGrassColor
    public static int method_4966(class_1920 p0, class_2338 p1) { return 0x77AB2F; } // getFoliageColor
}
