/*
 * Defines a fixed ladder of 35 mob tiers. Each tier pairs its number with a display name, a
 * benchmark cultivation realm and substage, a label color and the loot tier of the core it drops.
 * fromTier turns a tier number back into a constant by position, and fromPlayerRealm maps a
 * player's realm and substage to a constant. MobCoreDrops reads tier() for the drop chance and
 * lootTier() to choose the core, so changing either value changes the drop odds or which core
 * falls.
 */
package peltavex.immortality.mob;

import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.cultivation.CultivationSubstage;

import net.minecraft.class_124;

/**
 * 35-tier mob realm ladder. Each tier carries a display name, a benchmark
 * cultivation realm/substage, a color for the tier label and the tier of
 * monster core it drops.
 */
public enum MobRealm {
    /**
     * Constants are listed in tier order, with tier equal to ordinal plus one; fromTier indexes
     * values() by tier - 1, so reordering or inserting a constant changes which constant a tier
     * number resolves to.
     */
    R1(1, "Condensation",          CultivationRealm.CONDENSATION_I,   CultivationSubstage.NONE,   class_124.field_1080, 1),
    R2(2, "Foundation Early",      CultivationRealm.FOUNDATION,       CultivationSubstage.EARLY,  class_124.field_1080, 2),
    R3(3, "Foundation Middle",     CultivationRealm.FOUNDATION,       CultivationSubstage.MIDDLE, class_124.field_1080, 3),
    R4(4, "Foundation Late",       CultivationRealm.FOUNDATION,       CultivationSubstage.LATE,   class_124.field_1068, 4),

    R5(5, "Virtuoso Early",        CultivationRealm.VIRTUOSO,         CultivationSubstage.EARLY,  class_124.field_1060, 5),
    R6(6, "Virtuoso Middle",       CultivationRealm.VIRTUOSO,         CultivationSubstage.MIDDLE, class_124.field_1060, 6),
    R7(7, "Virtuoso Late",         CultivationRealm.VIRTUOSO,         CultivationSubstage.LATE,   class_124.field_1077, 7),

    R8(8,  "Nascent Soul Early",     CultivationRealm.NASCENT_SOUL,     CultivationSubstage.EARLY,  class_124.field_1075, 8),
    R9(9,  "Nascent Soul Middle",    CultivationRealm.NASCENT_SOUL,     CultivationSubstage.MIDDLE, class_124.field_1075, 9),
    R10(10,"Nascent Soul Late",      CultivationRealm.NASCENT_SOUL,     CultivationSubstage.LATE,   class_124.field_1062, 10),

    R11(11,"Incarnation Early",      CultivationRealm.INCARNATION,      CultivationSubstage.EARLY,  class_124.field_1076, 11),
    /**
     * From here a realm's three substages share one loot tier: R11–R13 all use 11, and each later
     * realm adds one, reaching 19 at R35; below R11 the loot tier equals the tier.
     */
    R12(12,"Incarnation Middle",     CultivationRealm.INCARNATION,      CultivationSubstage.MIDDLE, class_124.field_1076, 11),
    R13(13,"Incarnation Late",       CultivationRealm.INCARNATION,      CultivationSubstage.LATE,   class_124.field_1064, 11),

    R14(14,"Voidbreak Early",        CultivationRealm.VOIDBREAK,        CultivationSubstage.EARLY,  class_124.field_1061, 12),
    R15(15,"Voidbreak Middle",       CultivationRealm.VOIDBREAK,        CultivationSubstage.MIDDLE, class_124.field_1061, 12),
    R16(16,"Voidbreak Late",         CultivationRealm.VOIDBREAK,        CultivationSubstage.LATE,   class_124.field_1079, 12),

    R17(17,"Wholeness Early",        CultivationRealm.WHOLENESS,        CultivationSubstage.EARLY,  class_124.field_1065, 13),
    R18(18,"Wholeness Middle",       CultivationRealm.WHOLENESS,        CultivationSubstage.MIDDLE, class_124.field_1065, 13),
    R19(19,"Wholeness Late",         CultivationRealm.WHOLENESS,        CultivationSubstage.LATE,   class_124.field_1065, 13),

