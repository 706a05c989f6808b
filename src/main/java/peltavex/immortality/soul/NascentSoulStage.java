package peltavex.immortality.soul;

import peltavex.immortality.cultivation.CultivationRealm;

/**
 * Nascent Soul stages, each bound one-for-one to the Major Realm of the same
 * rank from Nascent Soul upward. Middle Realms share their Major's stage.
 *
 * <p>Every stage carries a flight speed, a duration (ticks) and a range
 * (blocks). -1 means unlimited.</p>
 */
public enum NascentSoulStage {

    //                       major realm                title          color  flight   duration(tick)        range(block)
    NASCENT_SOUL    (CultivationRealm.NASCENT_SOUL,    "Nascent Soul",   "\u00A7d",  4.5f,     600,             64),
    /**
     * From here each stage doubles the previous duration and range, e.g. 600 ticks is 30 seconds
     * at 20 ticks per second and 1200 is 60.
     */
    INCARNATION     (CultivationRealm.INCARNATION,     "Incarnate Soul", "\u00A75",  5.5f,    1200,            128),
    VOIDBREAK       (CultivationRealm.VOIDBREAK,       "Void Soul",      "\u00A73",  6.5f,    2400,            256),
    WHOLENESS       (CultivationRealm.WHOLENESS,       "Whole Spirit",   "\u00A7b",  7.5f,    4800,            512),
    COMPLETION      (CultivationRealm.COMPLETION,      "Perfected Soul", "\u00A72",  8.5f,    9600,           1024),
    /**
     * From this stage on, duration and range are -1, which the getters report as unlimited.
     */
    TRUE_IMMORTAL   (CultivationRealm.TRUE_IMMORTAL,   "Immortal Soul",  "\u00A7e", 12.0f,      -1,             -1),
    GOLDEN_IMMORTAL (CultivationRealm.GOLDEN_IMMORTAL, "Golden Soul",    "\u00A76", 14.0f,      -1,             -1),
    JADE_IMMORTAL   (CultivationRealm.JADE_IMMORTAL,   "Jade Soul",      "\u00A7a", 16.0f,      -1,             -1),
    ZENITH          (CultivationRealm.ZENITH,          "Zenith Soul",    "\u00A7c", 18.0f,      -1,             -1),
    DAO_ANCESTOR    (CultivationRealm.DAO_ANCESTOR,    "Dao Soul",       "\u00A74", 20.0f,      -1,             -1);

    private final CultivationRealm realm;
    private final String displayName;
    private final String colorCode;
    private final float flightBps;
    private final int durationTicks;
    /** Range in blocks. Negative means unlimited. */
    private final double rangeBlocks;

    NascentSoulStage(CultivationRealm realm, String displayName, String colorCode,
                     float flightBps, int durationTicks, double rangeBlocks) {
        this.realm = realm;
        this.displayName = displayName;
        this.colorCode = colorCode;
        this.flightBps = flightBps;
        this.durationTicks = durationTicks;
        this.rangeBlocks = rangeBlocks;
    }

    public CultivationRealm getRealm() { return realm; }
    public String getDisplayName() { return displayName; }
    public String getColorCode() { return colorCode; }
    /**
     * The trailing reset code ends the color so text appended after the name is not tinted.
     */
    public String getColoredName() { return colorCode + displayName + "\u00A7r"; }
    public float getFlightBps() { return flightBps; }
    public int getDurationTicks() { return durationTicks; }
    /**
     * Tests for any negative value, matching the unlimited rule for range.
     */
    public boolean isUnlimitedDuration() { return durationTicks < 0; }
    public double getRangeBlocks() { return rangeBlocks; }
    public boolean isUnlimitedRange() { return rangeBlocks < 0; }

    /** The stage (Major Realm) your cultivation has reached, or {@code null} below Nascent Soul. Middle Realms share their Major's stage. */
    public static NascentSoulStage forRealm(CultivationRealm realm) {
        if (realm == null) return null;
        int tier = realm.getMajorTier();
        // Below Nascent Soul no stage applies, so there is nothing to scan.
        if (tier < CultivationRealm.NASCENT_SOUL.getMajorTier()) return null;
        NascentSoulStage best = null;
        // Relies on constants being declared in ascending major tier: the last stage whose tier is
        // not above the realm's wins, so a Middle Realm lands on its Major's stage and any tier
        // past the last maps to DAO_ANCESTOR.
        for (NascentSoulStage s : values()) {
            if (tier >= s.realm.getMajorTier()) best = s;
        }
        return best;
    }
}
