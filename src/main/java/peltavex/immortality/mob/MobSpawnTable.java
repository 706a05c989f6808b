package peltavex.immortality.mob;

import peltavex.immortality.dimension.ModDimensions;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_5819;

/**
 * Tier-weighted grade roll for newly-spawned mobs.
 *
 * <p>Each dimension has a base distribution (band weights over the 14-band
 * grouping of grades 0–35). On top of that base, a Gaussian skew is applied
 * centred on the player's realm tier with a width of
 * {@link #SKEW_SIGMA}, so rolls cluster around the player's tier.
 */
public final class MobSpawnTable {

    private MobSpawnTable() {}

    /** Highest mob grade; band ranges below partition [0, MAX_GRADE]. */
    private static final int MAX_GRADE = 35;

    /** Skew-strength for the Gaussian centred on the player grade. */
    private static final double SKEW_STRENGTH = 0.4;
    /** Skew-width (standard deviation, in grades). */
    private static final double SKEW_SIGMA = 1.5;

    public enum Dimension { MORTAL, SPIRITUAL, IMMORTAL }

    /** Band ranges in tier numbers (inclusive), index-aligned with the weight arrays. */
    private static final int[][] BAND_RANGES = new int[][] {
        { 0,  0},
        { 1,  1},
        { 2,  4},
        { 5,  7},
        { 8, 10},
        {11, 13},
        {14, 16},
        {17, 19},
        {20, 22},
        {23, 25},
        {26, 28},
        {29, 31},
        {32, 34},
        {35, 35},
    };

    // Base weights per dimension (length 14; index = band id).

    private static final double[] MORTAL_BANDS = {
        40,                  // 0
        24,                  // 1
        15,                  // 2
        10,                  // 3
         7,                  // 4
         4,                  // 5
         0,                  // 6
         0,                  // 7
         0,                  // 8
         0,                  // 9
         0,                  // 10
         0,                  // 11
         0,                  // 12
         0,                  // 13
    };

    private static final double[] SPIRITUAL_BANDS = {
         3,                  // 0
         6,                  // 1
        10,                  // 2
        14,                  // 3
        17,                  // 4
        17,                  // 5
        14,                  // 6
        10,                  // 7
         9,                  // 8
         0,                  // 9
         0,                  // 10
         0,                  // 11
         0,                  // 12
         0,                  // 13
    };

    private static final double[] IMMORTAL_BANDS = {
         2,                  // 0
         2,                  // 1
         2,                  // 2
         3,                  // 3
         3,                  // 4
         4,                  // 5
         5,                  // 6
         6,                  // 7
         8,                  // 8
        18,                  // 9
        16,                  // 10
        13,                  // 11
        10,                  // 12
         8,                  // 13
    };

    public static Dimension dimensionOf(class_3218 world) {
        class_5321<class_1937> key = world.method_27983();
        if (key.equals(ModDimensions.HEAVENLY)) return Dimension.IMMORTAL;
        if (key.equals(ModDimensions.SPIRITUAL)) return Dimension.SPIRITUAL;
        return Dimension.MORTAL;
    }

    /**
     * Rolls a mob grade for a newly naturally-spawned mob.
     *
     * @param dim              which dimension-table to use
     * @param playerBenchmark  the nearest player's current realm (via
     *                         {@link MobRealm#fromPlayerRealm}); may be null
     * @param rng              source of randomness
     * @return the rolled grade, or null if grade 0 was rolled or all
     *         weights were zero
     */
    public static MobRealm roll(Dimension dim, MobRealm playerBenchmark,
                                 class_5819 rng) {
        // With no benchmark, the skew centres on tier 1.
        int playerTier = playerBenchmark == null ? 1 : playerBenchmark.tier();
        double[] weights = buildWeights(dim, playerTier);
        double total = 0;
        for (double w : weights) total += w;
        // Total is zero only if every band weight is zero; the dimension tables here all have
        // positive sums.
        if (total <= 0) return null;

        // r falls in [0, total), so the cumulative scan below stops at the first grade whose
        // running sum passes r.
        double r = rng.method_43058() * total;
        double acc = 0;
        for (int g = 0; g <= MAX_GRADE; g++) {
            acc += weights[g];
            if (r < acc) return g == 0 ? null : MobRealm.fromTier(g);
        }
        // Reached only if rounding leaves r at or above the final sum.
        return null;
    }

    /** Returns a 36-long weight array (index 0..35) with per-tier weights. */
    private static double[] buildWeights(Dimension dim, int playerTier) {
        double[] bands = switch (dim) {
            case MORTAL    -> MORTAL_BANDS;
            case SPIRITUAL -> SPIRITUAL_BANDS;
            case IMMORTAL  -> IMMORTAL_BANDS;
        };

        // Grades not covered by BAND_RANGES keep Java's default 0 weight. The ranges must stay
        // contiguous over 0..MAX_GRADE, and every bands array must have one entry per range.
        double[] w = new double[MAX_GRADE + 1];
        // Each band distributes its mass evenly across its tier range.
        for (int b = 0; b < BAND_RANGES.length; b++) {
            int lo = BAND_RANGES[b][0];
            int hi = BAND_RANGES[b][1];
            int count = hi - lo + 1;
            // Example: the MORTAL band at index 2 (weight 15) spreads over grades 2–4, giving each
            // 5.
            double per = bands[b] / count;
            for (int g = lo; g <= hi; g++) w[g] = per;
        }

        // Gaussian skew centred on player tier (mult = 1 + α·exp(-(g-p)²/2σ²)).
        for (int g = 1; g <= MAX_GRADE; g++) {
            // Zero weights stay zero, so the skew never opens grades a dimension leaves out. Grade
            // 0 is excluded from the loop and is never skewed.
            if (w[g] <= 0) continue;
            int d = Math.abs(g - playerTier);
            // With sigma 1.5 and strength 0.4: d = 0 gives ×1.40, d = 1 gives ×1.32, d = 2 gives
            // ×1.16, d = 3 gives ×1.05.
            double mult = 1.0 + SKEW_STRENGTH * Math.exp(-(d * d) / (2 * SKEW_SIGMA * SKEW_SIGMA));
            w[g] *= mult;
        }

        return w;
    }

}
