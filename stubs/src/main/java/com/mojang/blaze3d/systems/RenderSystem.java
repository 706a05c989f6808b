/*
 * Empty bodies here set no state, unlike Minecraft's RenderSystem, which changes OpenGL state.
 */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import java.util.function.Supplier;
import net.minecraft.class_2960;
import net.minecraft.class_5944;

/** Stand-in for Minecraft's RenderSystem: render state calls that draw nothing. */
public final class RenderSystem {
    public static void blendFunc(GlStateManager.class_4535 src, GlStateManager.class_4534 dst) { }
    public static void defaultBlendFunc() { }
    public static void depthMask(boolean mask) { }
    public static void enableBlend() { }
    public static void disableBlend() { }
    public static void enableCull() { }
    public static void disableCull() { }
    public static void enableDepthTest() { }
    public static void disableDepthTest() { }
    public static void lineWidth(float width) { }
    public static void setShader(Supplier<class_5944> shader) { }
    public static void setShaderColor(float r, float g, float b, float a) { }
    public static void setShaderTexture(int unit, class_2960 texture) { }
}
