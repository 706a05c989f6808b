package peltavex.immortality.barrier;

import peltavex.immortality.cultivation.CultivationRealm;

/**
 * Cultivation gates and tunable numbers for barriers.
 * Barriers unlock at major tier 2. Maximum radius grows by 4 blocks per
 * major tier, capped at 80.
 *
 * Qi drain depends only on radius, not on realm.
 */
public final class BarrierConfig {

    private BarrierConfig() {}

    /** Minimum major tier to place barriers. */
    public static final int MIN_TIER = 2;

    /** Minimum usable radius in blocks (when allowed at all). */
    public static final double MIN_RADIUS = 3.0;

    /** Hard ceiling regardless of realm. */
    public static final double ABSOLUTE_MAX_RADIUS = 80.0;

    /** True if this cultivation realm can currently place barriers. */
    public static boolean canUse(CultivationRealm realm) {
        return realm != null && realm.getMajorTier() >= MIN_TIER;
    }

    /** Max radius in blocks, or 0 if the player cannot use barriers yet. */
    public static double getMaxRadius(CultivationRealm realm) {
        if (!canUse(realm)) return 0.0;
        int t = realm.getMajorTier();
        // Tier 2 gives 12 blocks and tier 5 gives 24. The 80-block cap is first reached at tier 19
        // (4 + 19 * 4 = 80).
        double r = 4.0 + t * 4.0;
        return Math.min(ABSOLUTE_MAX_RADIUS, r);
    }

    /**
     * Starting HP — doubles with each major tier above 2, plus 4 per block
     * of radius, so defense scales with both major tier and radius.
     */
    public static double getMaxHp(CultivationRealm realm, double radius) {
        if (!canUse(realm)) return 0.0;
        int t = realm.getMajorTier();
        // At tier 2 with radius 12: 100 + 48 = 148 HP. At tier 4 with the same radius: 400 + 48 =
        // 448 HP.
        return 100.0 * Math.pow(2.0, Math.max(0, t - 2)) + radius * 4.0;
    }

    /**
     * Qi cost per tick, independent of realm. Tuned as a per-second cost
     * and divided by 20 here. Larger barriers cost slightly more.
     */
    public static double getQiDrainPerTick(double radius) {
        // Radius 12 costs 1 + 6 = 7 qi per second, which is 0.35 per tick. A negative radius costs
        // the same as radius 0.
        double perSec = 1.0 + 0.5 * Math.max(0.0, radius);
        return perSec / 20.0;
    }

    /** Damage applied to the barrier each tick per intruding entity, independent of realm. */
    public static double getPushTickDamage() {
        return 0.25;
    }

    /** Damage applied to the barrier by a single projectile passing through. */
    public static double getProjectileBlockDamage() {
        return 4.0;
    }

    /** Clamps a requested placement radius to the current allowed max. */
    public static double clampRadius(CultivationRealm realm, double requested) {
        double max = getMaxRadius(realm);
        // Returns 0 when the realm fails the gate, so callers can abort instead of being lifted to
        // MIN_RADIUS.
        if (max <= 0.0) return 0.0;
        // Requests below 3 are raised to 3, and requests above the max are cut. For example, at
        // tier 2 a request of 20 becomes 12.
        return Math.max(MIN_RADIUS, Math.min(max, requested));
    }

    /** Max simultaneously-active barriers per player. */
    public static final int MAX_BARRIERS_PER_OWNER = 1;
}
