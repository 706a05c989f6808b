package net.minecraft;

/** Stand-in for Minecraft's DimensionEffects (client/render/DimensionEffects). */
public abstract class class_5294 {
    /**
     * All arguments are ignored here, while Minecraft stores them.
     */
    public class_5294(float cloudsHeight, boolean alternateSkyColor, class_5294.class_5401 skyType, boolean brightenLighting, boolean darkened) { }
    public abstract boolean method_28110(int p0, int p1); // useThickFog
    public abstract class_243 method_28112(class_243 p0, float p1); // adjustFogColor
    public enum class_5401 {
        field_25640; // NORMAL
    }
}
