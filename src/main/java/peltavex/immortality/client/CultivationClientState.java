/*
 * Holds the local player's cultivation state on the client as static fields, which update replaces
 * as a whole and static getters read. Each update clamps incoming values into their ranges and
 * then rebuilds the DerivedStats snapshot, so getDerived reflects the last update. Between
 * updates, the flight-speed ratio can be overridden locally. The discovered-item set is replaced
 * separately through setDiscoveredItems. The private constructor prevents instances, so all of
 * this state is shared across the client.
 */
package peltavex.immortality.client;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import peltavex.immortality.cultivation.CultivationProgression;
import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.cultivation.CultivationSubstage;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public final class CultivationClientState {
    private static CultivationRealm realm = CultivationRealm.MORTAL;
    private static CultivationSubstage substage = CultivationSubstage.NONE;
    private static double xp = 0.0D;
    private static double maxXp = 100.0D;
    private static double stageMinXp = 0.0D;
    private static double qi = 0.0D;
    private static double maxQi = 0.0D;
    private static double sense = 0.0D;
    private static double maxSense = 0.0D;
    private static double qiCurrentMultiplier = 1.0D;
    private static double qiFutureMultiplier = 1.0D;
    private static double senseCurrentMultiplier = 1.0D;
    private static double senseFutureMultiplier = 1.0D;
    private static double cultivationSpeedMultiplier = 1.0D;
    private static double breakthroughBonus = 0.0D;
    /**
     * Placeholder used until the first update: all stats are zero and all three combined
     * multipliers are 1.
     */
    private static DerivedStats derived = new DerivedStats(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D);
    private static boolean meditating = false;
    private static boolean breakthroughReady = false;
    private static double flightSpeedRatio = 1.0D;
    private static boolean rootsAwakened = false;
    private static boolean xpBuffActive = false;
    private static double ageYears = 0.0D;
    /**
     * Starts negative, so isLifespanUnbounded reports true until an update supplies a lifespan.
     */
    private static double maxLifespanYears = -1.0D;
    private static double karma = 0.0D;
    // Dan Toxicity, clamped to 0..100.
    private static double pillToxicity = 0.0D;
    // Root strengths, indexed 0=Metal, 1=Wood, 2=Water, 3=Fire, 4=Earth; each clamped to 0..100.
    private static final int[] rootStrengths = new int[5];
    // Item identifiers the local player has discovered.
    private static final java.util.Set<net.minecraft.class_2960> discoveredItems =
            new java.util.HashSet<>();

    private CultivationClientState() {
    }

    /**
     * Overwrites every field from one snapshot in the parameter order shown. Root strengths arrive
     * in Metal, Wood, Water, Fire, Earth order, matching the rootStrengths indices. Out-of-range
     * values are clamped rather than rejected.
     */
    public static void update(int incomingRealmOrdinal,
            int incomingSubstageOrdinal,
            double incomingXp,
            double incomingMaxXp,
            double incomingStageMinXp,
            double incomingQi,
            double incomingMaxQi,
            double incomingSense,
            double incomingMaxSense,
            double inQiCurrentMult,
            double inQiFutureMult,
            double inSenseCurrentMult,
            double inSenseFutureMult,
            double inCultivationSpeedMult,
            double inBreakthroughBonus,
            boolean inMeditating,
            boolean inBreakthroughReady,
            double inFlightSpeedRatio,
            boolean inRootsAwakened,
            int inMetalStr,
            int inWoodStr,
            int inWaterStr,
            int inFireStr,
            int inEarthStr,
            boolean inXpBuffActive,
            double inAgeYears,
            double inMaxLifespanYears,
            double inKarma,
            double incomingPillToxicity) {
        // Out-of-range ordinals clamp to the ends instead of throwing: an ordinal of -2 selects
        // the first realm, and one past the last selects the last realm.
        realm = CultivationRealm.values()[Math.max(0, Math.min(incomingRealmOrdinal, CultivationRealm.values().length - 1))];
        substage = CultivationSubstage.values()[Math.max(0, Math.min(incomingSubstageOrdinal, CultivationSubstage.values().length - 1))];
        xp = incomingXp;
        // A floor of 1 keeps maxXp usable as a divisor, while xp itself is stored unclamped.
        maxXp = Math.max(1.0D, incomingMaxXp);
        stageMinXp = Math.max(0.0D, incomingStageMinXp);
        qi = Math.max(0.0D, incomingQi);
        maxQi = Math.max(0.0D, incomingMaxQi);
        sense = Math.max(0.0D, incomingSense);
        maxSense = Math.max(0.0D, incomingMaxSense);
        qiCurrentMultiplier = Math.max(0.0D, inQiCurrentMult);
        qiFutureMultiplier = Math.max(0.0D, inQiFutureMult);
        senseCurrentMultiplier = Math.max(0.0D, inSenseCurrentMult);
        senseFutureMultiplier = Math.max(0.0D, inSenseFutureMult);
        cultivationSpeedMultiplier = Math.max(0.0D, inCultivationSpeedMult);
        // Breakthrough bonus, karma and max lifespan pass through unclamped, because a negative
        // max lifespan marks an unbounded lifespan.
        breakthroughBonus = inBreakthroughBonus;
        meditating = inMeditating;
        breakthroughReady = inBreakthroughReady;
        // Clamped to 0..1, the same range that setFlightSpeedRatioLocal enforces.
        flightSpeedRatio = Math.max(0.0D, Math.min(1.0D, inFlightSpeedRatio));
        rootsAwakened = inRootsAwakened;
        rootStrengths[0] = clampStrength(inMetalStr);
        rootStrengths[1] = clampStrength(inWoodStr);
        rootStrengths[2] = clampStrength(inWaterStr);
        rootStrengths[3] = clampStrength(inFireStr);
        rootStrengths[4] = clampStrength(inEarthStr);
        xpBuffActive = inXpBuffActive;
        ageYears = Math.max(0.0D, inAgeYears);
        maxLifespanYears = inMaxLifespanYears;
        karma = inKarma;
        pillToxicity = Math.max(0.0D, Math.min(100.0D, incomingPillToxicity));
        // Must stay last, because the derived snapshot reads the fields assigned above; calling it
        // earlier would mix old and new values.
        recalculateDerived();
    }

    public static CultivationRealm getRealm() {
        return realm;
    }

    public static CultivationSubstage getSubstage() {
        return substage;
    }

    public static double getXp() {
        return xp;
    }

    public static double getMaxXp() {
        return maxXp;
    }

    public static double getStageMinXp() {
        return stageMinXp;
    }

    public static double getQi() {
        return qi;
    }

    public static double getMaxQi() {
        return maxQi;
    }

    public static double getSense() {
        return sense;
    }

    public static double getMaxSense() {
        return maxSense;
    }

    public static double getQiCurrentMultiplier() {
        return qiCurrentMultiplier;
    }

    public static double getQiFutureMultiplier() {
        return qiFutureMultiplier;
    }

    public static double getSenseCurrentMultiplier() {
        return senseCurrentMultiplier;
    }

    public static double getSenseFutureMultiplier() {
        return senseFutureMultiplier;
    }

    public static double getCultivationSpeedMultiplier() {
        return cultivationSpeedMultiplier;
    }

    public static double getBreakthroughBonus() {
        return breakthroughBonus;
    }

    public static DerivedStats getDerived() {
        return derived;
    }

    /**
     * Called only from update, so derived changes only when a full snapshot arrives;
     * setFlightSpeedRatioLocal does not touch it.
     */
    private static void recalculateDerived() {
        derived = DerivedStats.from(realm, substage, xp, maxXp, stageMinXp, maxQi, maxSense,
                qiCurrentMultiplier, qiFutureMultiplier,
                senseCurrentMultiplier, senseFutureMultiplier, cultivationSpeedMultiplier,
                breakthroughBonus, meditating);
    }

    /**
     * Immutable snapshot computed from the fields stored in CultivationClientState; each update
     * builds a new instance that replaces the old one.
     */
    @Environment(EnvType.CLIENT)
    public record DerivedStats(double flightSpeed,
            double qiRecoveryPerSecond,
            double senseRadius,
            double maxHealth,
            double attackBonusPercent,
            double breakthroughChance,
            // Combined multipliers (current * future)
            double totalManaMultiplier,
            double totalSenseMultiplier,
            double totalCultivationSpeedMultiplier) {
        /**
         * Negative marker used both when the flight speed is not positive and when the sense
         * radius is not positive.
         */
        private static final double DEFAULT_FLIGHT_SPEED = -1.0D;
        private static DerivedStats from(CultivationRealm realm, CultivationSubstage substage,
                double xp, double maxXp, double stageMinXp, double maxQi, double maxSense,
                double qiCurrentMult, double qiFutureMult,
                double senseCurrentMult, double senseFutureMult,
                double speedMult, double breakthroughBonus, boolean meditating) {
            // Breakthrough chance scales with progress through the current stage band, from 0.55
            // at the band start to 0.90 when full; the bonus is then added and clampChance
            // applied. For example, stageMinXp 100, maxXp 200 and xp 150 give 50 of 100, a ratio
            // of 0.5 and a base chance of 0.725.
            double stageProgress = Math.max(0.0, xp - stageMinXp);
            // The floor of 1 avoids dividing by zero when maxXp equals stageMinXp, and xp below
            // stageMinXp gives a ratio of 0.
            double stageMax = Math.max(1.0, maxXp - stageMinXp);
            double ratio = Math.min(1.0, stageProgress / stageMax);
            double baseChance = 0.55 + 0.35 * ratio;
            double breakthroughChance = CultivationProgression.clampChance(baseChance + breakthroughBonus);
            double flightSpeed = CultivationProgression.getFlightSpeed(realm, substage);
            if (flightSpeed <= 0.0) {
                flightSpeed = DEFAULT_FLIGHT_SPEED;
            }
            double maxHealth = CultivationProgression.getTotalHearts(realm, substage);
            // Multiplying the per-tick regeneration by 20, the game's ticks per second, gives the
            // per-second figure.
            double qiRecoveryPerSecond = CultivationProgression.getQiRegenPerTick(maxQi, meditating) * 20.0;
            double senseRadius = CultivationProgression.getSenseRadius(realm, substage);
            if (senseRadius <= 0.0) {
                senseRadius = DEFAULT_FLIGHT_SPEED;
            }
            // Combine current and future multipliers (they multiply each other)
            double totalManaMult = qiCurrentMult * qiFutureMult;
            double totalSenseMult = senseCurrentMult * senseFutureMult;
            // The cultivation speed multiplier has no future part, so it passes through unchanged.
            double totalSpeedMult = speedMult;

            // Attack bonus is not computed client-side; the field stays at zero.
            double attackBonusPercent = 0.0;
            return new DerivedStats(flightSpeed, qiRecoveryPerSecond, senseRadius, maxHealth, attackBonusPercent, breakthroughChance,
                    totalManaMult, totalSenseMult, totalSpeedMult);
        }
    }

    public static boolean isMeditating() {
        return meditating;
    }

    public static boolean isBreakthroughReady() {
        return breakthroughReady;
    }

    /**
     * Returns the player's current flight-speed ratio in [0, 1]. 0 = stationary,
     * 1 = full ability speed.
     */
    public static double getFlightSpeedRatio() {
        return flightSpeedRatio;
    }

    /** Locally overrides the flight-speed ratio, clamped to [0, 1]. */
    public static void setFlightSpeedRatioLocal(double ratio) {
        // Only lasts until the next update, which overwrites it with the incoming ratio.
        flightSpeedRatio = Math.max(0.0, Math.min(1.0, ratio));
    }

    public static boolean isRootsAwakened() {
        return rootsAwakened;
    }

    public static boolean isXpBuffActive() {
        return xpBuffActive;
    }

    public static double getAgeYears() {
        return ageYears;
    }

    /** A negative value means the player has unbounded lifespan. */
    public static double getMaxLifespanYears() {
        return maxLifespanYears;
    }

    /**
     * Zero counts as bounded; only a strictly negative value means unbounded.
     */
    public static boolean isLifespanUnbounded() {
        return maxLifespanYears < 0.0D;
    }

    /** Returns the local player's karma score. */
    public static double getKarma() {
        return karma;
    }

    /** Returns the player's current Dan Toxicity (0..100). */
    public static double getPillToxicity() {
        return pillToxicity;
    }

    /** Returns a copy of the root strengths. */
    public static int[] getRootStrengths() {
        // Returns a clone, so callers can change the result without altering the stored strengths.
        return rootStrengths.clone();
    }

    /** Returns the local player's strength in the given root index, or 0 if out of range. */
    public static int getRootStrength(int index) {
        if (index < 0 || index >= rootStrengths.length) return 0;
        return rootStrengths[index];
    }

    /**
     * Keeps each root strength within 0..100: for example, 130 becomes 100 and -5 becomes 0.
     */
    private static int clampStrength(int v) {
        if (v < 0) return 0;
        if (v > 100) return 100;
        return v;
    }

    /** Replaces the local discovered-items set with the supplied identifier list, skipping invalid ids. */
    public static void setDiscoveredItems(Collection<String> ids) {
        // Clearing first makes this a full replacement. An empty collection leaves nothing
        // discovered, and duplicate ids collapse to one set entry.
        discoveredItems.clear();
        for (String s : ids) {
            // Strings that method_12829 cannot parse yield null and are dropped, so one bad entry
            // does not abort the rest of the list.
            class_2960 id = class_2960.method_12829(s);
            if (id != null) {
                discoveredItems.add(id);
            }
        }
    }

    public static boolean hasDiscovered(class_2960 id) {
        return discoveredItems.contains(id);
    }

    /** Unmodifiable view of the discovered-items set. */
    public static Set<class_2960> getDiscoveredItems() {
        // The view wraps the live set rather than a copy, so later setDiscoveredItems calls show
        // through it.
        return Collections.unmodifiableSet(discoveredItems);
    }
}
