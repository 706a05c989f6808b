/*
 * Qi-gathering pill built on RealmPillItem's instant-use flow. It applies only if the player's
 * major tier is at least the pill's and no xp buff is active. It then registers a flat
 * xp-per-minute boost with CultivationManager for 6000 ticks, tagged with the realm's name(). The
 * rate is 10% of the realm's average max xp times potency, and the same computation feeds the
 * tooltip.
 */
package peltavex.immortality.item;

import peltavex.immortality.alchemy.PillQuality;
import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationProgression;
import peltavex.immortality.cultivation.CultivationRealm;

import net.minecraft.class_1792;
import net.minecraft.class_3222;

/**
 * Realm Qi-Gathering Pill — flat xp/min boost for 5 minutes.
 *
 * <p>Formula: {@code xp_per_min = CultivationProgression.getAverageMaxXp(realm)
 * * 0.10 * potency}. The boost lasts 5 minutes (6000 ticks). A second
 * qi-gather pill while one is active is refused.
 */
public class RealmXpRatePillItem extends RealmPillItem {

    private static final double BASE_RATE = 0.10;
    private static final int DURATION_TICKS = 6000;  // 5 minutes

    public RealmXpRatePillItem(class_1792.class_1793 settings, CultivationRealm realm) {
        super(settings, realm);
    }

    @Override
    protected ApplyResult attemptApply(class_3222 player, CultivationData data, PillQuality quality) {
        if (data.getRealm().getMajorTier() < realm().getMajorTier()) {
            return ApplyResult.refuse(tooHighRealmMsg(realm()));
        }
        // A running buff is refused rather than stacked or replaced, so the pill is kept.
        if (data.hasActiveXpBuff()) {
            return ApplyResult.refuse("A Qi Gathering pill is already coursing through you.");
        }
        double flatPerMin = computeXpPerMin(quality);
        CultivationManager.applyXpFlatBoost(player, flatPerMin, DURATION_TICKS, realm().name());
        return ApplyResult.ok();
    }

    private double computeXpPerMin(PillQuality quality) {
        double avg = CultivationProgression.getAverageMaxXp(realm());
        // Example: an average max xp of 50000 at potency 1.0 gives 5000 per minute, shown as
        // "5.00K".
        return avg * BASE_RATE * quality.getPotency();
    }

    @Override
    public String describeEffect(PillQuality quality) {
        double perMin = computeXpPerMin(quality);
        // The "300s" text is fixed; it matches 6000 ticks at 20 per second and must change with
        // DURATION_TICKS.
        return "+" + formatBig(perMin) + " xp/min for 300s";
    }

    /**
     * Picks the largest suffix the value reaches: 2.5e9 gives "2.50B", and 999 gives "999" with no
     * decimals.
     */
    private static String formatBig(double v) {
        if (v >= 1e12) return String.format("%.2fT", v / 1e12);
        if (v >= 1e9) return String.format("%.2fB", v / 1e9);
        if (v >= 1e6) return String.format("%.2fM", v / 1e6);
        if (v >= 1e3) return String.format("%.2fK", v / 1e3);
        return String.format("%.0f", v);
    }
}
