package peltavex.immortality.sect;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import peltavex.immortality.cultivation.QiDensityField;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

/**
 * Sect hall aura: keeps track of registered peak halls per world and boosts meditation for
 * players within {@link #PEAK_HALL_RADIUS} of one by the local qi density.
 */
public final class SectAuraManager {
    private SectAuraManager() {}

    /** Maximum hall tier. */
    public static final int MAX_TIER = 3;

    /** Reach of a peak hall's aura, in blocks. */
    public static final double PEAK_HALL_RADIUS = 24.0;

    /** Cost of upgrading from the tier used as index; 0 at the top tier. */
    private static final long[] UPGRADE_COST = {0, 150, 400, 0};

    /**
     * Per-world sets of hall positions. The map and the inner sets are both concurrent, so
     * registering while another call iterates does not throw.
     */
    private static final Map<class_5321<class_1937>, Set<class_2338>> PEAK_HALLS = new ConcurrentHashMap<>();

    public static int clampTier(int tier) {
        return Math.max(1, Math.min(MAX_TIER, tier));
    }

    /** Cost of the next upgrade step; 0 when already maxed. */
    public static long upgradeCost(int currentTier) {
        // Clamped to 1..MAX_TIER first. upgradeCost(0) costs as tier 1 (150), tier 2 costs 400,
        // and tier 3 or higher returns 0, so UPGRADE_COST[0] is never read.
        int tier = clampTier(currentTier);
        return tier >= MAX_TIER ? 0 : UPGRADE_COST[tier];
    }

    // ─── Peak hall registry (server side only) ──────────────────

    public static void registerPeakHall(class_1937 world, class_2338 pos) {
        if (world == null || world.field_9236) {
            return;
        }
        // Register and unregister both go through pos.method_10062(), so the same form is added
        // and removed. Emptied sets stay in the map.
        PEAK_HALLS.computeIfAbsent(world.method_27983(), k -> ConcurrentHashMap.newKeySet())
                .add(pos.method_10062());
    }

    public static void unregisterPeakHall(class_1937 world, class_2338 pos) {
        if (world == null) {
            return;
        }
        Set<class_2338> set = PEAK_HALLS.get(world.method_27983());
        if (set != null) {
            set.remove(pos.method_10062());
        }
    }

    private static boolean nearPeakHall(class_3222 player) {
        Set<class_2338> set = PEAK_HALLS.get(player.method_37908().method_27983());
        if (set == null || set.isEmpty()) {
            return false;
        }
        double px = player.method_23317();
        double py = player.method_23318();
        double pz = player.method_23321();
        // Comparing squared distances avoids a square root. A radius of 24 gives 576.
        double r2 = PEAK_HALL_RADIUS * PEAK_HALL_RADIUS;
        for (class_2338 pos : set) {
            // The +0.5 measures to the block's centre. A hall at (0,64,0) and a player at
            // (20.5,64.5,10.5) give 400 + 0 + 100 = 500 ≤ 576, which is in range.
            double dx = pos.method_10263() + 0.5 - px;
            double dy = pos.method_10264() + 0.5 - py;
            double dz = pos.method_10260() + 0.5 - pz;
            if (dx * dx + dy * dy + dz * dz <= r2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Meditation multiplier for one player: near a peak hall it is the local qi density
     * multiplier (never below 1.0), otherwise 1.0. Returns 1.0 for null players.
     */
    public static double getMultiplier(class_3222 player) {
        if (player == null) {
            return 1.0;
        }
        double mult = 1.0;
        if (SectAuraManager.nearPeakHall(player)) {
            // Flooring at 1.0 means a thin-qi spot near a hall never slows meditation below the
            // stock rate.
            mult *= Math.max(1.0, QiDensityField.multiplierAt(player));
        }
        return mult;
    }
}