    R20(20,"Completion Early",       CultivationRealm.COMPLETION,       CultivationSubstage.EARLY,  class_124.field_1054, 14),
    R21(21,"Completion Middle",      CultivationRealm.COMPLETION,       CultivationSubstage.MIDDLE, class_124.field_1054, 14),
    R22(22,"Completion Late",        CultivationRealm.COMPLETION,       CultivationSubstage.LATE,   class_124.field_1054, 14),

    R23(23,"True Immortal Early",    CultivationRealm.TRUE_IMMORTAL,    CultivationSubstage.EARLY,  class_124.field_1075, 15),
    R24(24,"True Immortal Middle",   CultivationRealm.TRUE_IMMORTAL,    CultivationSubstage.MIDDLE, class_124.field_1075, 15),
    R25(25,"True Immortal Late",     CultivationRealm.TRUE_IMMORTAL,    CultivationSubstage.LATE,   class_124.field_1075, 15),

    R26(26,"Golden Immortal Early",  CultivationRealm.GOLDEN_IMMORTAL,  CultivationSubstage.EARLY,  class_124.field_1065, 16),
    R27(27,"Golden Immortal Middle", CultivationRealm.GOLDEN_IMMORTAL,  CultivationSubstage.MIDDLE, class_124.field_1065, 16),
    R28(28,"Golden Immortal Late",   CultivationRealm.GOLDEN_IMMORTAL,  CultivationSubstage.LATE,   class_124.field_1065, 16),

    R29(29,"Jade Immortal Early",    CultivationRealm.JADE_IMMORTAL,    CultivationSubstage.EARLY,  class_124.field_1060, 17),
    R30(30,"Jade Immortal Middle",   CultivationRealm.JADE_IMMORTAL,    CultivationSubstage.MIDDLE, class_124.field_1060, 17),
    R31(31,"Jade Immortal Late",     CultivationRealm.JADE_IMMORTAL,    CultivationSubstage.LATE,   class_124.field_1077, 17),

    R32(32,"Zenith Early",           CultivationRealm.ZENITH,           CultivationSubstage.EARLY,  class_124.field_1076, 18),
    R33(33,"Zenith Middle",          CultivationRealm.ZENITH,           CultivationSubstage.MIDDLE, class_124.field_1076, 18),
    R34(34,"Zenith Late",            CultivationRealm.ZENITH,           CultivationSubstage.LATE,   class_124.field_1064, 18),

    /**
     * R35 holds the highest loot tier, 19, which gives the largest index (18) that MobCoreDrops
     * uses into its core array.
     */
    R35(35,"Dao Ancestor",           CultivationRealm.DAO_ANCESTOR,     CultivationSubstage.NONE,   class_124.field_1061, 19);

    /**
     * Runs 1 to 35 and always matches the constant's position plus one.
     */
    private final int tier;
    private final String displayName;
    private final CultivationRealm benchmarkRealm;
    private final CultivationSubstage benchmarkSubstage;
    private final class_124 color;
    /**
     * 1-based loot tier, 1 to 19; MobCoreDrops subtracts one to index the core array, so a value
     * of 0 would fall out of range.
     */
    private final int lootTier;

    MobRealm(int tier,
             String displayName,
             CultivationRealm benchmarkRealm,
             CultivationSubstage benchmarkSubstage,
             class_124 color,
             int lootTier) {
        this.tier = tier;
        this.displayName = displayName;
        this.benchmarkRealm = benchmarkRealm;
        this.benchmarkSubstage = benchmarkSubstage;
        this.color = color;
        this.lootTier = lootTier;
    }

    public int tier() { return tier; }
    public String displayName() { return displayName; }
    public CultivationRealm benchmarkRealm() { return benchmarkRealm; }
    public CultivationSubstage benchmarkSubstage() { return benchmarkSubstage; }
    public class_124 color() { return color; }
    public int lootTier() { return lootTier; }

