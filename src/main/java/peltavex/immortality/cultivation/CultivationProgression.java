/*
 * Turns a realm, substage and XP amount into derived values using fixed balance tables: stage XP
 * bounds, passive XP per tick, stepped qi and sense caps, flight speed, sense radius, hearts,
 * lifespan, damage multipliers and movement-ability costs. Every method is static and keeps no
 * state; each reads the constant tables plus the realm's own queries (isCondensation,
 * getCondensationStage, hasSubstages, getMajorTier, nextRealm). Stage bounds chain together:
 * getStageMinXp returns the previous stage's getMaxXp value. getOverflowMaxXp,
 * getStageProgressFraction and getSteppedStageValue all measure XP against that min-to-max span.
 */
package peltavex.immortality.cultivation;

import net.minecraft.class_3532;

/**
 * Final, with a private constructor, so it only holds static constants and functions.
 */
public final class CultivationProgression {
	/**
	 * 1200 ticks per minute; every XP_PER_MIN value is divided by this to get a per-tick rate.
	 */
	private static final double TICKS_PER_MINUTE = 20.0 * 60.0;
	/**
	 * Granularity of getSteppedStageValue: progress is floored to multiples of 0.05, giving up to
	 * 21 distinct values between 0 and 1.
	 */
	private static final double PROGRESS_STEP = 0.05;
	/**
	 * Used by getOverflowMaxXp, which places the overflow ceiling 10% of the stage span above the
	 * stage max.
	 */
	public static final double OVERFLOW_CAP_FRACTION = 1.1;
	public static final double OVERFLOW_GAIN_RATE = 0.03;
	/**
	 * Fraction of max qi regained per tick when not meditating; 1000 max qi gives 0.25 qi per tick
	 * in getQiRegenPerTick.
	 */
	private static final double PASSIVE_QI_REGEN_RATE = 0.00025;
	/**
	 * Ten times the passive rate: 1000 max qi regains 2.5 qi per tick while meditating.
	 */
	private static final double MEDITATION_QI_REGEN_RATE = 0.0025;

	/**
	 * Cap of MORTAL, and also the starting XP of condensation stage 1 in getStageMinXp.
	 */
	private static final double MORTAL_MAX_XP = 12.0;
	/**
	 * Divided by 1200, this gives MORTAL 0.002 XP per tick.
	 */
	private static final double MORTAL_XP_PER_MIN = 2.4;

	// 13 condensation stages; each stage's cost roughly doubles the previous one.
	private static final double[] CONDENSATION_MAX_XP = {
			24, 49, 98, 195, 391, 781, 1563, 3125, 6250, 12500, 25000, 50000, 100000
	};
	/**
	 * Indexed, like CONDENSATION_MAX_XP, by condensation stage minus one. getPassiveXpPerTick
	 * bounds its index by this table's length, while getStageMinXp and getMaxXp use
	 * CONDENSATION_MAX_XP's length, so the two arrays must stay the same size.
	 */
	private static final double[] CONDENSATION_XP_PER_MIN = {
			51.5, 104.8, 139.7, 186.3, 248.4, 331.0, 441.6, 588.7, 785.0, 1046.6, 1395.4, 1860.1, 2480.2
	};

	// Substage-indexed tables: EARLY, MIDDLE, LATE.
	private static final double[] FOUNDATION_MAX_XP = {200000, 400000, 1000000};
	/**
	 * Every substage table is read through getFoundationIndex with indexes 0 to 2. getAverageMaxXp
	 * averages whole arrays, so adding entries would change those means.
	 */
	private static final double[] FOUNDATION_XP_PER_MIN = {4166.7, 4347.8, 5454.5};
	private static final double[] VIRTUOSO_MAX_XP = {2000000, 4000000, 10000000};
	private static final double[] VIRTUOSO_XP_PER_MIN = {16666.7, 17391.3, 21818.2};
	private static final double[] NASCENT_SOUL_MAX_XP = {20000000, 40000000, 100000000};
	private static final double[] NASCENT_SOUL_XP_PER_MIN = {55555.6, 57971.0, 72727.3};
	private static final double[] INCARNATION_MAX_XP = {200000000, 400000000, 1000000000};
	private static final double[] INCARNATION_XP_PER_MIN = {177777.8, 213333.3, 320000};
	private static final double[] VOIDBREAK_MAX_XP = {2e9, 4e9, 1e10};
	private static final double[] VOIDBREAK_XP_PER_MIN = {2083333.33, 2.5e6, 3.75e6};
	private static final double[] WHOLENESS_MAX_XP = {2e10, 4e10, 1e11};
	private static final double[] WHOLENESS_XP_PER_MIN = {8333333.33, 1e7, 1.5e7};
	private static final double[] COMPLETION_MAX_XP = {2e11, 4e11, 1e12};
	private static final double[] COMPLETION_XP_PER_MIN = {2.777777778e7, 3.703703704e7, 6.666666667e7};
	private static final double[] TRUE_IMMORTAL_MAX_XP = {2e12, 4e12, 1e13};
	private static final double[] TRUE_IMMORTAL_XP_PER_MIN = {4.1666666667e8, 5.5555555556e8, 1e9};
	private static final double[] GOLDEN_IMMORTAL_MAX_XP = {2e13, 4e13, 1e14};
	private static final double[] GOLDEN_IMMORTAL_XP_PER_MIN = {2.25e9, 3e9, 6.75e9};
	private static final double[] JADE_IMMORTAL_MAX_XP = {2e14, 4e14, 1e15};
	private static final double[] JADE_IMMORTAL_XP_PER_MIN = {1.285714285714e10, 1.714285714286e10, 3.857142857143e10};
	private static final double[] ZENITH_MAX_XP = {2e15, 4e15, 1e16};
	private static final double[] ZENITH_XP_PER_MIN = {7.5e10, 1e11, 2.25e11};
	// NIRVANA and DAO_ANCESTOR use fixed single-stage values.
	private static final double NIRVANA_MIN_XP = 1.0e12;
	/**
	 * Exactly one XP above NIRVANA_MIN_XP, so NIRVANA's stage span is 1. getStageMinXp also uses
	 * this value as the start of TRUE_IMMORTAL EARLY.
	 */
	private static final double NIRVANA_MAX_XP = 1.000000000001e12;
	private static final double NIRVANA_XP_PER_MIN = 60.0;
	private static final double DAO_ANCESTOR_MIN_XP = 1.0e16;
	/**
	 * Equal to the minimum, so for this realm getStageProgressFraction returns 0 and
	 * getSteppedStageValue returns the minimum.
	 */
	private static final double DAO_ANCESTOR_MAX_XP = 1.0e16;
	/**
	 * getPassiveXpPerTick therefore yields 0 for DAO_ANCESTOR.
	 */
	private static final double DAO_ANCESTOR_XP_PER_MIN = 0.0;

