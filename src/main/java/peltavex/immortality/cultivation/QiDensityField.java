package peltavex.immortality.cultivation;

import peltavex.immortality.dimension.ModDimensions;
import peltavex.immortality.sect.VeinTier;

import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

/**
 * Qi density — a per-chunk cultivation multiplier fixed by the world seed and dimension.
 *
 * <p>Noise values on a coarse grid of {@link #CELL}-chunk cells are blended across each cell,
 * so density drifts smoothly from region to region. The overworld spans 0.7..1.4 (≤ 0.85 barren,
 * ≥ 1.15 rich, ≥ 1.3 qi-rich); the spiritual realm adds 0.3 and the heavenly realm 0.6. Pure
 * arithmetic on its arguments, so the client computes the same value from the synced seed.
 */
public final class QiDensityField {
    private QiDensityField() {}

    /** Width of one noise cell, in chunks. */
    private static final int CELL = 8;
    /** Half-width of the cube scanned for spirit-stone clusters around a meditating player. */
    private static final int VEIN_SCAN_RADIUS = 4;
    /** Bonus per cluster at the lowest vein tier; doubles per tier. */
    private static final double VEIN_BONUS_PER_CLUSTER = 0.05;
    private static final double VEIN_BONUS_CAP = 1.0;

    /** Qi density of the chunk the player stands in. */
    public static double multiplierAt(class_3222 player) {
        class_3218 world = player.method_51469();
        class_1923 chunk = player.method_31476();
        return multiplierForDimension(world.method_8412(), world.method_27983(), chunk.field_9181, chunk.field_9180);
    }

    public static double multiplierForDimension(long seed, class_5321<class_1937> dim, int chunkX, int chunkZ) {
        // The dimension id salts the seed, so each dimension has its own map.
        long salt = seed ^ (dim.method_29177().toString().hashCode() * 0x9E3779B97F4A7C15L);
        int cx = Math.floorDiv(chunkX, CELL);
        int cz = Math.floorDiv(chunkZ, CELL);
        double fx = Math.floorMod(chunkX, CELL) / (double) CELL;
        double fz = Math.floorMod(chunkZ, CELL) / (double) CELL;
        double north = lerp(fx, cellNoise(salt, cx, cz), cellNoise(salt, cx + 1, cz));
        double south = lerp(fx, cellNoise(salt, cx, cz + 1), cellNoise(salt, cx + 1, cz + 1));
        double noise = lerp(fz, north, south);
        double base = dim.equals(ModDimensions.HEAVENLY) ? 1.3 : dim.equals(ModDimensions.SPIRITUAL) ? 1.0 : 0.7;
        return base + 0.7 * noise;
    }

    /**
     * Meditation bonus from spirit-stone clusters within {@link #VEIN_SCAN_RADIUS} blocks: 0.05
     * per minor-tier cluster, doubling per vein tier (0.4 for a heavenly one), capped at 1.0.
     * Scans 9×9×9 blocks, so it is called once when meditation starts and the result cached.
     */
    public static double veinBonus(class_3218 world, class_2338 pos) {
        double bonus = 0.0;
        class_2338.class_2339 m = new class_2338.class_2339();
        for (int dx = -VEIN_SCAN_RADIUS; dx <= VEIN_SCAN_RADIUS; dx++) {
            for (int dy = -VEIN_SCAN_RADIUS; dy <= VEIN_SCAN_RADIUS; dy++) {
                for (int dz = -VEIN_SCAN_RADIUS; dz <= VEIN_SCAN_RADIUS; dz++) {
                    m.method_10103(pos.method_10263() + dx, pos.method_10264() + dy, pos.method_10260() + dz);
                    VeinTier tier = VeinTier.fromClusterBlock(world.method_8320(m).method_26204());
                    if (tier != null) {
                        bonus += VEIN_BONUS_PER_CLUSTER * (1 << tier.ordinal());
                    }
                }
            }
        }
        return Math.min(VEIN_BONUS_CAP, bonus);
    }

    /** Uniform value in [0, 1) for one grid cell (a SplitMix64 finaliser over the cell coordinates). */
    private static double cellNoise(long salt, int cx, int cz) {
        long h = salt + cx * 0xC2B2AE3D27D4EB4FL + cz * 0x165667B19E3779F9L;
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        h ^= h >>> 31;
        return (h >>> 11) * 0x1.0p-53;
    }

    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }
}
