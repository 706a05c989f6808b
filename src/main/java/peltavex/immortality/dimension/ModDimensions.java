package peltavex.immortality.dimension;

import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Cross-dimension travel into the realm dimensions, landing the player on a safe surface spawn.
 */
public final class ModDimensions {

    public static final class_5321<class_1937> SPIRITUAL = class_5321.method_29179(
            class_7924.field_41223, class_2960.method_60655("journey-to-immortality", "spiritual"));
    public static final class_5321<class_1937> HEAVENLY = class_5321.method_29179(
            class_7924.field_41223, class_2960.method_60655("journey-to-immortality", "heavenly"));

    private ModDimensions() {}

    /**
     * Returns false when there is no server or the destination world is not loaded, and true
     * otherwise. The player keeps their x/z column and facing.
     */
    public static boolean teleportTo(class_3222 player, class_5321<class_1937> destination) {
        MinecraftServer server = player.method_5682();
        if (server == null) return false;
        class_3218 target = server.method_3847(destination);
        if (target == null) return false;
        // Math.floor, not an int cast, so negative coordinates land in the right block: -0.3
        // becomes -1, where a cast gives 0.
        int x = (int) Math.floor(player.method_23317());
        int z = (int) Math.floor(player.method_23321());
        class_2338 spawn = findSafeSpawn(target, x, z);
        // The +0.5 puts the player in the middle of the block.
        player.method_48105(target, spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, Set.of(), player.method_36454(), player.method_36455());
        return true;
    }

    /**
     * The column's surface, from the world-surface heightmap. If that column has no usable ground,
     * hops outward in 16-block steps to nearby columns instead, and falls back to just above sea level.
     */
    private static class_2338 findSafeSpawn(class_3218 world, int x, int z) {
        class_2338 here = surfaceColumn(world, x, z);
        if (here != null) return here;
        // Rings at Chebyshev radius 1..8, stepping 16 blocks, so up to 128 blocks out. Ring r has
        // 8r cells, so up to 288 columns are probed, each loading a chunk.
        for (int radius = 1; radius <= 8; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // This skips cells inside the ring; the smaller rings already probed them.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
                    // Shifting by 4 multiplies by 16: dx = -2 moves 32 blocks in -x.
                    class_2338 found = surfaceColumn(world, x + (dx << 4), z + (dz << 4));
                    if (found != null) return found;
                }
            }
        }
        // The fallback keeps the player's own x/z, not any probed column.
        int floor = world.method_8615() + 1;
        return new class_2338(x, floor, z);
    }

    /** The surface position of one column (loading its chunk), or null if it's empty down to the bottom or topped by air. */
    private static class_2338 surfaceColumn(class_3218 world, int x, int z) {
        // Load the chunk before reading its heightmap. The >> 4 floors negatives correctly: x = -1
        // is chunk -1.
        world.method_8497((x) >> 4, (z) >> 4);
        int top = world.method_8624(class_2902.class_2903.field_13203, x, z);
        // A top at or one above the bottom means the column has nothing in it.
        if (top <= world.method_31607() + 1) return null;
        class_2338 below = new class_2338(x, top - 1, z);
        // Air directly under the heightmap top is rejected, so the player never lands on nothing.
        if (world.method_8320(below).method_26215()) return null;
        return new class_2338(x, top, z);
    }
}
