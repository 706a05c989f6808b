package net.minecraft;

/** Stand-in for Minecraft's RenderTickCounter (client/render/RenderTickCounter). */
public interface class_9779 {
    float method_60637(boolean p0); // getTickDelta
}
