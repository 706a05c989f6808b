/*
 * Defines four pill grades, each with a label, a potency multiplier and a class_124 color that
 * asText applies, plus two ways to obtain a grade: parsing a stored constant name or rolling at
 * random.
 */
package peltavex.immortality.alchemy;

import java.util.Random;

import net.minecraft.class_124;
import net.minecraft.class_2561;

/** Pill quality tier with a display name, potency multiplier and color. */
public enum PillQuality {
    CRUDE("Crude", 0.5d, class_124.field_1080),
    NORMAL("Normal", 1.0d, class_124.field_1068),
    REFINED("Refined", 1.75d, class_124.field_1075),
    PERFECT("Perfect", 3.0d, class_124.field_1076);

    private final String displayName;
    private final double potency;
    private final class_124 color;

    PillQuality(String displayName, double potency, class_124 color) {
        this.displayName = displayName;
        this.potency = potency;
        this.color = color;
    }

    public String getDisplayName() { return displayName; }

    /** Potency multiplier for this quality. */
    public double getPotency() { return potency; }

    public class_124 getColor() { return color; }

    public class_2561 asText() {
        return class_2561.method_43470(displayName).method_27692(color);
    }

    /**
     * Any string that is not exactly a constant name, such as one in different case, falls back to
     * NORMAL instead of throwing.
     */
    public static PillQuality fromName(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException ignored) {
            return NORMAL;
        }
    }

    /** Weighted roll: 3% Perfect, 12% Refined, 35% Normal, 50% Crude. */
    public static PillQuality roll(Random random) {
        // Thresholds are cumulative over a value in [0, 1): 0.10 is past 0.03 but below 0.15,
        // giving REFINED, and anything from 0.50 up gives CRUDE.
        double r = random.nextDouble();
        if (r < 0.03d) return PERFECT;
        if (r < 0.15d) return REFINED;
        if (r < 0.50d) return NORMAL;
        return CRUDE;
    }
}