	/**
	 * Read by getFlightSpeed at the substage index; from COMPLETION upward every entry is 225.
	 */
	private static final float[] FOUNDATION_FLIGHT_SPEED = {2.75f, 3.575f, 4.85f};
	private static final float[] VIRTUOSO_FLIGHT_SPEED = {6.1f, 7.7f, 10.45f};
	private static final float[] NASCENT_SOUL_FLIGHT_SPEED = {13.15f, 16.575f, 22.5f};
	private static final float[] INCARNATION_FLIGHT_SPEED = {28.35f, 35.725f, 48.475f};
	private static final float[] VOIDBREAK_FLIGHT_SPEED = {61.0f, 77.0f, 104.5f};
	private static final float[] WHOLENESS_FLIGHT_SPEED = {131.5f, 165.75f, 225.0f};
	private static final float[] COMPLETION_FLIGHT_SPEED = {225.0f, 225.0f, 225.0f};
	private static final float[] TRUE_IMMORTAL_FLIGHT_SPEED = {225.0f, 225.0f, 225.0f};
	private static final float[] GOLDEN_IMMORTAL_FLIGHT_SPEED = {225.0f, 225.0f, 225.0f};
	private static final float[] JADE_IMMORTAL_FLIGHT_SPEED = {225.0f, 225.0f, 225.0f};
	private static final float[] ZENITH_FLIGHT_SPEED = {225.0f, 225.0f, 225.0f};
	private static final float NIRVANA_FLIGHT_SPEED = 225.0f;
	private static final float DAO_ANCESTOR_FLIGHT_SPEED = 225.0f;
	/**
	 * Read by getSenseRadius at the substage index.
	 */
	private static final double[] FOUNDATION_SENSE_RADIUS = {5.44, 7.00, 9.01};
	private static final double[] VIRTUOSO_SENSE_RADIUS = {11.59, 16.17, 20.81};
	private static final double[] NASCENT_SOUL_SENSE_RADIUS = {26.77, 37.36, 48.07};
	private static final double[] INCARNATION_SENSE_RADIUS = {61.84, 86.30, 111.04};
	private static final double[] VOIDBREAK_SENSE_RADIUS = {257, 330, 461};
	private static final double[] WHOLENESS_SENSE_RADIUS = {593, 762, 1064};
	private static final double[] COMPLETION_SENSE_RADIUS = {1369, 1761, 2458};
	private static final double[] TRUE_IMMORTAL_SENSE_RADIUS = {3162, 4069, 5678};
	private static final double[] GOLDEN_IMMORTAL_SENSE_RADIUS = {7306, 9400, 13117};
	private static final double[] JADE_IMMORTAL_SENSE_RADIUS = {16877, 21715, 30301};
	private static final double[] ZENITH_SENSE_RADIUS = {38988, 50164, 70000};
	/**
	 * Same value as the COMPLETION LATE entry.
	 */
	private static final double NIRVANA_SENSE_RADIUS = 2458.0;
	private static final double DAO_ANCESTOR_SENSE_RADIUS = 100000.0;

	/**
	 * Flat part of the per-tick flight cost, added before the tier-squared term.
	 */
	private static final double FLIGHT_QI_BASE = 4.0;
	/**
	 * Multiplies tier squared: tier 4 adds 0.25 * 16 = 4 qi on top of the base.
	 */
	private static final double FLIGHT_QI_TIER_QUAD = 0.25;
	/**
	 * Lower bound passed by clampFlightSpeedRatio and returned by getMinFlightSpeedRatio.
	 */
	private static final double MIN_FLIGHT_SPEED_RATIO = 0.025;
	public static final double COMBAT_FLIGHT_BPS = 15.0;
	/**
	 * Share of the travel cost charged when getFlightQiCostPerTick is called with travel false.
	 */
	private static final double COMBAT_FLIGHT_QI_FRACTION = 0.35;
	public static final double COMBAT_ACCEL_PER_TICK = 0.12;
	public static final double COMBAT_STOP_LERP = 0.55;
	public static final double TRAVEL_ACCEL_BASE = 0.018;
	public static final double TRAVEL_ACCEL_PER_TIER = 0.01;
	public static final double TRAVEL_DRAG = 0.96;
	public static final double TRAVEL_TURN_BASE = 0.07;
	public static final double TRAVEL_TURN_PER_TIER = 0.018;
	public static final double TRAVEL_TURN_SPEED_PENALTY = 0.65;

