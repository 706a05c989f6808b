/*
 * Orders the cultivation realms from MORTAL to DAO_ANCESTOR, and nextRealm walks that declaration
 * order, so inserting or moving a constant changes progression. Each constant has a display name
 * and a stage number: 0 for MORTAL, 1 to 13 for the Condensation stages, and -1 for every later
 * realm. isCondensation, getMajorTier and getMajorRealmRepresentative all branch on that number.
 */
package peltavex.immortality.cultivation;

import java.util.Arrays;

/**
 * Major cultivation realm stages.
 * Each realm represents a fundamental tier of cultivation power.
 */
public enum CultivationRealm {
    // Mortal realm - pre-cultivation
    MORTAL("Mortal", 0),

    // Qi Condensation stages (1-13) — the initial path from mortal to
    // foundation-building.
    CONDENSATION_I("Condensation I", 1),
    CONDENSATION_II("Condensation II", 2),
    CONDENSATION_III("Condensation III", 3),
    CONDENSATION_IV("Condensation IV", 4),
    CONDENSATION_V("Condensation V", 5),
    CONDENSATION_VI("Condensation VI", 6),
    CONDENSATION_VII("Condensation VII", 7),
    CONDENSATION_VIII("Condensation VIII", 8),
    CONDENSATION_IX("Condensation IX", 9),
    CONDENSATION_X("Condensation X", 10),
    CONDENSATION_XI("Condensation XI", 11),
    CONDENSATION_XII("Condensation XII", 12),
    CONDENSATION_XIII("Condensation XIII", 13),

    // Major tiers after Condensation.
    FOUNDATION("Foundation Establishment", -1),
    VIRTUOSO("Virtuoso", -1),
    NASCENT_SOUL("Nascent Soul", -1),
    INCARNATION("Incarnation", -1),
    VOIDBREAK("Voidbreak", -1),
    WHOLENESS("Wholeness", -1),
    COMPLETION("Completion", -1),

    /**
     * Prep-phase tier with no sub-realms.
     */
    NIRVANA("Nirvana", -1),

    TRUE_IMMORTAL("True Immortal", -1),
    GOLDEN_IMMORTAL("Golden Immortal", -1),
    JADE_IMMORTAL("Jade Immortal", -1),
    ZENITH("Zenith", -1),

    // Final realm; nothing follows it.
    DAO_ANCESTOR("Dao Ancestor", -1);

    private final String displayName;
    private final int condensationStage; // 0 for Mortal, -1 for realms after Condensation

    CultivationRealm(String displayName, int condensationStage) {
        this.displayName = displayName;
        this.condensationStage = condensationStage;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Only the thirteen Condensation stages have a positive number, so MORTAL (0) and every later
     * realm (-1) return false.
     */
    public boolean isCondensation() {
        return condensationStage > 0;
    }

    public int getCondensationStage() {
        return condensationStage;
    }

    /**
     * Eleven realms are listed; MORTAL, the Condensation stages, NIRVANA and DAO_ANCESTOR report
     * no substages.
     */
    public boolean hasSubstages() {
        return this == FOUNDATION || this == VIRTUOSO || this == NASCENT_SOUL || this == INCARNATION
                || this == VOIDBREAK || this == WHOLENESS || this == COMPLETION || this == TRUE_IMMORTAL
                || this == GOLDEN_IMMORTAL || this == JADE_IMMORTAL || this == ZENITH;
    }

    public boolean isMax() {
        return this == DAO_ANCESTOR;
    }

    /**
     * Nirvana is a Cultivation realm with no sub-realms that serves as a
     * preparation phase.
     */
    public boolean isPrepPhase() {
        return this == NIRVANA;
    }

    /**
     * All Condensation stages collapse to tier 1 before the switch, so every remaining constant
     * hits an explicit case and the default is reached only by a constant left out of the switch.
     * For example CONDENSATION_VII gives 1, NIRVANA gives 9 and DAO_ANCESTOR gives 14.
     */
    public int getMajorTier() {
        if (this == MORTAL) return 0;
        if (isCondensation()) return 1;
        return switch (this) {
            case FOUNDATION -> 2;
            case VIRTUOSO -> 3;
            case NASCENT_SOUL -> 4;
            case INCARNATION -> 5;
            case VOIDBREAK -> 6;
            case WHOLENESS -> 7;
            case COMPLETION -> 8;
            case NIRVANA -> 9;
            case TRUE_IMMORTAL -> 10;
            case GOLDEN_IMMORTAL -> 11;
            case JADE_IMMORTAL -> 12;
            case ZENITH -> 13;
            case DAO_ANCESTOR -> 14;
            default -> 0;
        };
    }

    /**
     * Maps every Condensation stage to CONDENSATION_I so callers can treat them as one major
     * realm; MORTAL and the later realms return themselves.
     */
    public CultivationRealm getMajorRealmRepresentative() {
        if (isCondensation()) {
            return CONDENSATION_I;
        }
        return this;
    }

    /**
     * Finds this constant by linear search over values() and steps one place forward, so
     * CONDENSATION_XIII gives FOUNDATION and COMPLETION gives NIRVANA. DAO_ANCESTOR is last and
     * returns itself, so calling this at the top never runs past the array.
     */
    public CultivationRealm nextRealm() {
        CultivationRealm[] values = values();
        int index = Arrays.asList(values).indexOf(this);
        if (index < 0 || index + 1 >= values.length) {
            return this;
        }
        return values[index + 1];
    }
}
