/*
 * Lists the spirit vein tiers with a display name and a radius each; byOrdinal turns an ordinal
 * back into a tier and fromClusterBlock picks a tier from a spirit-stone cluster block.
 */
package peltavex.immortality.sect;

import peltavex.immortality.registry.ModBlocks;

import net.minecraft.class_2248;

/** Tier of a spirit vein, with its display name and radius. */
public enum VeinTier {
    /**
     * Declaration order fixes each tier's ordinal, so reordering constants changes what byOrdinal
     * returns for a given number.
     */
    MINOR("Minor Spirit Vein", 200),
    MEDIUM("Medium Spirit Vein", 500),
    MAJOR("Major Spirit Vein", 1000),
    HEAVENLY("Heavenly Spirit Vein", 2000);

    private final String displayName;
    private final int radius;

    VeinTier(String displayName, int radius) {
        this.displayName = displayName;
        this.radius = radius;
    }

    public String getDisplayName() { return this.displayName; }
    public int getRadius() { return this.radius; }

    public static VeinTier byOrdinal(int ordinal) {
        VeinTier[] v = values();
        // Out-of-range input such as -1 or 4 (with four tiers) yields MINOR instead of throwing.
        return (ordinal < 0 || ordinal >= v.length) ? MINOR : v[ordinal];
    }

    /** Maps a spirit-stone cluster block to its vein tier, or null for non-cluster blocks. */
    public static VeinTier fromClusterBlock(class_2248 block) {
        // Seven cluster blocks map onto four tiers: mid and high grade both give MEDIUM, supreme
        // and perfect give MAJOR, and both heavenly clusters give HEAVENLY.
        if (block == ModBlocks.LOW_GRADE_SPIRIT_STONE_CLUSTER) return MINOR;
        if (block == ModBlocks.MID_GRADE_SPIRIT_STONE_CLUSTER) return MEDIUM;
        if (block == ModBlocks.HIGH_GRADE_SPIRIT_STONE_CLUSTER) return MEDIUM;
        if (block == ModBlocks.SUPREME_GRADE_SPIRIT_STONE_CLUSTER) return MAJOR;
        if (block == ModBlocks.PERFECT_GRADE_SPIRIT_STONE_CLUSTER) return MAJOR;
        if (block == ModBlocks.HEAVENLY_SPIRIT_STONE_CLUSTER) return HEAVENLY;
        if (block == ModBlocks.GRAND_HEAVENLY_SPIRIT_STONE_CLUSTER) return HEAVENLY;
        return null;
    }
}