	public static final double VOID_STEP_DISTANCE = 20.0;
	/**
	 * getVoidStepQiCost adds VOID_STEP_QI_PER_TIER for each major tier to this base.
	 */
	private static final double VOID_STEP_QI_BASE = 35.0;
	private static final double VOID_STEP_QI_PER_TIER = 12.0;
	private static final int VOID_STEP_COOLDOWN_TICKS = 2;

	// Quick Teleport: distance scales from the chosen flight speed and a log10
	// multiplier on max qi relative to TELEPORT_QI_REFERENCE (the WHOLENESS late
	// peak of 1e11), capped at TELEPORT_MAX_DISTANCE.
	private static final double TELEPORT_QI_REFERENCE = 1e11;
	/**
	 * Upper limit on getTeleportDistance, whatever the speed and qi.
	 */
	private static final double TELEPORT_MAX_DISTANCE = 10000.0;
	/**
	 * Five percent of current qi per teleport.
	 */
	private static final double TELEPORT_QI_COST_FRACTION = 0.05;
	private static final int TELEPORT_COOLDOWN_TICKS = 40;

	/**
	 * Value that getDamageDealtMultiplier reaches at tier MAX_MAJOR_TIER.
	 */
	private static final double DAMAGE_DEALT_MAX_MULT = 20.0;
	/**
	 * Value that getDamageTakenMultiplier reaches at tier MAX_MAJOR_TIER.
	 */
	private static final double DAMAGE_TAKEN_MIN_MULT = 0.1;
	/**
	 * Divisor of both damage-multiplier exponents, so a tier of 14 gives an exponent of 1.
	 */
	private static final int MAX_MAJOR_TIER = 14;
	/**
	 * Used for realms without substages other than NIRVANA and DAO_ANCESTOR, and for unmatched
	 * realms; getTotalHealthPoints doubles it to 20.
	 */
	private static final double BASE_TOTAL_HEARTS = 10.0;
	private static final double FOUNDATION_TOTAL_HEARTS = 14.0;
	private static final double VIRTUOSO_TOTAL_HEARTS = 18.0;
	private static final double NASCENT_SOUL_TOTAL_HEARTS = 23.0;
	private static final double INCARNATION_TOTAL_HEARTS = 28.0;
	private static final double VOIDBREAK_TOTAL_HEARTS = 33.0;
	private static final double WHOLENESS_TOTAL_HEARTS = 38.0;
	private static final double COMPLETION_TOTAL_HEARTS = 44.0;
	/**
	 * Same as COMPLETION_TOTAL_HEARTS.
	 */
	private static final double NIRVANA_TOTAL_HEARTS = 44.0;
	private static final double TRUE_IMMORTAL_TOTAL_HEARTS = 50.0;
	private static final double GOLDEN_IMMORTAL_TOTAL_HEARTS = 57.0;
	private static final double JADE_IMMORTAL_TOTAL_HEARTS = 64.0;
	/**
	 * The only hearts value that varies by substage; getTotalHearts indexes it with
	 * getFoundationIndex.
	 */
	private static final double[] ZENITH_HEARTS = {72.0, 80.0, 88.0};
	private static final double DAO_ANCESTOR_TOTAL_HEARTS = 100.0;

	// Base lifespan in cultivation years for each realm.
	public static final long TICKS_PER_CULTIVATION_YEAR = 2500L;
	/**
	 * getLifespanTicks converts 100 years into 100 * 2500 = 250000 ticks.
	 */
	private static final double MORTAL_LIFESPAN = 100.0;
	/**
	 * Shared by all condensation stages.
	 */
	private static final double CONDENSATION_LIFESPAN = 150.0;
	private static final double FOUNDATION_LIFESPAN = 250.0;
	private static final double VIRTUOSO_LIFESPAN = 500.0;
	private static final double NASCENT_SOUL_LIFESPAN = 1000.0;
	private static final double INCARNATION_LIFESPAN = 2000.0;
	private static final double VOIDBREAK_LIFESPAN = 8_000.0;
	private static final double WHOLENESS_LIFESPAN = 20_000.0;
	private static final double COMPLETION_LIFESPAN = 50_000.0;
	private static final double NIRVANA_LIFESPAN = 100_000.0;
	private static final double TRUE_IMMORTAL_LIFESPAN = 500_000.0;
	private static final double GOLDEN_IMMORTAL_LIFESPAN = 2_000_000.0;
	private static final double JADE_IMMORTAL_LIFESPAN = 10_000_000.0;
	private static final double ZENITH_LIFESPAN = 50_000_000.0;

	private CultivationProgression() {
	}

