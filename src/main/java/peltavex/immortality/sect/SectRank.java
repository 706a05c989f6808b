package peltavex.immortality.sect;

import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.dimension.ModDimensions;

import net.minecraft.class_1937;
import net.minecraft.class_5321;

/**
 * A player's standing within their sect, with a passive cultivation-speed multiplier and a
 * contribution reward multiplier per rank.
 */
public enum SectRank {
    /**
     * The columns are display name, passive cultivation multiplier and contribution reward
     * multiplier.
     */
    OUTER("Outer Disciple", 1.0, 1.0),
    INNER("Inner Disciple", 1.05, 1.25),
    OFFICER("Core Disciple", 1.12, 1.5),
    ELDER("Sect Elder", 1.20, 1.75),
    GRAND_ELDER("Grand Elder", 1.30, 2.0),
    SECT_MASTER("Sect Master", 1.50, 2.5);

    private final String displayName;
    /** Passive cultivation-speed multiplier of this rank (1.0 = no bonus, Outer Disciple). */
    private final double passiveCultivationMultiplier;
    /** Contribution reward multiplier of this rank (1.0 = no bonus, Outer Disciple). */
    private final double rewardMultiplier;

    SectRank(String displayName, double passiveCultivationMultiplier, double rewardMultiplier) {
        this.displayName = displayName;
        this.passiveCultivationMultiplier = passiveCultivationMultiplier;
        this.rewardMultiplier = rewardMultiplier;
    }

    public String getDisplayName() {
        return displayName;
    }

    public double getPassiveCultivationMultiplier() {
        return passiveCultivationMultiplier;
    }

    public double getRewardMultiplier() {
        return rewardMultiplier;
    }

    /** Bonus line in whole percent; a fixed hint when the rank has no bonuses. */
    public String getPerkSummary() {
        // Rounded to whole percent: INNER gives 5 and 25, and OFFICER gives 12 and 50. OUTER
        // rounds to 0 and 0 and gets the hint instead.
        int speed = (int) Math.round((passiveCultivationMultiplier - 1.0) * 100.0);
        int reward = (int) Math.round((rewardMultiplier - 1.0) * 100.0);
        if (speed == 0 && reward == 0) {
            return "No bonuses yet — advance your realm to rise.";
        }
        return "+" + speed + "% cultivation speed, +" + reward + "% contribution rewards";
    }

    /**
     * Default rank for a player, derived from their cultivation realm. The Heavenly and Spiritual
     * dimensions each have their own realm thresholds; every other dimension uses the default ladder.
     * {@link #SECT_MASTER} is never returned here.
     *
     * @param dimension the player's current world
     */
    public static SectRank forRealm(class_5321<class_1937> dimension, CultivationRealm realm) {
        // realm must not be null. A null or unmatched dimension fails both equals checks and falls
        // to the default ladder.
        int realmOrdinal = realm.ordinal();
        // Each ladder tests the highest realm first, so the first threshold met decides. This
        // relies on CultivationRealm ordinals rising with the realm.
        if (ModDimensions.HEAVENLY.equals(dimension)) {
            if (realmOrdinal >= peltavex.immortality.cultivation.CultivationRealm.DAO_ANCESTOR.ordinal()) return GRAND_ELDER;
            if (realmOrdinal >= peltavex.immortality.cultivation.CultivationRealm.ZENITH.ordinal()) return ELDER;
            if (realmOrdinal >= peltavex.immortality.cultivation.CultivationRealm.JADE_IMMORTAL.ordinal()) return OFFICER;
            if (realmOrdinal >= peltavex.immortality.cultivation.CultivationRealm.GOLDEN_IMMORTAL.ordinal()) return INNER;
            return OUTER;
        }
        if (ModDimensions.SPIRITUAL.equals(dimension)) {
            if (realmOrdinal >= peltavex.immortality.cultivation.CultivationRealm.COMPLETION.ordinal()) return GRAND_ELDER;
            if (realmOrdinal >= peltavex.immortality.cultivation.CultivationRealm.WHOLENESS.ordinal()) return ELDER;
            if (realmOrdinal >= peltavex.immortality.cultivation.CultivationRealm.INCARNATION.ordinal()) return OFFICER;
            if (realmOrdinal >= peltavex.immortality.cultivation.CultivationRealm.VIRTUOSO.ordinal()) return INNER;
            return OUTER;
        }
        // All other dimensions share the default ladder.
        if (realmOrdinal >= peltavex.immortality.cultivation.CultivationRealm.INCARNATION.ordinal()) return GRAND_ELDER;
        if (realmOrdinal >= peltavex.immortality.cultivation.CultivationRealm.NASCENT_SOUL.ordinal()) return ELDER;
        if (realmOrdinal >= peltavex.immortality.cultivation.CultivationRealm.VIRTUOSO.ordinal()) return OFFICER;
        if (realmOrdinal >= peltavex.immortality.cultivation.CultivationRealm.FOUNDATION.ordinal()) return INNER;
        return OUTER;
    }

    /**
     * Maps by declaration position, so reordering constants changes what an int means.
     * Out-of-range values fall back to OUTER.
     */
    public static SectRank byOrdinal(int ordinal) {
        SectRank[] ranks = values();
        return (ordinal >= 0 && ordinal < ranks.length) ? ranks[ordinal] : OUTER;
    }
}
