package net.minecraft;

/** Stand-in for Minecraft's BossBar (entity/boss/BossBar). */
public abstract class class_1259 {
    private final java.util.UUID uuid;
    protected class_2561 name;
    protected float percent = 1.0F;
    protected class_1259.class_1260 color;
    protected class_1259.class_1261 style;

    public class_1259(java.util.UUID uuid, class_2561 name, class_1259.class_1260 color, class_1259.class_1261 style) { this.uuid = uuid; this.name = name; this.color = color; this.style = style; }
    public void method_5408(float p0) { percent = p0; } // setPercent
    public void method_5413(class_2561 p0) { name = p0; } // setName
    public enum class_1260 {
        field_5782, field_5783, field_5784, field_5785, field_5786, field_5788; // YELLOW, PURPLE, RED, GREEN, WHITE, PINK
    }
    /**
     * This stub has only one style, while Minecraft's BossBar.Style has five.
     */
    public enum class_1261 {
        field_5790;
    }
}