	// Mean of the realm's max-XP table; falls back to the single-stage max.
	public static double getAverageMaxXp(CultivationRealm realm) {
		// Condensation realms average all 13 entries: the sum is 199976, so the mean is about
		// 15382.8.
		if (realm.isCondensation()) {
			double sum = 0;
			for (double value : CONDENSATION_MAX_XP) sum += value;
			return sum / CONDENSATION_MAX_XP.length;
		}
		// Substage realms average their three entries; FOUNDATION gives (200000 + 400000 +
		// 1000000) / 3, about 533333.3.
		double[] arr = switch (realm) {
			case FOUNDATION -> FOUNDATION_MAX_XP;
			case VIRTUOSO -> VIRTUOSO_MAX_XP;
			case NASCENT_SOUL -> NASCENT_SOUL_MAX_XP;
			case INCARNATION -> INCARNATION_MAX_XP;
			case VOIDBREAK -> VOIDBREAK_MAX_XP;
			case WHOLENESS -> WHOLENESS_MAX_XP;
			case COMPLETION -> COMPLETION_MAX_XP;
			case TRUE_IMMORTAL -> TRUE_IMMORTAL_MAX_XP;
			case GOLDEN_IMMORTAL -> GOLDEN_IMMORTAL_MAX_XP;
			case JADE_IMMORTAL -> JADE_IMMORTAL_MAX_XP;
			case ZENITH -> ZENITH_MAX_XP;
			default -> null;
		};
		if (arr != null) {
			double sum = 0;
			for (double value : arr) sum += value;
			return sum / arr.length;
		}
		// Realms not matched above, such as MORTAL, NIRVANA and DAO_ANCESTOR, get their single
		// fixed maximum. getMaxXp returns those before it reads the substage index.
		return getMaxXp(realm, CultivationSubstage.NONE);
	}

	/**
	 * Upper XP bound of the current stage. Fixed realms return their constants and condensation
	 * indexes its table by stage minus one. Substage realms index by getFoundationIndex, and any
	 * other realm falls back to the FOUNDATION table. Condensation stage 3 returns
	 * CONDENSATION_MAX_XP[2] = 98.
	 */
	public static double getMaxXp(CultivationRealm realm, CultivationSubstage substage) {
		if (realm == CultivationRealm.MORTAL) {
			return MORTAL_MAX_XP;
		}
		if (realm == CultivationRealm.NIRVANA) {
			return NIRVANA_MAX_XP;
		}
		if (realm == CultivationRealm.DAO_ANCESTOR) {
			return DAO_ANCESTOR_MAX_XP;
		}
		if (realm.isCondensation()) {
			int index = class_3532.method_15340(realm.getCondensationStage() - 1, 0, CONDENSATION_MAX_XP.length - 1);
			return CONDENSATION_MAX_XP[index];
		}
		int substageIndex = getFoundationIndex(substage);
		return switch (realm) {
			case FOUNDATION -> FOUNDATION_MAX_XP[substageIndex];
			case VIRTUOSO -> VIRTUOSO_MAX_XP[substageIndex];
			case NASCENT_SOUL -> NASCENT_SOUL_MAX_XP[substageIndex];
			case INCARNATION -> INCARNATION_MAX_XP[substageIndex];
			case VOIDBREAK -> VOIDBREAK_MAX_XP[substageIndex];
			case WHOLENESS -> WHOLENESS_MAX_XP[substageIndex];
			case COMPLETION -> COMPLETION_MAX_XP[substageIndex];
			case TRUE_IMMORTAL -> TRUE_IMMORTAL_MAX_XP[substageIndex];
			case GOLDEN_IMMORTAL -> GOLDEN_IMMORTAL_MAX_XP[substageIndex];
			case JADE_IMMORTAL -> JADE_IMMORTAL_MAX_XP[substageIndex];
			case ZENITH -> ZENITH_MAX_XP[substageIndex];
			default -> FOUNDATION_MAX_XP[substageIndex];
		};
	}

	/**
	 * XP per tick is the per-minute value divided by 1200; FOUNDATION MIDDLE gives 4347.8 / 1200,
	 * about 3.62. The lookup order and fallbacks match getMaxXp.
	 */
	public static double getPassiveXpPerTick(CultivationRealm realm, CultivationSubstage substage) {
		if (realm == CultivationRealm.MORTAL) {
			return MORTAL_XP_PER_MIN / TICKS_PER_MINUTE;
		}
		if (realm == CultivationRealm.NIRVANA) {
			return NIRVANA_XP_PER_MIN / TICKS_PER_MINUTE;
		}
		if (realm == CultivationRealm.DAO_ANCESTOR) {
			return DAO_ANCESTOR_XP_PER_MIN / TICKS_PER_MINUTE;
		}
		if (realm.isCondensation()) {
			int index = class_3532.method_15340(realm.getCondensationStage() - 1, 0, CONDENSATION_XP_PER_MIN.length - 1);
			return CONDENSATION_XP_PER_MIN[index] / TICKS_PER_MINUTE;
		}
		int substageIndex = getFoundationIndex(substage);
		return switch (realm) {
			case FOUNDATION -> FOUNDATION_XP_PER_MIN[substageIndex] / TICKS_PER_MINUTE;
			case VIRTUOSO -> VIRTUOSO_XP_PER_MIN[substageIndex] / TICKS_PER_MINUTE;
			case NASCENT_SOUL -> NASCENT_SOUL_XP_PER_MIN[substageIndex] / TICKS_PER_MINUTE;
			case INCARNATION -> INCARNATION_XP_PER_MIN[substageIndex] / TICKS_PER_MINUTE;
			case VOIDBREAK -> VOIDBREAK_XP_PER_MIN[substageIndex] / TICKS_PER_MINUTE;
			case WHOLENESS -> WHOLENESS_XP_PER_MIN[substageIndex] / TICKS_PER_MINUTE;
			case COMPLETION -> COMPLETION_XP_PER_MIN[substageIndex] / TICKS_PER_MINUTE;
			case TRUE_IMMORTAL -> TRUE_IMMORTAL_XP_PER_MIN[substageIndex] / TICKS_PER_MINUTE;
			case GOLDEN_IMMORTAL -> GOLDEN_IMMORTAL_XP_PER_MIN[substageIndex] / TICKS_PER_MINUTE;
			case JADE_IMMORTAL -> JADE_IMMORTAL_XP_PER_MIN[substageIndex] / TICKS_PER_MINUTE;
			case ZENITH -> ZENITH_XP_PER_MIN[substageIndex] / TICKS_PER_MINUTE;
			default -> FOUNDATION_XP_PER_MIN[substageIndex] / TICKS_PER_MINUTE;
		};
	}