    /**
     * Clamps the number into 1..35 before indexing, so out-of-range input never throws: tier 0 or
     * -5 gives R1, tier 40 gives R35, and tier 12 gives R12.
     */
    public static MobRealm fromTier(int tier) {
        int clamped = Math.max(1, Math.min(values().length, tier));
        return values()[clamped - 1];
    }

    /**
     * Map the player's current {@link CultivationRealm}/{@link CultivationSubstage}
     * pair onto the matching mob-realm tier. Mortal and all Condensation
     * stages map to R1.
     */
    public static MobRealm fromPlayerRealm(CultivationRealm realm, CultivationSubstage substage) {
        // A null realm falls back to the lowest tier rather than failing.
        if (realm == null) return R1;
        // The outer and inner switches are expressions with no default, so every CultivationRealm
        // and CultivationSubstage constant must have a case; adding a constant to either enum
        // stops this from compiling until it is mapped here. A null substage that reaches an inner
        // switch throws NullPointerException.
        return switch (realm) {
            // Substage is never read for these realms, so a null substage is harmless here, unlike
            // in the inner switches below.
            case MORTAL,
                 CONDENSATION_I, CONDENSATION_II, CONDENSATION_III, CONDENSATION_IV,
                 CONDENSATION_V, CONDENSATION_VI, CONDENSATION_VII, CONDENSATION_VIII,
                 CONDENSATION_IX, CONDENSATION_X, CONDENSATION_XI, CONDENSATION_XII,
                 CONDENSATION_XIII -> R1;

            case FOUNDATION -> switch (substage) {
                // NONE is treated the same as EARLY, so a realm given without a substage lands on
                // that realm's lowest tier; the same pairing repeats for every realm below.
                case EARLY, NONE -> R2;
                case MIDDLE -> R3;
                case LATE -> R4;
            };
            case VIRTUOSO -> switch (substage) {
                case EARLY, NONE -> R5;
                case MIDDLE -> R6;
                case LATE -> R7;
            };
            case NASCENT_SOUL -> switch (substage) {
                case EARLY, NONE -> R8;
                case MIDDLE -> R9;
                case LATE -> R10;
            };
            case INCARNATION -> switch (substage) {
                case EARLY, NONE -> R11;
                case MIDDLE -> R12;
                case LATE -> R13;
            };
            case VOIDBREAK -> switch (substage) {
                case EARLY, NONE -> R14;
                case MIDDLE -> R15;
                case LATE -> R16;
            };
            case WHOLENESS -> switch (substage) {
                case EARLY, NONE -> R17;
                case MIDDLE -> R18;
                case LATE -> R19;
            };
            case COMPLETION -> switch (substage) {
                case EARLY, NONE -> R20;
                case MIDDLE -> R21;
                case LATE -> R22;
            };
            // NIRVANA has no tier of its own and, whatever the substage, maps to R22, the same
            // tier as Completion Late, so the ladder goes straight from R22 to True Immortal's
            // R23.
            case NIRVANA -> R22;
            case TRUE_IMMORTAL -> switch (substage) {
                case EARLY, NONE -> R23;
                case MIDDLE -> R24;
                case LATE -> R25;
            };
            case GOLDEN_IMMORTAL -> switch (substage) {
                case EARLY, NONE -> R26;
                case MIDDLE -> R27;
                case LATE -> R28;
            };
            case JADE_IMMORTAL -> switch (substage) {
                case EARLY, NONE -> R29;
                case MIDDLE -> R30;
                case LATE -> R31;
            };
            case ZENITH -> switch (substage) {
                case EARLY, NONE -> R32;
                case MIDDLE -> R33;
                case LATE -> R34;
            };
            // DAO_ANCESTOR, like Condensation, skips the substage and takes the top tier, matching
            // R35's NONE benchmark.
            case DAO_ANCESTOR -> R35;
        };
    }
}
