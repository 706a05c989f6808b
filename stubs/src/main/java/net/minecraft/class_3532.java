package net.minecraft;

/** Stand-in for Minecraft's MathHelper (util/math/MathHelper). */
public class class_3532 {
    public static double method_15338(double d) { d %= 360; if (d >= 180) d -= 360; if (d < -180) d += 360; return d; } // wrapDegrees
    public static float method_15393(float d) { return (float) method_15338(d); } // wrapDegrees
    public static int method_15340(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); } // clamp
    public static double method_15350(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); } // clamp
    public static float method_15363(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); } // clamp
    /**
     * Exact Math values, where Minecraft reads sine from a lookup table, so results may differ
     * slightly.
     */
    public static float method_15362(float a) { return (float) Math.cos(a); } // cos
    public static float method_15374(float a) { return (float) Math.sin(a); } // sin
    public static float method_16439(float t, float a, float b) { return a + t * (b - a); } // lerp
    public static float method_17821(float t, float a, float b) { return a + t * method_15393(b - a); } // lerpAngleDegrees
}