	/**
	 * Lower XP bound of a stage, equal to the cap of the stage before it, so all stages form one
	 * continuous XP scale.
	 */
	public static double getStageMinXp(CultivationRealm realm, CultivationSubstage substage) {
		if (realm == CultivationRealm.MORTAL) {
			return 0.0;
		}
		if (realm == CultivationRealm.NIRVANA) {
			return NIRVANA_MIN_XP;
		}
		if (realm == CultivationRealm.DAO_ANCESTOR) {
			return DAO_ANCESTOR_MIN_XP;
		}
		if (realm.isCondensation()) {
			// Stage 1 starts at the MORTAL cap of 12; stage 3 starts at CONDENSATION_MAX_XP[1] =
			// 49, the cap of stage 2.
			int stage = class_3532.method_15340(realm.getCondensationStage(), 1, CONDENSATION_MAX_XP.length);
			return stage == 1 ? MORTAL_MAX_XP : CONDENSATION_MAX_XP[stage - 2];
		}
		int substageIndex = getFoundationIndex(substage);
		return switch (realm) {
			// EARLY starts at the previous realm's LATE cap; MIDDLE and LATE start at the cap of
			// the previous substage. FOUNDATION EARLY therefore starts at 100000 and MIDDLE at
			// 200000.
			case FOUNDATION -> substageIndex == 0 ? CONDENSATION_MAX_XP[CONDENSATION_MAX_XP.length - 1] : FOUNDATION_MAX_XP[substageIndex - 1];
			case VIRTUOSO -> substageIndex == 0 ? FOUNDATION_MAX_XP[FOUNDATION_MAX_XP.length - 1] : VIRTUOSO_MAX_XP[substageIndex - 1];
			case NASCENT_SOUL -> substageIndex == 0 ? VIRTUOSO_MAX_XP[VIRTUOSO_MAX_XP.length - 1] : NASCENT_SOUL_MAX_XP[substageIndex - 1];
			case INCARNATION -> substageIndex == 0 ? NASCENT_SOUL_MAX_XP[NASCENT_SOUL_MAX_XP.length - 1] : INCARNATION_MAX_XP[substageIndex - 1];
			case VOIDBREAK -> substageIndex == 0 ? INCARNATION_MAX_XP[INCARNATION_MAX_XP.length - 1] : VOIDBREAK_MAX_XP[substageIndex - 1];
			case WHOLENESS -> substageIndex == 0 ? VOIDBREAK_MAX_XP[VOIDBREAK_MAX_XP.length - 1] : WHOLENESS_MAX_XP[substageIndex - 1];
			case COMPLETION -> substageIndex == 0 ? WHOLENESS_MAX_XP[WHOLENESS_MAX_XP.length - 1] : COMPLETION_MAX_XP[substageIndex - 1];
			// TRUE_IMMORTAL EARLY starts at the NIRVANA cap instead of the COMPLETION LATE cap,
			// which places NIRVANA's one-XP span between them.
			case TRUE_IMMORTAL -> substageIndex == 0 ? NIRVANA_MAX_XP : TRUE_IMMORTAL_MAX_XP[substageIndex - 1];
			case GOLDEN_IMMORTAL -> substageIndex == 0 ? TRUE_IMMORTAL_MAX_XP[TRUE_IMMORTAL_MAX_XP.length - 1] : GOLDEN_IMMORTAL_MAX_XP[substageIndex - 1];
			case JADE_IMMORTAL -> substageIndex == 0 ? GOLDEN_IMMORTAL_MAX_XP[GOLDEN_IMMORTAL_MAX_XP.length - 1] : JADE_IMMORTAL_MAX_XP[substageIndex - 1];
			case ZENITH -> substageIndex == 0 ? JADE_IMMORTAL_MAX_XP[JADE_IMMORTAL_MAX_XP.length - 1] : ZENITH_MAX_XP[substageIndex - 1];
			// Unmatched realms start at 0.
			default -> 0.0;
		};
	}

	// Overflow ceiling: the stage minimum plus OVERFLOW_CAP_FRACTION of the
	// stage span.
	public static double getOverflowMaxXp(CultivationRealm realm, CultivationSubstage substage) {
		// Example, FOUNDATION EARLY: 100000 + (200000 - 100000) * 1.1 = 210000.
		double min = getStageMinXp(realm, substage);
		double max = getMaxXp(realm, substage);
		return min + (max - min) * OVERFLOW_CAP_FRACTION;
	}

	// Fraction-of-stage progress in real (un-stepped) terms. Can exceed 1.0 once
	// xp has crossed maxXp toward overflow.
	public static double getStageProgressFraction(CultivationRealm realm, CultivationSubstage substage, double xp) {
		double min = getStageMinXp(realm, substage);
		double max = getMaxXp(realm, substage);
		// A zero or inverted span, such as DAO_ANCESTOR's equal bounds, returns 0 instead of
		// dividing by zero.
		if (max <= min) {
			return 0.0;
		}
		// XP below the stage minimum gives 0, not a negative fraction; FOUNDATION EARLY at 150000
		// XP gives 0.5.
		return Math.max(0.0, (xp - min) / (max - min));
	}

	public static CultivationSubTier subTier(CultivationRealm realm, CultivationSubstage substage, double xp) {
		// Passes the unstepped fraction, which may exceed 1.0, to CultivationSubTier.fromProgress.
		return CultivationSubTier.fromProgress(getStageProgressFraction(realm, substage, xp));
	}

