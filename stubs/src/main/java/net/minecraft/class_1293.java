package net.minecraft;

/** Stand-in for Minecraft's StatusEffectInstance (entity/effect/StatusEffectInstance). */
public class class_1293 {
    private final class_6880<class_1291> type;
    private int duration, amplifier;
    private boolean ambient, showParticles, showIcon;

    public class_1293(class_6880<class_1291> type, int duration) { this(type, duration, 0); }
    public class_1293(class_6880<class_1291> type, int duration, int amplifier) { this(type, duration, amplifier, false, true); }
    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles) { this(type, duration, amplifier, ambient, showParticles, showParticles); }
    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
        this.type = type; this.duration = duration; this.amplifier = amplifier; this.ambient = ambient; this.showParticles = showParticles; this.showIcon = showIcon;
    }
    public class_6880<class_1291> method_5579() { return type; } // getEffectType
    public int method_5578() { return amplifier; } // getAmplifier
    public boolean method_48559() { return duration == -1; } // isInfinite
    /**
     * Drops a replaced weaker effect, where Minecraft keeps it hidden to restore later.
     */
    public boolean method_5590(class_1293 p0) { // upgrade
        boolean changed = false;
        if (p0.amplifier > amplifier) { amplifier = p0.amplifier; duration = p0.duration; changed = true; }
        else if (p0.amplifier == amplifier && !method_48559() && (p0.method_48559() || p0.duration > duration)) { duration = p0.duration; changed = true; }
        if (changed) { ambient = p0.ambient; showParticles = p0.showParticles; showIcon = p0.showIcon; }
        return changed;
    }
    /**
     * Only counts down; Minecraft also applies the effect each tick.
     */
    boolean tickDown() { if (duration > 0) duration--; return duration != 0; }
}
