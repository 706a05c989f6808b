package peltavex.immortality.sect;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * One purchasable item/perk in a sect's contribution shop, carrying a minimum sect rank
 * ({@code minRank}) and an optional sect path. Granting is delegated to a
 * {@code Reward} lambda so each offer defines its own effect — predefined helpers cover the
 * common cases (handing over an item, or a small permanent stat insight).
 */
public record SectShopOffer(
        String id,
        String displayName,
        long cpCost,
        SectRank minRank,
        SectPath path,
        Reward reward) {

    /** True when this offer is purchasable on a sect of {@code sectPath}. */
    public boolean availableFor(SectPath sectPath) {
        // An offer on SectPath.NONE is sold to sects of every path.
        return this.path == SectPath.NONE || this.path == sectPath;
    }

    /** Grants the purchased reward to {@code player}. */
    public void grant(class_3222 player) {
        this.reward.grant(player);
    }

    /** Reward that simply hands the buyer a stack of {@code item}. */
    public static Reward giveItem(class_1792 item, int count) {
        return player -> {
            class_1799 stack = new class_1799(item, count);
            player.method_7270(stack);
            if (!stack.method_7960()) player.method_7328(stack, false);
        };
    }

    /** Reward granting a small permanent cultivation-speed insight to the buyer. */
    public static Reward cultivationInsight(double speedMultIncrease) {
        // Additive and permanent, so purchases stack. For example, 1.0 plus 0.05 gives 1.05, and a
        // second purchase gives 1.10.
        return player -> {
            CultivationData data = CultivationManager.get(player);
            data.setCultivationSpeedMultiplier(data.getCultivationSpeedMultiplier() + speedMultIncrease);
            // Called after the new multiplier is set, so the synced value includes the increase.
            CultivationManager.markDirtyAndSync(player);
            player.method_7353(class_2561.method_43470("§bInsight blooms — your cultivation speed permanently increases."), true);
        };
    }

    /** Effect applied when an offer is purchased. */
    public interface Reward {
        /**
         * A single abstract method, so the giveItem and cultivationInsight lambdas fit this
         * interface.
         */
        void grant(class_3222 player);
    }
}
