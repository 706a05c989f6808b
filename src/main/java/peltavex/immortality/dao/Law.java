/*
 * Enumerates the eight laws, each with a persistence id, display texts, a packed colour, per-depth
 * speed and regen gains, and lore. The colour getters turn the packed value into 0–1 floats, and
 * byId maps a stored id back to a constant.
 */
package peltavex.immortality.dao;

/**
 * The Daos — 道. Each Law is comprehended by dwelling in the matching
 * environment, tracked as accumulating points, and grows the player's
 * cultivation speed and regeneration per {@link LawDepth} level.
 */
public enum Law {
    /**
     * The two doubles are speedPerDepth and regenPerDepth. LawComprehension multiplies in 1 + gain
     * × effective depth level for each law with a positive value, so FIRE at level 3 contributes a
     * 1.15 speed factor.
     */
    METAL("law_metal",   "Dao of Metal",   "金", 0xD6D8E0, 0.03, 0.00,
        "Edge and rigor — the blade's truth. Within its domain every sword answers faster."),
    WOOD ("law_wood",    "Dao of Wood",    "木", 0x5BBF5B, 0.00, 0.04,
        "Ceaseless growth. Vitality circulates and the meridians knit themselves whole."),
    WATER("law_water",   "Dao of Water",   "水", 0x3FA9F5, 0.00, 0.05,
        "Yielding and unending — qi finds its course as a river finds the sea."),
    FIRE ("law_fire",    "Dao of Fire",    "火", 0xFF6A3C, 0.05, 0.00,
        "Tempering flame. Cultivation burns brighter, if the dao-heart can bear the heat."),
    EARTH("law_earth",   "Dao of Earth",   "土", 0xB08868, 0.02, 0.02,
        "The unmoving foundation. Stillness in the deep stone settles the cultivation base."),
    THUNDER("law_thunder","Dao of Thunder","雷", 0xFFE14D, 0.04, 0.01,
        "The heavens' judgement. Comprehended only by those who have stood beneath the bolt."),
    SPACE("law_space",   "Dao of Space",    "空", 0xB060E0, 0.01, 0.04,
        "The folding of distance. The void between the stars renews the qi from nothing."),
    TIME ("law_time",    "Dao of Time",     "时", 0xF4F4F4, 0.07, 0.04,
        "The forbidden supreme law. To grasp even a thread of it is to stand above the heavens.");

    public final String id;          // persistence key (law_metal, ...)
    public final String displayName;
    public final String hanzi;
    public final int color;          // 0xRRGGBB
    /** Cultivation-speed gain per comprehended depth level (0 = no effect). */
    public final double speedPerDepth;
    /** Regen gain per comprehended depth level (0 = no effect). */
    public final double regenPerDepth;
    public final String lore;

    Law(String id, String displayName, String hanzi, int color,
        double speedPerDepth, double regenPerDepth, String lore) {
        this.id = id;
        this.displayName = displayName;
        this.hanzi = hanzi;
        this.color = color;
        this.speedPerDepth = speedPerDepth;
        this.regenPerDepth = regenPerDepth;
        this.lore = lore;
    }

    /**
     * Each channel is masked to one byte and divided by 255; for METAL's 0xD6D8E0, red is 0xD6 =
     * 214, giving about 0.839.
     */
    public float red()   { return ((color >> 16) & 0xFF) / 255f; }
    public float green() { return ((color >> 8)  & 0xFF) / 255f; }
    public float blue()  { return (color & 0xFF) / 255f; }

    /**
     * Linear scan over the constants by id; a null or unmatched id yields null rather than
     * throwing, so callers must check the result.
     */
    public static Law byId(String id) {
        if (id == null) return null;
        for (Law l : values()) if (l.id.equals(id)) return l;
        return null;
    }
}
