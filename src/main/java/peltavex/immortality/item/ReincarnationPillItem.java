/*
 * Pill that rerolls every spiritual root of the eater in one call to CultivationManager. It then
 * sends a message and plays a sound at the player's block position; quality does not alter the
 * effect.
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
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Reincarnation Pill — re-rolls ALL the consumer's spiritual roots.
 * The new roll is final.
 */
public class ReincarnationPillItem extends PillItem {

    public ReincarnationPillItem(class_1792.class_1793 settings) { super(settings); }

    @Override
    protected void applyPillEffect(class_3222 player, PillQuality quality) {
        CultivationManager.rerollAllRoots(player);
        player.method_7353(
            class_2561.method_43470("Your old self burns away — new roots take shape.")
                .method_27692(class_124.field_1065),
            true
        );
        // The sound is played through the player's own world at volume 1.2 and pitch 0.6, with
        // null as the player argument.
        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_14792,
            class_3419.field_15248, 1.2F, 0.6F);
    }

    @Override
    protected void appendPillTooltip(class_1799 stack, PillQuality quality, List<class_2561> tooltip) {
        tooltip.add(class_2561.method_43470(describeEffect(quality)).method_27692(class_124.field_1065));
        // This warning line is placed after the effect summary; describeEffect alone omits it.
        tooltip.add(class_2561.method_43470("This roll is final.")
            .method_27695(class_124.field_1061, class_124.field_1056));
    }

    @Override
    public String describeEffect(PillQuality quality) {
        return "Reroll all spiritual roots (bucket and strengths)";
    }
}
