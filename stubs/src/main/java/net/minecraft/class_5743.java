package net.minecraft;

import org.joml.Vector3f;

/** Stand-in for Minecraft's DustColorTransitionParticleEffect (particle/DustColorTransitionParticleEffect). */
public class class_5743 implements class_2394 {
    private static final class_2396<class_5743> TYPE = new class_2396<>();
    private final Vector3f fromColor;
    private final Vector3f toColor;
    private final float scale;

    public class_5743(Vector3f fromColor, Vector3f toColor, float scale) { this.fromColor = fromColor; this.toColor = toColor; this.scale = class_3532.method_15363(scale, 0.01f, 4.0f); }
    @Override public class_2396<class_5743> method_10295() { return TYPE; } // getType
    public Vector3f method_33114() { return fromColor; } // getFromColor
    public Vector3f method_33115() { return toColor; } // getToColor
    public float method_33113() { return scale; } // getScale
}
