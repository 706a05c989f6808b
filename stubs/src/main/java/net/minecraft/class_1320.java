package net.minecraft;

/** Stand-in for Minecraft's EntityAttribute (entity/attribute/EntityAttribute). */
public class class_1320 {
    private final String translationKey;
    private final double fallback, min, max;

    public class_1320(String translationKey, double fallback, double min, double max) {
        this.translationKey = translationKey; this.fallback = fallback; this.min = min; this.max = max;
    }
    public double method_6169() { return fallback; } // getDefaultValue
    /**
     * Clamps every attribute, unlike Minecraft's base attribute class, which does not clamp.
     */
    public double method_6165(double p0) { return Double.isNaN(p0) ? min : Math.max(min, Math.min(max, p0)); } // clamp
}
