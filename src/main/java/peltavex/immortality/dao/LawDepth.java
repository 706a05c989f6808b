package peltavex.immortality.dao;

/**
 * Stages of comprehending a Dao. Points accumulate in the player's cultivation
 * data; crossing a threshold both grows the player's cultivation-method effects
 * (speed / regen) and unlocks the next tier of the Dao's active abilities.
 */
public enum LawDepth {
    /**
     * Thresholds and realm tiers must ascend in declaration order, because fromPoints and
     * cappedByRealm scan in order and keep the last match.
     */
    NONE(0, 0, "Uncomprehended", '·'),
    GLIMPSE(1, 0, "Glimpse", '一'),
    INSIGHT(600, 2, "Insight", '感'),
    PROFOUND(2400, 4, "Profound", '玄'),
    DOMAIN(7200, 8, "Domain", '域'),
    ORIGIN(20000, 10, "Origin", '源');

    /** Comprehension points required to attain this depth. */
    public final int thresholdPoints;
    /** Minimum cultivation major-realm tier to express this depth. */
    public final int minRealmTier;
    public final String displayName;
    /** A single glyph standing for this depth. */
    public final char glyph;

    LawDepth(int thresholdPoints, int minRealmTier, String displayName, char glyph) {
        this.thresholdPoints = thresholdPoints;
        this.minRealmTier = minRealmTier;
        this.displayName = displayName;
        this.glyph = glyph;
    }

    /** Numeric level (== ordinal). NONE=0 .. ORIGIN=5. */
    public int level() { return ordinal(); }

    /** Deepest depth reachable from raw points (uncapped by realm). */
    public static LawDepth fromPoints(int points) {
        // GLIMPSE needs 1 point, so any point gives GLIMPSE, while 0 or negative stays NONE. For
        // example, 2400 points gives PROFOUND.
        LawDepth best = NONE;
        for (LawDepth d : values()) {
            if (d == NONE) continue;
            if (points >= d.thresholdPoints) best = d;
        }
        return best;
    }

    /**
     * Deepest depth expressible at a given cultivation major-realm tier. A
     * comprehension sense can outrun the body: a deep Dao you understand but
     * cannot yet wield caps at your realm.
     */
    public static LawDepth cappedByRealm(int majorTier) {
        // Tier 0 or 1 gives GLIMPSE, tier 9 gives DOMAIN, and a negative tier gives NONE.
        LawDepth best = NONE;
        for (LawDepth d : values()) {
            if (majorTier >= d.minRealmTier) best = d;
        }
        return best;
    }

    /** Points needed to reach the next depth, or -1 if already at ORIGIN. */
    public int pointsToNext() {
        // This returns the next threshold's total, not the points still missing. At INSIGHT it
        // returns 2400.
        LawDepth[] v = values();
        int i = ordinal() + 1;
        return i < v.length ? v[i].thresholdPoints : -1;
    }
}
