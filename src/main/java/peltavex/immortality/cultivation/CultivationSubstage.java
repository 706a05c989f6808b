package peltavex.immortality.cultivation;

/**
 * Substages within realms that have them (see
 * {@link CultivationRealm#hasSubstages}): NONE → EARLY → MIDDLE → LATE.
 */
public enum CultivationSubstage {
    /**
     * Listed in progression order. NONE comes first and stands apart from the three named stages,
     * as isNone checks.
     */
    NONE(""),
    EARLY("Early"),
    MIDDLE("Middle"),
    LATE("Late");

    private final String displayName;

    CultivationSubstage(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() { return displayName; }

    public boolean isNone() { return this == NONE; }
}
