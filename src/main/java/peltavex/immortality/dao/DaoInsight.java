package peltavex.immortality.dao;

/**
 * A permanent dao insight: earned by meditating long enough in its context
 * (or, for the Dao of Tribulation, by surviving a tribulation), granting
 * multiplicative cultivation-speed and qi-regeneration bonuses.
 */
public enum DaoInsight {

    // id / context / thresholdTicks / speedBonus / regenBonus / display / lore
    MOUNTAINS("dao_mountains", "mountains", 3600, 0.04, 0.00,
            "Dao of Mountains", "Stillness like the unmoving peaks — your foundation settles deeper."),
    /**
     * The context keys must match the strings returned by DaoComprehension.contextFor.
     */
    WATER("dao_water", "water", 3600, 0.00, 0.10,
            "Dao of Flowing Water", "Qi circulates as a river finds the sea — recovery comes easier."),
    VITALITY("dao_vitality", "vitality", 3600, 0.04, 0.00,
            "Dao of Verdant Life", "The breath of the forest quickens your own growth."),
    EMBER("dao_ember", "ember", 3600, 0.05, 0.00,
            "Dao of Ember", "Heat tempers the meridians — cultivation burns brighter."),
    /**
     * The other-world insights need 2400 ticks (2 minutes of meditation at 20 ticks/s); the
     * overworld biomes need 3600 (3 minutes).
     */
    NETHERFLAME("dao_netherflame", "nether", 2400, 0.06, 0.00,
            "Dao of Netherflame", "You read the law of fire in a world that is only fire."),
    VOID("dao_void", "end", 2400, 0.00, 0.08,
            "Dao of the Void", "Emptiness between the stars teaches the qi to renew from nothing."),
    SPIRIT("dao_spirit", "spiritual", 2400, 0.06, 0.00,
            "Dao of the Spirit World", "The denser heavens of the Spirit World steep your cultivation."),
    HEAVEN("dao_heaven", "heavenly", 2400, 0.08, 0.00,
            "Dao of the Immortal Realm", "Immortal qi suffuses you — every breath is worth a mortal's hour."),
    // awarded on surviving a tribulation, not by meditation
    TRIBULATION("dao_tribulation", "tribulation", 0, 0.05, 0.05,
            "Dao of Tribulation", "Having stared down the heavens' lightning, your dao heart is tempered.");

    /**
     * Ids are what CultivationData records and byId resolves. Renaming an id leaves stored entries
     * unmatched, and the multipliers then skip them.
     */
    public final String id;
    public final String contextKey;
    /** meditation ticks in the context required; 0 for insights not earned by meditation. */
    public final int thresholdTicks;
    public final double speedBonus;
    public final double regenBonus;
    public final String displayName;
    public final String lore;

    DaoInsight(String id, String contextKey, int thresholdTicks, double speedBonus,
               double regenBonus, String displayName, String lore) {
        this.id = id;
        this.contextKey = contextKey;
        this.thresholdTicks = thresholdTicks;
        this.speedBonus = speedBonus;
        this.regenBonus = regenBonus;
        this.displayName = displayName;
        this.lore = lore;
    }

    /** the insight a ticked context grants, or {@code null}. */
    public static DaoInsight forContext(String contextKey) {
        if (contextKey == null) return null;
        // insights with thresholdTicks == 0 are awarded elsewhere, not ticked
        for (DaoInsight i : values()) {
            // The first matching constant wins, and a threshold of 0 keeps Tribulation out of this
            // lookup.
            if (i.thresholdTicks > 0 && i.contextKey.equals(contextKey)) return i;
        }
        return null;
    }

    public static DaoInsight byId(String id) {
        for (DaoInsight i : values()) {
            // A null or unknown id yields null.
            if (i.id.equals(id)) return i;
        }
        return null;
    }
}
