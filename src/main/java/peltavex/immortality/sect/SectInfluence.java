package peltavex.immortality.sect;

/**
 * Sect territory influence — a pressure field radiated by a sect's claimed territory.
 *
 * <p>Pressure decays with chunk distance as {@code number(d) = source / (1 + FALLOFF·d)}. A
 * source reaches as far as the point where its pressure falls to {@link #CLAIM_THRESHOLD}
 * ({@link #barrierReach}), capped by the territory radius; {@link #districtFor} splits that
 * reach into zones.
 */
public final class SectInfluence {
    private SectInfluence() {}

    /** Pressure at which a source's reach ends. */
    public static final double CLAIM_THRESHOLD = 20.0;

    /** A rival must exceed the resident's number by this fraction to take the corridor. */
    public static final double CONTEST_MARGIN = 0.12;

    /** Pressure multiplier during a sect war. */
    public static final double WAR_POWER_MULT = 1.2;

    /** Base strength plus scaling per cluster power and per vein tier. */
    public static final double BASE_STRENGTH = 30.0;
    public static final double CLUSTER_STRENGTH = 8.0;
    public static final double TIER_STRENGTH = 45.0;

    /** Pressure decay per chunk of distance. */
    public static final double FALLOFF_PER_CHUNK = 0.9;

    /** A sect's source strength. 0 for a null sect or one without territory. */
    public static double sourceStrength(Sect sect) {
        if (sect == null || !sect.hasTerritory()) return 0.0;
        // Cluster power 2 and a vein tier of ordinal 1 give 30 + 16 + 45 = 91.
        return BASE_STRENGTH + CLUSTER_STRENGTH * sect.getClusterPower()
                + TIER_STRENGTH * sect.getVeinTier().ordinal();
    }

    /** Fraction of a source's pressure left at {@code chunkDistance} (negative distances count as 0). */
    public static double falloff(double chunkDistance) {
        // One chunk away keeps 1/1.9 ≈ 0.53 of the pressure. The source chunk keeps all of it.
        return 1.0 / (1.0 + Math.max(0.0, chunkDistance) * FALLOFF_PER_CHUNK);
    }

    /** A sect's pressure at a chunk {@code chunkDistance} away. */
    public static double chunkNumber(double sourceNumber, double chunkDistance) {
        return sourceNumber * falloff(chunkDistance);
    }

    /** The territory radius in chunks, never negative. */
    public static int maxChunkReach(Sect sect) {
        // Integer division rounds down, so a radius of 40 gives 2 chunks.
        return Math.max(0, sect.territoryRadius() / 16);
    }

    /**
     * The chunk distance from a source where its pressure falls to {@code num}, inverted from
     * {@code num = source/(1+FALLOFF·d)}. {@link Double#MAX_VALUE} when either value is not positive.
     */
    public static double distanceForNumber(double sourceNumber, double num) {
        if (num <= 0.0 || sourceNumber <= 0.0) return Double.MAX_VALUE;
        // A source of 91 falls to 20 at (4.55 − 1) / 0.9 ≈ 3.9 chunks. A source weaker than num
        // gives a negative distance.
        return (sourceNumber / num - 1.0) / FALLOFF_PER_CHUNK;
    }

    /**
     * How far the source's pressure stays at or above {@link #CLAIM_THRESHOLD}, capped at
     * {@code maxReach}.
     */
    public static double barrierReach(double sourceNumber, int maxReach) {
        // A source under CLAIM_THRESHOLD, or a maxReach of 0, yields a reach of 0 or less.
        return Math.min(maxReach, distanceForNumber(sourceNumber, CLAIM_THRESHOLD));
    }

    /**
     * Classify a chunk by how far into the source's reach ({@link #barrierReach(double, int)}) it
     * lies, as a percentage compared against the sect's zone thresholds.
     */
    public static TerritoryZone districtFor(Sect sect, double chunkNumber, double sourceNumber, int maxReach) {
        if (sourceNumber <= 0 || chunkNumber <= 0) return TerritoryZone.OUTER;
        double edge = barrierReach(sourceNumber, maxReach);
        if (edge <= 1e-6) return TerritoryZone.FORBIDDEN;   // no reach at all: every chunk counts as forbidden
        // This inverts chunkNumber, so a value from chunkNumber(source, d) gives back d.
        double dist = distanceForNumber(sourceNumber, chunkNumber);
        // With source 91 and edge 2, a chunk one chunk away fills 50%. Chunks past the edge get a
        // negative fill.
        double fill = 100.0 * (1.0 - dist / edge);
        // Bands are checked from the innermost out, so the first threshold met wins.
        if (fill >= sect.getForbiddenPct()) return TerritoryZone.FORBIDDEN;
        if (fill >= sect.getCorePct()) return TerritoryZone.CORE;
        if (fill >= sect.getInnerPct()) return TerritoryZone.INNER;
        return TerritoryZone.OUTER;
    }
}
