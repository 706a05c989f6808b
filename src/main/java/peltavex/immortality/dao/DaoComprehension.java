/*
 * Works out which dao context a meditating player stands in and counts meditation ticks for that
 * context, awarding the matching DaoInsight once its tick threshold is reached. Tribulation
 * survival grants its insight directly and adds Thunder law progress. award reports a new insight
 * through chat lines and a sound, but only when CultivationData accepts it as newly added. The two
 * multiplier methods multiply together the bonuses of every held insight with factors from
 * LawComprehension, and DaoHeart for speed only, so callers get one combined factor each for
 * intake and regeneration.
 */
package peltavex.immortality.dao;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.dimension.ModDimensions;

import net.minecraft.class_124;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_6908;

/**
 * Dao comprehension: meditating in a dimension or biome that offers a dao
 * context accumulates progress for that context (the counter sits in
 * {@link CultivationData}, so it survives logout/login). Reaching an
 * insight's threshold grants it permanently:
 *
 * - speedBonus multiplies into cultivation intake;
 * - regenBonus multiplies into qi regeneration.
 *
 * Surviving a tribulation grants the Dao of Tribulation directly. Bonuses
 * stack multiplicatively with each other.
 */
public final class DaoComprehension {

    private DaoComprehension() {}

    /** the context a player's dimension/biome offers for comprehension, or null. */
    public static String contextFor(class_3222 player) {
        // The dimension is checked before the biome, so inside these four dimensions no biome
        // context is ever returned.
        class_1937 world = player.method_37908();
        class_5321<class_1937> dim = world.method_27983();
        if (dim.equals(ModDimensions.HEAVENLY)) return "heavenly";
        if (dim.equals(ModDimensions.SPIRITUAL)) return "spiritual";
        if (dim.equals(class_1937.field_25180)) return "nether";
        if (dim.equals(class_1937.field_25181)) return "end";
        var biome = world.method_23753(player.method_24515());
        // The biome tags are tested in this order and the first match wins; a biome in both the
        // mountain tag and a water tag counts as mountains.
        if (biome.method_40220(class_6908.field_36512)) return "mountains";
        if (biome.method_40220(class_6908.field_36509) || biome.method_40220(class_6908.field_36511)) return "water";
        if (biome.method_40220(class_6908.field_36517) || biome.method_40220(class_6908.field_36516)) return "vitality";
        if (biome.method_40220(class_6908.field_36513)) return "ember";
        return null;
    }

    /** per-tick comprehension while meditating. */
    public static void tickMeditation(class_3222 player, CultivationData data) {
        // Law comprehension and enlightenment advance on every meditation tick, even where no
        // context or insight applies.
        LawComprehension.tickMeditation(player, data);
        Enlightenment.tick(player, data);
        String ctx = contextFor(player);
        if (ctx == null) return;
        DaoInsight insight = DaoInsight.forContext(ctx);
        // Once the insight is held, progress for that context stops counting.
        if (insight == null || data.hasDaoInsight(insight.id)) return;
        // Progress rises by one per meditation tick and is compared with thresholdTicks; for
        // mountains that means 3600 ticks in that context.
        int hours = data.addDaoProgress(ctx, 1);
        if (hours >= insight.thresholdTicks) award(player, data, insight);
    }

    /** surviving a tribulation grants the Dao of Tribulation insight. */
    public static void onTribulationSurvived(class_3222 player, CultivationData data) {
        if (!data.hasDaoInsight(DaoInsight.TRIBULATION.id)) {
            award(player, data, DaoInsight.TRIBULATION);
        }
        // each survived tribulation also deepens the Law of Thunder, scaled by major tier
        int tier = data.getRealm() == null ? 1 : Math.max(1, data.getRealm().getMajorTier());
        LawComprehension.gain(player, data, Law.THUNDER, 800.0 * tier);
    }

    private static void award(class_3222 player, CultivationData data, DaoInsight insight) {
        // A false result stops the award here, so no chat lines or sound are produced.
        if (!data.addDaoInsight(insight.id)) return;
        player.method_7353(class_2561.method_43470("☯ Dao Comprehension — ")
                .method_27692(class_124.field_1075)
                .method_10852(class_2561.method_43470(insight.displayName)
                        .method_27695(class_124.field_1065, class_124.field_1067)), false);
        player.method_7353(class_2561.method_43470("  " + insight.lore)
                .method_27692(class_124.field_1080), false);
        player.method_7353(buildEffectText(insight), false);
        if (player.method_37908() instanceof class_3218 sw) {
            sw.method_8396(null, player.method_24515(), class_3417.field_14891,
                    class_3419.field_15248, 0.8f, 1.6f);
        }
    }

    private static class_2561 buildEffectText(DaoInsight insight) {
        // The § codes colour the bonus text green and the "(permanent)" suffix grey; Tribulation
        // gives "+5% cultivation speed, +5% qi recovery (permanent)".
        StringBuilder sb = new StringBuilder("  \u00A7a+");
        boolean wrote = false;
        if (insight.speedBonus > 0) {
            sb.append((int) Math.round(insight.speedBonus * 100)).append("% cultivation speed");
            wrote = true;
        }
        if (insight.regenBonus > 0) {
            if (wrote) sb.append("\u00A7a, +");
            sb.append((int) Math.round(insight.regenBonus * 100)).append("% qi recovery");
        }
        sb.append(" \u00A77(permanent)");
        return class_2561.method_43470(sb.toString());
    }

    public static double cultivationSpeedMultiplier(CultivationData data) {
        // Holding Mountains (0.04) and Heaven (0.08) gives 1.04 × 1.08 = 1.1232 before the law and
        // heart factors; ids with no matching insight are skipped.
        double mult = 1.0;
        for (String id : data.getDaoInsights()) {
            DaoInsight insight = DaoInsight.byId(id);
            if (insight != null && insight.speedBonus > 0) mult *= (1.0 + insight.speedBonus);
        }
        mult *= LawComprehension.speedMultiplier(data);
        mult *= DaoHeart.speedMultiplier(data);
        return mult;
    }

    public static double qiRegenMultiplier(CultivationData data) {
        // Unlike the speed multiplier, this leaves out the DaoHeart factor; Water and Void
        // together give 1.10 × 1.08 = 1.188.
        double mult = 1.0;
        for (String id : data.getDaoInsights()) {
            DaoInsight insight = DaoInsight.byId(id);
            if (insight != null && insight.regenBonus > 0) mult *= (1.0 + insight.regenBonus);
        }
        mult *= LawComprehension.regenMultiplier(data);
        return mult;
    }
}
