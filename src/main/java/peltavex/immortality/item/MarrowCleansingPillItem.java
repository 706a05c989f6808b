/*
 * Pill whose effect flags a pending root reroll in CultivationManager and sends the player a
 * prompt. The choice of root is not made in this class, and quality does not change the effect.
 */
package peltavex.immortality.item;

import java.util.List;

import peltavex.immortality.alchemy.PillQuality;
import peltavex.immortality.cultivation.CultivationManager;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Marrow Cleansing Pill — "reroll one root". Marks the player as having
 * a pending marrow reroll and prompts them to choose a root to cleanse.
 */
public class MarrowCleansingPillItem extends PillItem {

    public MarrowCleansingPillItem(class_1792.class_1793 settings) { super(settings); }

    @Override
    protected void applyPillEffect(class_3222 player, PillQuality quality) {
        // Quality is ignored here; PillItem still passes its potency to notePillConsumed after
        // this returns.
        CultivationManager.grantPendingMarrowReroll(player);
        player.method_7353(
            class_2561.method_43470("Your marrow stirs — choose a root to cleanse.")
                .method_27692(class_124.field_1076),
            true
        );
    }

    @Override
    protected void appendPillTooltip(class_1799 stack, PillQuality quality, List<class_2561> tooltip) {
        tooltip.add(class_2561.method_43470(describeEffect(quality)).method_27692(class_124.field_1076));
    }

    @Override
    public String describeEffect(PillQuality quality) {
        // Fixed text, so every quality shows the same summary.
        return "Reroll the strength of one spiritual root";
    }
}
