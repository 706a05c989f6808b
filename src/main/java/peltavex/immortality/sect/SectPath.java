package peltavex.immortality.sect;

/**
 * A sect's chosen dao. Chosen from sect level {@link #UNLOCK_LEVEL}; changing it costs
 * {@link #CHANGE_COST}. Each path grants one small sect-wide boon.
 */
public enum SectPath {
    NONE("Unspecialized",
            "No dao chosen yet — the sect's identity is still unwritten."),
    SWORD_PAVILION("Sword Pavilion",
            "The dao of the blade — every disciple strikes harder."),
    BODY_FORGE("Body Forge",
            "The dao of the body — every disciple endures more."),
    ELIXIR_HALL("Elixir Hall",
            "The dao of the pill — every disciple cultivates faster."),
    TALISMAN_HALL("Talisman Hall",
            "The dao of the talisman — every disciple recovers qi faster.");

    /** Sect level at which a dao may be chosen. */
    public static final int UNLOCK_LEVEL = 3;

    /** Cost of changing the path. */
    public static final long CHANGE_COST = 200;

    private final String displayName;
    private final String description;

    SectPath(String displayName, String description) {
        this.displayName = displayName;
        this.description = description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * perkSummary shows these as whole percentages through pct, so 0.06 shows as 6 and 0.10 as 10.
     */
    private static final double SWORD_DAMAGE = 0.06;
    private static final double BODY_REDUCTION = 0.06;
    private static final double ELIXIR_SPEED = 0.06;
    private static final double TALISMAN_REGEN = 0.10;

    /** Outgoing damage multiplier; boosted on the Sword Pavilion path. */
    public double damageDealtMultiplier() {
        // Each multiplier method departs from 1.0 for one path only. Every other path, NONE
        // included, gets exactly 1.0.
        return this == SWORD_PAVILION ? 1.0 + SWORD_DAMAGE : 1.0;
    }

    /** Incoming damage multiplier; reduced on the Body Forge path. */
    public double damageTakenMultiplier() {
        return this == BODY_FORGE ? 1.0 - BODY_REDUCTION : 1.0;
    }

    /** Cultivation-speed multiplier; boosted on the Elixir Hall path. */
    public double cultivationSpeedMultiplier() {
        return this == ELIXIR_HALL ? 1.0 + ELIXIR_SPEED : 1.0;
    }

    /** Qi-recovery multiplier; boosted on the Talisman Hall path. */
    public double qiRegenMultiplier() {
        return this == TALISMAN_HALL ? 1.0 + TALISMAN_REGEN : 1.0;
    }

    public String perkSummary() {
        // The switch has no default, so a new constant will not compile until it gets a case here.
        return switch (this) {
            case NONE -> "No path boon yet";
            case SWORD_PAVILION -> "+" + pct(SWORD_DAMAGE) + "% damage dealt (sect-wide)";
            case BODY_FORGE -> "-" + pct(BODY_REDUCTION) + "% damage taken (sect-wide)";
            case ELIXIR_HALL -> "+" + pct(ELIXIR_SPEED) + "% cultivation speed (sect-wide)";
            case TALISMAN_HALL -> "+" + pct(TALISMAN_REGEN) + "% qi regeneration (sect-wide)";
        };
    }

    /**
     * Maps by declaration position, so reordering constants changes what each int stands for.
     * Out-of-range values fall back to NONE.
     */
    public static SectPath byOrdinal(int ordinal) {
        SectPath[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : NONE;
    }

    private static int pct(double fraction) {
        return (int) Math.round(fraction * 100.0);
    }
}
