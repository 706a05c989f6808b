package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft's GlStateManager: blend factors only (nothing is drawn). */
public class GlStateManager {
    public enum class_4534 { ONE }
    public enum class_4535 { SRC_ALPHA }
}