	/**
	 * Snaps XP down to a 5% mark of the stage span and returns it in XP units. For example,
	 * FOUNDATION EARLY at 137000 XP: progress is 0.37, floor(7.4) * 0.05 = 0.35, so the result is
	 * 100000 + 100000 * 0.35 = 135000. A zero span returns the minimum.
	 */
	public static double getSteppedStageValue(CultivationRealm realm, CultivationSubstage substage, double xp) {
		double minXp = getStageMinXp(realm, substage);
		double maxXp = getMaxXp(realm, substage);
		if (maxXp <= minXp) {
			return minXp;
		}
		double progress = class_3532.method_15350((xp - minXp) / (maxXp - minXp), 0.0, 1.0);
		double stepped = Math.floor(progress / PROGRESS_STEP) * PROGRESS_STEP;
		return minXp + (maxXp - minXp) * stepped;
	}

	/**
	 * Max qi is the stepped XP value times the multiplier, so it rises in the same 5% jumps; a
	 * negative multiplier yields 0.
	 */
	public static double getMaxQiForXp(CultivationRealm realm, CultivationSubstage substage, double xp, double multiplier) {
		return getSteppedStageValue(realm, substage, xp) * Math.max(0.0, multiplier);
	}

	/**
	 * Same formula as getMaxQiForXp, so with equal multipliers max sense equals max qi.
	 */
	public static double getMaxSenseForXp(CultivationRealm realm, CultivationSubstage substage, double xp, double multiplier) {
		return getSteppedStageValue(realm, substage, xp) * Math.max(0.0, multiplier);
	}

	public static double getQiRegenPerTick(double maxQi, boolean meditating) {
		// Zero or negative max qi regenerates nothing, which also keeps the result from going
		// negative.
		if (maxQi <= 0.0) {
			return 0.0;
		}
		double rate = meditating ? MEDITATION_QI_REGEN_RATE : PASSIVE_QI_REGEN_RATE;
		return maxQi * rate;
	}

	public static float getFlightSpeed(CultivationRealm realm, CultivationSubstage substage) {
		// NIRVANA and DAO_ANCESTOR are checked before hasSubstages, so they get 225 while other
		// realms without substages get 0.
		if (realm == CultivationRealm.NIRVANA) {
			return NIRVANA_FLIGHT_SPEED;
		}
		if (realm == CultivationRealm.DAO_ANCESTOR) {
			return DAO_ANCESTOR_FLIGHT_SPEED;
		}
		if (!realm.hasSubstages()) {
			return 0.0f;
		}
		int index = getFoundationIndex(substage);
		return switch (realm) {
			case FOUNDATION -> FOUNDATION_FLIGHT_SPEED[index];
			case VIRTUOSO -> VIRTUOSO_FLIGHT_SPEED[index];
			case NASCENT_SOUL -> NASCENT_SOUL_FLIGHT_SPEED[index];
			case INCARNATION -> INCARNATION_FLIGHT_SPEED[index];
			case VOIDBREAK -> VOIDBREAK_FLIGHT_SPEED[index];
			case WHOLENESS -> WHOLENESS_FLIGHT_SPEED[index];
			case COMPLETION -> COMPLETION_FLIGHT_SPEED[index];
			case TRUE_IMMORTAL -> TRUE_IMMORTAL_FLIGHT_SPEED[index];
			case GOLDEN_IMMORTAL -> GOLDEN_IMMORTAL_FLIGHT_SPEED[index];
			case JADE_IMMORTAL -> JADE_IMMORTAL_FLIGHT_SPEED[index];
			case ZENITH -> ZENITH_FLIGHT_SPEED[index];
			default -> 0.0f;
		};
	}

	public static double getSenseRadius(CultivationRealm realm, CultivationSubstage substage) {
		// Checked before hasSubstages for the same reason as in getFlightSpeed; other realms
		// without substages get radius 0.
		if (realm == CultivationRealm.NIRVANA) {
			return NIRVANA_SENSE_RADIUS;
		}
		if (realm == CultivationRealm.DAO_ANCESTOR) {
			return DAO_ANCESTOR_SENSE_RADIUS;
		}
		if (!realm.hasSubstages()) {
			return 0.0;
		}
		int index = getFoundationIndex(substage);
		return switch (realm) {
			case FOUNDATION -> FOUNDATION_SENSE_RADIUS[index];
			case VIRTUOSO -> VIRTUOSO_SENSE_RADIUS[index];
			case NASCENT_SOUL -> NASCENT_SOUL_SENSE_RADIUS[index];
			case INCARNATION -> INCARNATION_SENSE_RADIUS[index];
			case VOIDBREAK -> VOIDBREAK_SENSE_RADIUS[index];
			case WHOLENESS -> WHOLENESS_SENSE_RADIUS[index];
			case COMPLETION -> COMPLETION_SENSE_RADIUS[index];
			case TRUE_IMMORTAL -> TRUE_IMMORTAL_SENSE_RADIUS[index];
			case GOLDEN_IMMORTAL -> GOLDEN_IMMORTAL_SENSE_RADIUS[index];
			case JADE_IMMORTAL -> JADE_IMMORTAL_SENSE_RADIUS[index];
			case ZENITH -> ZENITH_SENSE_RADIUS[index];
			default -> 0.0;
		};
	}

