package peltavex.immortality.dao;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Same-Law suppression: if another living player in range has a deeper effective comprehension
 * of a Law than you, your effects of that Law are suppressed. A cultivator with no deeper
 * practitioner nearby is unaffected.
 */
public final class LawSuppression {

    /** Range used for the passive multiplier checks. */
    private static final double PASSIVE_RANGE = 24.0;

    private LawSuppression() {}

    /**
     * The highest {@link LawDepth} of {@code law} held by any other living player within {@code range}
     * of {@code self} (NONE if none). Self is excluded, so {@code >} your own depth is what
     * suppresses you.
     */
    public static LawDepth dominantOtherDepth(class_3222 self, Law law, double range) {
        class_3218 world = self.method_51469();
        // The range is squared here, e.g. 24 → 576, and compared below against each player's
        // distance measure.
        double r2 = range * range;
        LawDepth best = LawDepth.NONE;
        for (class_3222 other : world.method_18456()) {
            // Self and dead players never count, so only another practitioner can suppress you.
            if (other == self || !other.method_5805()) continue;
            if (other.method_5858(self) > r2) continue;
            CultivationData od = CultivationManager.get(other);
            LawDepth d = LawComprehension.effectiveDepth(od, law);
            // Keeps the single deepest depth found; NONE remains when no one qualifies.
            if (d.ordinal() > best.ordinal()) best = d;
        }
        return best;
    }

    /** True when another player nearby out-depths {@code self} in the same Law. */
    public static boolean isSuppressed(class_3222 self, Law law, double range) {
        LawDepth mine = LawComprehension.effectiveDepth(CultivationManager.get(self), law);
        // Strictly greater: a nearby equal never suppresses.
        return dominantOtherDepth(self, law, range).ordinal() > mine.ordinal();
    }

    /**
     * Passive multiplier in [0.5, 1.0], reduced in proportion to the share of held Laws
     * (raw depth Insight or deeper) that are suppressed nearby.
     * Returns 1.0 when nothing is held or nothing is suppressed.
     */
    public static double passiveMultiplier(class_3222 self) {
        CultivationData data = CultivationManager.get(self);
        int held = 0;
        int suppressed = 0;
        for (Law law : Law.values()) {
            // Holding is judged by raw depth, while suppression compares effective depths.
            if (LawComprehension.rawDepth(data, law).ordinal() >= LawDepth.INSIGHT.ordinal()) {
                held++;
                if (isSuppressed(self, law, PASSIVE_RANGE)) suppressed++;
            }
        }
        if (held == 0 || suppressed == 0) return 1.0;
        // E.g. 1 of 4 held Laws suppressed gives 0.875. All suppressed gives the floor of 0.5.
        return 1.0 - 0.5 * (suppressed / (double) held);
    }
}
