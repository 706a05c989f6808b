package net.minecraft;

/** Stand-in for Minecraft's BlockRenderView (world/BlockRenderView). */
public interface class_1920 extends class_1922 {
    boolean method_8311(class_2338 pos); // isSkyVisible
}