	public static double getTotalHearts(CultivationRealm realm, CultivationSubstage substage) {
		if (realm == CultivationRealm.NIRVANA) {
			return NIRVANA_TOTAL_HEARTS;
		}
		if (realm == CultivationRealm.DAO_ANCESTOR) {
			return DAO_ANCESTOR_TOTAL_HEARTS;
		}
		if (!realm.hasSubstages()) {
			return BASE_TOTAL_HEARTS;
		}
		// Only the ZENITH branch uses this index; every other substage realm returns one value for
		// all its substages.
		int index = getFoundationIndex(substage);
		return switch (realm) {
			case FOUNDATION -> FOUNDATION_TOTAL_HEARTS;
			case VIRTUOSO -> VIRTUOSO_TOTAL_HEARTS;
			case NASCENT_SOUL -> NASCENT_SOUL_TOTAL_HEARTS;
			case INCARNATION -> INCARNATION_TOTAL_HEARTS;
			case VOIDBREAK -> VOIDBREAK_TOTAL_HEARTS;
			case WHOLENESS -> WHOLENESS_TOTAL_HEARTS;
			case COMPLETION -> COMPLETION_TOTAL_HEARTS;
			case TRUE_IMMORTAL -> TRUE_IMMORTAL_TOTAL_HEARTS;
			case GOLDEN_IMMORTAL -> GOLDEN_IMMORTAL_TOTAL_HEARTS;
			case JADE_IMMORTAL -> JADE_IMMORTAL_TOTAL_HEARTS;
			case ZENITH -> ZENITH_HEARTS[index];
			default -> BASE_TOTAL_HEARTS;
		};
	}

	public static double getTotalHealthPoints(CultivationRealm realm, CultivationSubstage substage) {
		// Two health points per heart: 14 hearts give 28.
		return getTotalHearts(realm, substage) * 2.0;
	}

	// DAO_ANCESTOR has no lifespan limit. getLifespanYears / getLifespanTicks
	// return Double.POSITIVE_INFINITY / Long.MAX_VALUE respectively.
	public static boolean isLifespanUnbounded(CultivationRealm realm) {
		return realm == CultivationRealm.DAO_ANCESTOR;
	}

	/**
	 * Base lifespan per realm, ignoring substage; unmatched realms fall back to the MORTAL 100
	 * years.
	 */
	public static double getLifespanYears(CultivationRealm realm) {
		if (isLifespanUnbounded(realm)) {
			return Double.POSITIVE_INFINITY;
		}
		if (realm == CultivationRealm.MORTAL) {
			return MORTAL_LIFESPAN;
		}
		if (realm.isCondensation()) {
			return CONDENSATION_LIFESPAN;
		}
		return switch (realm) {
			case FOUNDATION -> FOUNDATION_LIFESPAN;
			case VIRTUOSO -> VIRTUOSO_LIFESPAN;
			case NASCENT_SOUL -> NASCENT_SOUL_LIFESPAN;
			case INCARNATION -> INCARNATION_LIFESPAN;
			case VOIDBREAK -> VOIDBREAK_LIFESPAN;
			case WHOLENESS -> WHOLENESS_LIFESPAN;
			case COMPLETION -> COMPLETION_LIFESPAN;
			case TRUE_IMMORTAL -> TRUE_IMMORTAL_LIFESPAN;
			case GOLDEN_IMMORTAL -> GOLDEN_IMMORTAL_LIFESPAN;
			case JADE_IMMORTAL -> JADE_IMMORTAL_LIFESPAN;
			case ZENITH -> ZENITH_LIFESPAN;
			case NIRVANA -> NIRVANA_LIFESPAN;
			default -> MORTAL_LIFESPAN;
		};
	}

	public static double getLifespanYears(CultivationRealm realm, CultivationSubstage substage) {
		double base = getLifespanYears(realm);
		// A null or NONE substage returns the base before any switch on substage, so this overload
		// accepts null where the others would not.
		if (Double.isInfinite(base) || realm == CultivationRealm.MORTAL || realm.isCondensation() || !realm.hasSubstages() || substage == null || substage.isNone()) {
			return base;
		}

		// Lifespan grows through the substages: EARLY keeps the realm's base,
		// MIDDLE and LATE move one and two thirds of the way toward the next
		// realm's base lifespan.
		double nextCap = getLifespanYears(realm.nextRealm());
		if (Double.isInfinite(nextCap) || nextCap <= base) {
			return base;
		}

		// EARLY and any other substage take fraction 0, keeping the base.
		double fraction = switch (substage) {
			case MIDDLE -> 0.3333333333333333;
			case LATE -> 0.6666666666666666;
			default -> 0.0;
		};
		return base + (nextCap - base) * fraction;
	}

	public static long getLifespanTicks(CultivationRealm realm) {
		double years = getLifespanYears(realm);
		if (Double.isInfinite(years)) {
			return Long.MAX_VALUE;
		}
		// The cast truncates toward zero; 150 years give 375000 ticks.
		return (long) (years * TICKS_PER_CULTIVATION_YEAR);
	}

	public static long getLifespanTicks(CultivationRealm realm, CultivationSubstage substage) {
		// Substage-aware counterpart of getLifespanTicks(realm), with the same infinity handling
		// and truncation.
		double years = getLifespanYears(realm, substage);
		if (Double.isInfinite(years)) {
			return Long.MAX_VALUE;
		}
		return (long) (years * TICKS_PER_CULTIVATION_YEAR);
	}

	public static double ticksToYears(long ticks) {
		// Divides as a double, so 3750 ticks give 1.5 years.
		return ticks / (double) TICKS_PER_CULTIVATION_YEAR;
	}

