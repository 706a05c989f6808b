package peltavex.immortality.dao;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * 顿悟 — spontaneous enlightenment: the dao-thought flares on its own, with some
 * chance each period, scaling with the player's karmic fortune (🍀). Two
 * flavours, proportionally rarer on bad luck, more likely with good:
 *   · 道悟 — a sudden insight into the law you walk → a chunk of comprehension
 *     for that dao.
 *   · 破境悟 — a clearing of the obstacle to your next breakthrough → +breakthrough
 *     chance toward the next major realm, once enough has gathered.
 */
public final class Enlightenment {
    private Enlightenment() {}

    /** base odds denominators (1-in-N each). Lower = more frequent. */
    private static final int DAO_ODDS         = 2400;
    private static final int BREAKTHROUGH_ODDS = 1600;

    private static final int DAO_BURST_POINTS = 500;     // walking the path deepens it sharply
    private static final double BREAKTHROUGH_STEP = 0.12; // +12%
    private static final double BREAKTHROUGH_CAP  = 0.50; // up to +50%

    /** Rolls both kinds of enlightenment for the player. */
    public static void tick(class_3222 player, CultivationData data) {
        // The two rolls are independent, so both kinds can fire on the same call.
        tryDaoBurst(player, data);
        tryBreakthroughInsight(player, data);
    }

    private static void tryDaoBurst(class_3222 p, CultivationData data) {
        Law law = LawComprehension.elementLawFor(p);
        if (law == null) return; // not in a dao-rich place
        // nextInt(n) == 0 gives a 1-in-n chance per call. daoOdds is at least 1, so the bound is
        // always valid.
        if (p.method_59922().method_43048(daoOdds(data)) != 0) return;

        // For example, 500 × 2.5 (HEAVENLY) = 1250, and × 1.5 on the primary law = 1875 points.
        double amount = DAO_BURST_POINTS * LawComprehension.densityMultiplier(p);
        if (LawComprehension.isPrimary(data, law)) amount *= 1.5; // your own path resonates more
        LawComprehension.gain(p, data, law, amount);

        p.method_7353(class_2561.method_43470("顿悟! ").method_27695(class_124.field_1076, class_124.field_1067)
            .method_10852(class_2561.method_43470("A flash of insight into the " + law.displayName + ".").method_27692(class_124.field_1075)), false);
        flare(p, class_3417.field_26980, 1.5f);
    }

    private static void tryBreakthroughInsight(class_3222 p, CultivationData data) {
        // The null check must come before isMax(), which is called on the realm.
        if (data.getRealm() == null || data.getRealm().isMax()) return;
        if (data.getRealm().isPrepPhase()) return;
        // Insight only fires once progress toward the next realm is full and the bonus is below
        // the cap.
        if (data.getBreakthroughProgress() < 1.0) return; // not ripe yet
        if (data.getBreakthroughBonus() >= BREAKTHROUGH_CAP) return; // already at cap
        if (p.method_59922().method_43048(breakthroughOdds(data)) != 0) return;

        CultivationManager.applyBreakthroughBonus(p, BREAKTHROUGH_STEP);
        // The stored bonus is read again after applying and clamped for display. The message never
        // shows more than 50%.
        int pct = (int) Math.round(Math.min(BREAKTHROUGH_CAP, data.getBreakthroughBonus()) * 100);
        p.method_7353(class_2561.method_43470("顿悟·破境! ").method_27695(class_124.field_1065, class_124.field_1067)
            .method_10852(class_2561.method_43470("The path to the next realm clears — breakthrough chance +" + pct + "%.").method_27692(class_124.field_1054)), false);
        flare(p, class_3417.field_14891, 0.8f);
    }

    /** Karmic fortune 🍀 tilts the odds: good karma → luckier (lower odds); bad → rarer. */
    private static double fortuneFactor(CultivationData data) {
        // Karma is clamped to ±1000, so the factor stays within 0.5..1.5 and the odds divisors
        // never reach zero.
        double k = Math.max(-1000, Math.min(1000, data.getKarma()));
        return 1.0 + k / 2000.0; // karma +1000 → 1.5x luck; -1000 → 0.5x
    }

    private static int daoOdds(CultivationData data) {
        // Karma +1000 gives 2400 / 1.5 = 1-in-1600; karma -1000 gives 2400 / 0.5 = 1-in-4800. The
        // cast truncates.
        return Math.max(1, (int) (DAO_ODDS / fortuneFactor(data)));
    }

    private static int breakthroughOdds(CultivationData data) {
        // Karma +1000 gives 1600 / 1.5 = 1066.67, truncated to 1-in-1066; karma -1000 gives
        // 1-in-3200.
        return Math.max(1, (int) (BREAKTHROUGH_ODDS / fortuneFactor(data)));
    }

    private static void flare(class_3222 p, class_3414 sound, float pitch) {
        // The sound plays only when the player's world is a class_3218.
        if (p.method_37908() instanceof class_3218 sw) {
            sw.method_8396(null, p.method_24515(), sound, class_3419.field_15248, 0.9f, pitch);
        }
    }
}
