package net.minecraft;

import org.joml.Vector3f;

/** Stand-in for Minecraft's DustColorTransitionParticleEffect (particle/DustColorTransitionParticleEffect). */
public class class_5743 implements class_2394 {
    private final Vector3f fromColor;
    private final Vector3f toColor;
    private final float scale;

    public class_5743(Vector3f fromColor, Vector3f toColor, float scale) { this.fromColor = fromColor; this.toColor = toColor; this.scale = class_3532.method_15363(scale, 0.01f, 4.0f); }
}
