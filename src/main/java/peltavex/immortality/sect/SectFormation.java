package peltavex.immortality.sect;

import java.util.ArrayList;
import java.util.List;

/**
 * Geometry for a sect formation: how many slots a sect level unlocks and where each slot
 * sits relative to the hall block.
 */
public final class SectFormation {
    private SectFormation() {}

    /** Blocks between neighbouring slots along each rank. */
    public static final int SLOT_GAP = 2;

    /** Hard cap on slots. */
    public static final int MAX_SLOTS = 16;

    /** Four slots per group; one more group every 3 levels, from 1 up to 4 groups. */
    public static int slotCount(int level) {
        // Levels 0–2 give 4 slots, 3–5 give 8, 6–8 give 12, and 9 and up give 16. Negative levels
        // clamp to 4, so the count never exceeds MAX_SLOTS.
        int groups = Math.max(1, Math.min(4, 1 + level / 3));
        return groups * 4;
    }

    /**
     * Slot offsets from the hall's position, spiralling out ring by ring: the 4 cardinal
     * neighbours (at {@link #SLOT_GAP}), then the 4 diagonals, then cardinals at double
     * distance, and so on.
     */
    public static List<int[]> slotOffsets(int count) {
        List<int[]> out = new ArrayList<>();
        final int[][] dirs = {{0, -1}, {1, 0}, {0, 1}, {-1, 0},   // N E S W
                              {1, -1}, {1, 1}, {-1, 1}, {-1, -1}}; // diagonals
        // Each ring adds up to 8 offsets, so the loop always ends. Ring 1 starts at (0,-2) and
        // ring 2 at (0,-4). A count of 0 or less returns an empty list.
        for (int ring = 1; out.size() < count; ring++) {
            for (int[] d : dirs) {
                if (out.size() >= count) break;
                out.add(new int[]{d[0] * ring * SLOT_GAP, d[1] * ring * SLOT_GAP});
            }
        }
        return out;
    }
}
