package peltavex.immortality.mob;

/**
 * Rogue Cultivator sect memberships.
 *
 * <p>Each sect belongs to a {@link #bloc}: sect-vs-sect hostility only
 * exists between factions on <em>different</em> blocs. Same-bloc sects
 * coexist peacefully.
 */
public enum RogueSect {

    /**
     * Blocs: 0 holds BLACKWATER and CRIMSON_LOTUS, 1 holds ASHEN_BLADE and THUNDERCLAW, and
     * HOLLOW_MOON alone on 2 is hostile to every other sect.
     */
    BLACKWATER     ("Blackwater Pavilion", 0),
    ASHEN_BLADE    ("Ashen Blade Sect",    1),
    HOLLOW_MOON    ("Hollow Moon Cult",    2),
    CRIMSON_LOTUS  ("Crimson Lotus Sect",  0),
    THUNDERCLAW    ("Thunderclaw Clan",    1);

    /**
     * Identifier for the inter-sect conflict graph. Two sects are hostile if
     * and only if their blocs differ — intra-bloc cohabitation is peaceful.
     */
    private final int bloc;

    private final String displayName;

    RogueSect(String displayName, int bloc) {
        this.displayName = displayName;
        this.bloc = bloc;
    }

    /**
     * True if the other sect is on a different bloc. {@code null} means
     * "neutral" and is treated as not-hostile.
     */
    public boolean isHostileTo(RogueSect other) {
        // A sect is never hostile to itself, and null is never hostile.
        return other != null && this != other && this.bloc != other.bloc;
    }

    public String getDisplayName() { return displayName; }

    /**
     * Title made of the sect name with a disciple honorific.
     */
    public String discipleTitle() {
        return displayName + " disciple";
    }

    /** Safe-index lookup; falls back to BLACKWATER for out-of-range ordinals. */
    public static RogueSect byOrdinal(int ordinal) {
        RogueSect[] v = values();
        // The lookup follows declaration order, so reordering or inserting constants changes which
        // sect a given ordinal returns.
        return (ordinal >= 0 && ordinal < v.length) ? v[ordinal] : BLACKWATER;
    }
}
