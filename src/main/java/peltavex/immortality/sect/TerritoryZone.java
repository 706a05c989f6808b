package peltavex.immortality.sect;

/**
 * Zones within a sect's territory.
 *
 * <p>{@link #forDistance} maps distance from the territory center to {@link #CORE},
 * {@link #INNER} or {@link #OUTER}.</p>
 */
public enum TerritoryZone {
    FRONTIER("Frontier Territory"),
    OUTER("Outer Sect"),
    INNER("Inner Sect"),
    CORE("Core Sect"),
    FORBIDDEN("Forbidden Grounds");

    private final String displayName;

    TerritoryZone(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Sect-core radius (blocks from territory center); inside is {@link #CORE}. */
    public static final int CORE_RADIUS = 100;
    /** Sect-inner radius (blocks from territory center); inside is {@link #INNER}, beyond is {@link #OUTER}. */
    public static final int INNER_RADIUS = 300;

    /** Maps distance from territory center to a zone. Forbidden grounds aren't distance-driven. */
    public static TerritoryZone forDistance(double dist) {
        // Bounds are inclusive. For example, 100 gives CORE, 100.5 gives INNER, 300 gives INNER
        // and 300.1 gives OUTER. FRONTIER and FORBIDDEN are never returned here.
        if (dist <= CORE_RADIUS) return CORE;
        if (dist <= INNER_RADIUS) return INNER;
        return OUTER;
    }
}
