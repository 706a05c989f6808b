package peltavex.immortality.sect;

import peltavex.immortality.cultivation.CultivationRoots;

import net.minecraft.class_3222;

/**
 * The five elemental peaks of a sect. A player assigned to a peak whose element matches gets
 * that peak's bonus, scaling with the sect's level; everyone else gets stock rates.
 */
public final class SectPeaks {
    private SectPeaks() {}

    // Wood Peak — cultivation speed.
    private static final double WOOD_BASE = 0.03;
    private static final double WOOD_STEP = 0.01;

    // Water Peak — qi recovery.
    private static final double WATER_BASE = 0.05;
    private static final double WATER_STEP = 0.015;

    // Fire Peak — damage dealt.
    private static final double FIRE_BASE = 0.04;
    private static final double FIRE_STEP = 0.012;

    // Earth Peak — damage taken (a reduction; capped).
    private static final double EARTH_BASE = 0.03;
    private static final double EARTH_STEP = 0.01;
    private static final double EARTH_REDUCTION_CAP = 0.40;

    // Metal Peak — breakthrough success chance bonus.
    private static final double METAL_BASE = 0.02;
    private static final double METAL_STEP = 0.006;

    /**
     * The sect's level if the player's element in their sect is {@code element}, or -1 if not
     * (also for a null player or a player without a sect).
     */
    private static int peakLevel(class_3222 player, CultivationRoots.Element element) {
        if (player == null) return -1;
        Sect sect = SectService.getSectOf(player);
        if (sect == null) return -1;
        // The element is compared by ordinal, so the stored index must follow
        // CultivationRoots.Element order. A matching player at sect level 0 still gets the base
        // bonus, because only -1 means no bonus.
        return sect.getElement(player.method_5667()) == element.ordinal() ? sect.getLevel() : -1;
    }

    /** Wood Peak: cultivation-speed multiplier (1.0 = no bonus). */
    public static double cultivationSpeedMultiplier(class_3222 player) {
        int lvl = peakLevel(player, CultivationRoots.Element.WOOD);
        // Level 5 gives 1 + 0.03 + 0.05 = 1.08.
        return lvl < 0 ? 1.0 : 1.0 + WOOD_BASE + WOOD_STEP * lvl;
    }

    /** Water Peak: qi-recovery multiplier. */
    public static double qiRegenMultiplier(class_3222 player) {
        int lvl = peakLevel(player, CultivationRoots.Element.WATER);
        // Level 2 gives 1 + 0.05 + 0.03 = 1.08.
        return lvl < 0 ? 1.0 : 1.0 + WATER_BASE + WATER_STEP * lvl;
    }

    /** Fire Peak: outgoing-damage multiplier. */
    public static double damageDealtMultiplier(class_3222 player) {
        int lvl = peakLevel(player, CultivationRoots.Element.FIRE);
        // Level 5 gives 1 + 0.04 + 0.06 = 1.10.
        return lvl < 0 ? 1.0 : 1.0 + FIRE_BASE + FIRE_STEP * lvl;
    }

    /** Earth Peak: incoming-damage multiplier (less than 1.0; clamped to stay positive). */
    public static double damageTakenMultiplier(class_3222 player) {
        int lvl = peakLevel(player, CultivationRoots.Element.EARTH);
        if (lvl < 0) return 1.0;
        // The reduction reaches the 0.40 cap at about level 37, so the multiplier never drops
        // below 0.60.
        double reduction = Math.min(EARTH_REDUCTION_CAP, EARTH_BASE + EARTH_STEP * lvl);
        return 1.0 - reduction;
    }

    /** Metal Peak: breakthrough success-chance bonus (additive fraction, not a multiplier). */
    public static double breakthroughBonus(class_3222 player) {
        int lvl = peakLevel(player, CultivationRoots.Element.METAL);
        // Level 10 gives 0.02 + 0.06 = 0.08, which is added to the success chance.
        return lvl < 0 ? 0.0 : METAL_BASE + METAL_STEP * lvl;
    }

    /**
     * Human-readable benefit line for the given peak element and sect level, using the same
     * formulas as the multipliers above.
     */
    public static String describe(int element, int sectLevel) {
        if (element < 0 || element >= CultivationRoots.Element.values().length) {
            return "Unassigned — awaken your spiritual roots to claim a peak.";
        }
        CultivationRoots.Element el = CultivationRoots.Element.values()[element];
        // Negative sect levels read as 0 in the text.
        int lvl = Math.max(0, sectLevel);
        // The switch has no default, so a new Element constant needs a case here before it
        // compiles.
        return switch (el) {
            case WOOD -> "+" + pct(WOOD_BASE + WOOD_STEP * lvl) + "% cultivation speed";
            case WATER -> "+" + pct(WATER_BASE + WATER_STEP * lvl) + "% qi regeneration";
            case FIRE -> "+" + pct(FIRE_BASE + FIRE_STEP * lvl) + "% damage dealt";
            // This uses the same cap as damageTakenMultiplier, so the text never promises more
            // than 40%.
            case EARTH -> "-" + pct(Math.min(EARTH_REDUCTION_CAP, EARTH_BASE + EARTH_STEP * lvl)) + "% damage taken";
            case METAL -> "+" + pct(METAL_BASE + METAL_STEP * lvl) + "% breakthrough success";
        };
    }

    private static int pct(double fraction) {
        return (int) Math.round(fraction * 100.0);
    }
}