	public static long yearsToTicks(double years) {
		// Negative years count as 0, and the cast truncates: 1.0001 years give 2500 ticks.
		return (long) (Math.max(0.0, years) * TICKS_PER_CULTIVATION_YEAR);
	}

	public static double getDamageDealtMultiplier(CultivationRealm realm) {
		int tier = class_3532.method_15340(realm.getMajorTier(), 0, MAX_MAJOR_TIER);
		// Grows geometrically: tier 0 gives 1, tier 7 gives 20^0.5 (about 4.47) and tier 14 gives
		// 20.
		return Math.pow(DAMAGE_DEALT_MAX_MULT, tier / (double) MAX_MAJOR_TIER);
	}

	public static double getDamageTakenMultiplier(CultivationRealm realm) {
		int tier = class_3532.method_15340(realm.getMajorTier(), 0, MAX_MAJOR_TIER);
		// Shrinks geometrically: tier 0 gives 1, tier 7 about 0.316 and tier 14 gives 0.1.
		return Math.pow(DAMAGE_TAKEN_MIN_MULT, tier / (double) MAX_MAJOR_TIER);
	}

	public static double clampChance(double chance) {
		return class_3532.method_15350(chance, 0.05, 0.95);
	}

	public static double clampFlightSpeedRatio(double ratio) {
		return class_3532.method_15350(ratio, MIN_FLIGHT_SPEED_RATIO, 1.0);
	}

	public static double getMinFlightSpeedRatio() {
		return MIN_FLIGHT_SPEED_RATIO;
	}

	// Cost per tick is (FLIGHT_QI_BASE + FLIGHT_QI_TIER_QUAD * tier^2) scaled
	// linearly by the clamped speed ratio.
	public static double getFlightQiCostPerTick(int realmTier, double speedRatio) {
		double ratio = clampFlightSpeedRatio(speedRatio);
		// Negative tiers count as 0. Example: tier 4 at ratio 0.5 costs (4 + 0.25 * 16) * 0.5 = 4
		// qi per tick.
		int tier = Math.max(0, realmTier);
		double base = FLIGHT_QI_BASE + FLIGHT_QI_TIER_QUAD * tier * tier;
		return base * ratio;
	}

	public static double getFlightQiCostPerTick(int realmTier, double speedRatio, boolean travel) {
		double cost = getFlightQiCostPerTick(realmTier, speedRatio);
		// Non-travel flight pays 35% of the travel cost: the 4 qi example becomes 1.4.
		return travel ? cost : cost * COMBAT_FLIGHT_QI_FRACTION;
	}

	public static boolean canVoidStep(CultivationRealm realm) {
		// Compares major tiers, so any realm whose tier is at least NASCENT_SOUL's qualifies.
		return realm.getMajorTier() >= CultivationRealm.NASCENT_SOUL.getMajorTier();
	}

	public static double getVoidStepQiCost(CultivationRealm realm) {
		// Negative tiers count as 0; tier 5 costs 35 + 12 * 5 = 95 qi.
		int tier = Math.max(0, realm.getMajorTier());
		return VOID_STEP_QI_BASE + VOID_STEP_QI_PER_TIER * tier;
	}

	public static int getVoidStepCooldownTicks() {
		return VOID_STEP_COOLDOWN_TICKS;
	}

	// Quick Teleport is available from COMPLETION upward, including NIRVANA and
	// DAO_ANCESTOR. The target distance is computed separately.
	public static boolean canTeleport(CultivationRealm realm) {
		return switch (realm) {
			case COMPLETION, TRUE_IMMORTAL, GOLDEN_IMMORTAL, JADE_IMMORTAL, ZENITH, NIRVANA, DAO_ANCESTOR -> true;
			default -> false;
		};
	}

	// logScale = 1 + log10(maxQi / 1e11). Yields 1 at the WHOLENESS reference,
	// 2 at 1e12, 3 at 1e13, etc. Clamped to a >=1 floor so lower-qi players
	// still get the full flight-speed distance. The result is capped by
	// TELEPORT_MAX_DISTANCE.
	public static double getTeleportDistance(double chosenFlightSpeedBps, double maxQi) {
		// Negative speeds count as 0, and any non-positive speed gives distance 0 whatever the qi.
		double speed = Math.max(0.0, chosenFlightSpeedBps);
		if (speed <= 0.0) {
			return 0.0;
		}
		// Example: speed 225 with 1e13 max qi gives 1 + log10(100) = 3, so 675. At 1e9 qi the
		// ratio is floored at 1, giving 225. Speed 4000 at 1e13 would be 12000 and is capped at
		// 10000.
		double mult = 1.0 + Math.log10(Math.max(1.0, maxQi / TELEPORT_QI_REFERENCE));
		return Math.min(TELEPORT_MAX_DISTANCE, speed * mult);
	}

	// The teleport cost is a fixed fraction of the current qi.
	public static double getTeleportQiCost(double currentQi) {
		// Negative qi costs nothing; 2000 current qi costs 100.
		return Math.max(0.0, currentQi) * TELEPORT_QI_COST_FRACTION;
	}

	public static int getTeleportCooldownTicks() {
		return TELEPORT_COOLDOWN_TICKS;
	}

	/**
	 * Maps EARLY, MIDDLE and LATE to 0, 1 and 2, and every other substage, including NONE, to 0.
	 * Switching on a null enum throws NullPointerException, so callers must pass a non-null
	 * substage.
	 */
	private static int getFoundationIndex(CultivationSubstage substage) {
		return switch (substage) {
			case EARLY -> 0;
			case MIDDLE -> 1;
			case LATE -> 2;
			default -> 0;
		};
	}
}
