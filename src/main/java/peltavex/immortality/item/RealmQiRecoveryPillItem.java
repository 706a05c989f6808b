package peltavex.immortality.item;

import peltavex.immortality.alchemy.PillQuality;
import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationProgression;
import peltavex.immortality.cultivation.CultivationRealm;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Realm Qi-Recovery Pill — flat restoration of qi based on the targeted
 * major realm. Refuses if the player's current major realm is BELOW the
 * pill's realm. Refuses if the player's qi is already full — we don't
 * waste a pill on a no-op.
 *
 * <p>Formula: {@code amount = 0.30 * CultivationProgression.getAverageMaxXp(realm)
 * * potency}. Flat — does NOT scale with the player's own max qi.
 */
public class RealmQiRecoveryPillItem extends RealmPillItem {

    private static final double BASE_FRACTION = 0.30;

    public RealmQiRecoveryPillItem(class_1792.class_1793 settings, CultivationRealm realm) {
        super(settings, realm);
    }

    @Override
    protected ApplyResult attemptApply(class_3222 player, CultivationData data, PillQuality quality) {
        // The pill is refused only when the player's major tier is below the pill's. Any higher
        // tier is accepted.
        if (data.getRealm().getMajorTier() < realm().getMajorTier()) {
            return ApplyResult.refuse(tooHighRealmMsg(realm()));
        }
        double maxQi = CultivationManager.getMaxQiOf(data);
        // The 1e-4 tolerance treats qi that is full up to rounding as full, so the pill is kept
        // rather than spent.
        if (data.getQi() >= maxQi - 1e-4) {
            return ApplyResult.refuse("Your qi reserves are already brimming.");
        }
        // The message shows what applyFlatQiRestore reports as restored, not the amount computeQi
        // asked for.
        double restored = CultivationManager.applyFlatQiRestore(player, computeQi(quality));
        player.method_7353(
            class_2561.method_43470("Restored " + formatBig(restored) + " qi.").method_27692(class_124.field_1075),
            true
        );
        return ApplyResult.ok();
    }

    private double computeQi(PillQuality quality) {
        double avg = CultivationProgression.getAverageMaxXp(realm());
        // E.g. an average max xp of 1,000,000 at potency 1.0 gives 300,000, which shows as
        // "300.00K".
        return avg * BASE_FRACTION * quality.getPotency();
    }

    @Override
    public String describeEffect(PillQuality quality) {
        double qi = computeQi(quality);
        return "Restores " + formatBig(qi) + " qi";
    }

    private static String formatBig(double v) {
        // Thresholds are checked from largest to smallest. A value just under a threshold stays in
        // the lower unit, so 999,999 prints as "1000.00K". Anything under 1000 prints with no
        // decimals.
        if (v >= 1e12) return String.format("%.2fT", v / 1e12);
        if (v >= 1e9) return String.format("%.2fB", v / 1e9);
        if (v >= 1e6) return String.format("%.2fM", v / 1e6);
        if (v >= 1e3) return String.format("%.2fK", v / 1e3);
        return String.format("%.0f", v);
    }
}
