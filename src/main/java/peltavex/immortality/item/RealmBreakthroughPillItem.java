/*
 * Breakthrough pill built on RealmPillItem's instant-use flow. It applies only when the player's
 * major tier equals the pill realm's; it then adds 0.10 times potency to the breakthrough bonus
 * and announces the percentage. A mismatch in either direction is refused, and RealmPillItem then
 * leaves the stack untouched.
 */
package peltavex.immortality.item;

import peltavex.immortality.alchemy.PillQuality;
import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationRealm;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Realm Breakthrough Pill — raises the consumer's breakthrough chance.
 * Only takes hold while the player's major realm matches the pill's. The
 * bonus is registered via {@link CultivationManager#applyBreakthroughBonus}.
 */
public class RealmBreakthroughPillItem extends RealmPillItem {

    private static final double BASE_BONUS = 0.10;  // +10%

    public RealmBreakthroughPillItem(class_1792.class_1793 settings, CultivationRealm realm) {
        super(settings, realm);
    }

    @Override
    protected ApplyResult attemptApply(class_3222 player, CultivationData data, PillQuality quality) {
        // A higher major tier is refused as well as a lower one.
        if (data.getRealm().getMajorTier() != realm().getMajorTier()) {
            return ApplyResult.refuse(
                "This pill only takes hold during the " + realmDisplayName() + " realm."
            );
        }
        // Example: potency 1.25 gives 0.125, announced as "+12.5%".
        double bonus = BASE_BONUS * quality.getPotency();
        CultivationManager.applyBreakthroughBonus(player, bonus);
        player.method_7353(
            class_2561.method_43470("Foundation steadied (+" + String.format("%.1f", bonus * 100) + "% breakthrough).")
                .method_27692(class_124.field_1065),
            true
        );
        return ApplyResult.ok();
    }

    @Override
    public String describeEffect(PillQuality quality) {
        // This is the same product as in attemptApply, already scaled to a percentage here.
        double bonus = BASE_BONUS * quality.getPotency() * 100;
        return "+" + String.format("%.1f", bonus) + "% breakthrough chance";
    }
}
