/*
 * Holds the fixed sequence of tribulation phases for a breakthrough into each realm, with one enum
 * constant per target realm. Each constant bundles a display name, its target realm and an ordered
 * list of TribulationPhase records, each with a flag set from TribulationPhase.flags. After every
 * constant is built, a static initializer fills an EnumMap so that forTarget can find a profile
 * from its target realm. totalDurationTicks adds up the phases' own durations. Apart from that
 * one-time filling of the lookup map, nothing here changes after class initialization.
 */
package peltavex.immortality.cultivation;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import peltavex.immortality.cultivation.TribulationPhase.Flag;
import net.minecraft.class_1299;

/**
 * Fixed tribulation profiles for each breakthrough target realm.
 * All parameters are fixed constants.
 */
public enum TribulationProfile {

        /**
         * Within each list, the order written here is the only phase order the profile records.
         * Across profiles, the FinalStrike float argument rises from 16.0F here through 28, 42,
         * 60, 85, 240, 310, 420 and 550 to 730.0F in the last constant.
         */
        FOUNDATION_TO_VIRTUOSO("First True Heavenly Tribulation", CultivationRealm.VIRTUOSO, List.of(
                        new TribulationPhase.Pause("Qi Disturbance", 600,
                                        TribulationPhase.flags(Flag.HEARTBEAT, Flag.WIND_PARTICLES, Flag.SPARK_ARCS,
                                                        Flag.QI_DRAIN)),
                        new TribulationPhase.BoltBarrage("Three Mortal Lightning Strikes", 3, 100, 5.0F,
                                        TribulationPhase.flags(Flag.BLINDNESS_BRIEF)),
                        new TribulationPhase.BoltBarrage("Seven Heavenly Bolts", 7, 60, 10.0F,
                                        TribulationPhase.flags(Flag.IGNITE_GROUND, Flag.KNOCKBACK)),
                        new TribulationPhase.FinalStrike("Foundation Severing Lightning", 16.0F,
                                        TribulationPhase.flags(Flag.WHITE_FLASH, Flag.KNOCKBACK)))),

        /**
         * Has five phases, and a PassiveDrain sits between the two BoltBarrage entries. ANTI_HEAL
         * appears in the opening Pause and again in the second barrage.
         */
        VIRTUOSO_TO_NASCENT_SOUL("First Major Tribulation", CultivationRealm.NASCENT_SOUL, List.of(
                        new TribulationPhase.Pause("Heavenly Suppression", 900,
                                        TribulationPhase.flags(Flag.HEARTBEAT, Flag.WHISPERS, Flag.ANTI_HEAL)),
                        new TribulationPhase.BoltBarrage("Nine Violet Lightning Strikes", 9, 80, 7.0F,
                                        TribulationPhase.flags(Flag.IGNITE_GROUND, Flag.ARMOR_DAMAGE)),
                        new TribulationPhase.PassiveDrain("Soul Pressure", 600, 1.0F,
                                        TribulationPhase.flags(Flag.AUDIO_DISTORTION, Flag.QI_DRAIN)),
                        new TribulationPhase.BoltBarrage("Four Heavenly Punishment Bolts", 4, 80, 16.0F,
                                        TribulationPhase.flags(Flag.ANTI_HEAL, Flag.IGNITE_GROUND)),
                        new TribulationPhase.FinalStrike("Nascent Soul Birth Lightning", 28.0F,
                                        TribulationPhase.flags(Flag.WHITE_FLASH, Flag.KNOCKBACK)))),

        /**
         * This list opens with a BoltBarrage rather than a Pause. Only this constant and the two
         * that target WHOLENESS and COMPLETION start without a Pause.
         */
        NASCENT_SOUL_TO_INCARNATION("Tribulation of the Dao Heart", CultivationRealm.INCARNATION, List.of(
                        new TribulationPhase.BoltBarrage("Twelve Azure Bolts", 12, 60, 10.0F,
                                        TribulationPhase.flags(Flag.CHAIN_LIGHTNING, Flag.KNOCKBACK)),
                        new TribulationPhase.PassiveDrain("Heavenly Wind Tribulation", 1200, 2.0F,
                                        TribulationPhase.flags(Flag.WIND_PARTICLES, Flag.GRAVITY_DRIFT)),
                        new TribulationPhase.BoltBarrage("Five Element Punishment", 5, 60, 24.0F,
                                        TribulationPhase.flags(Flag.IGNITE_GROUND, Flag.KNOCKBACK, Flag.ANTI_HEAL)),
                        new TribulationPhase.FinalStrike("Dao Seal Lightning", 42.0F,
                                        TribulationPhase.flags(Flag.WHITE_FLASH, Flag.KNOCKBACK)))),

        /**
         * FAKE_TELEPORT, REALITY_FLICKER and GRAVITY_DRIFT each recur across several phases of
         * this list, so clearing a flag from one phase does not remove that flag from the profile
         * as a whole.
         */
        INCARNATION_TO_VOIDBREAK("Tribulation of Spatial Rejection", CultivationRealm.VOIDBREAK, List.of(
                        new TribulationPhase.Pause("Spatial Instability", 900,
                                        TribulationPhase.flags(Flag.FAKE_TELEPORT, Flag.REALITY_FLICKER,
                                                        Flag.GRAVITY_DRIFT)),
                        new TribulationPhase.BoltBarrage("Eight Spatial Lightning Strikes", 8, 80, 14.0F,
                                        TribulationPhase.flags(Flag.FAKE_TELEPORT, Flag.IGNITE_GROUND)),
                        new TribulationPhase.PassiveDrain("Void Collapse", 800, 4.0F,
                                        TribulationPhase.flags(Flag.REALITY_FLICKER, Flag.GRAVITY_DRIFT)),
                        new TribulationPhase.BoltBarrage("Black Heavenly Punishment", 3, 80, 38.0F,
                                        TribulationPhase.flags(Flag.ANTI_HEAL, Flag.REVIVE_BLOCK)),
                        new TribulationPhase.FinalStrike("Spatial Annihilation", 60.0F,
                                        TribulationPhase.flags(Flag.WHITE_FLASH, Flag.KNOCKBACK,
                                                        Flag.REALITY_FLICKER)))),

        /**
         * The BeastSummon phase takes a list of three class_1299 constants and a 0.10F argument.
         * The NIRVANA_TO_TRUE_IMMORTAL summon reuses field_6078 and field_6134 from this list and
         * adds two more.
         */
        VOIDBREAK_TO_WHOLENESS("Tribulation of Suppression", CultivationRealm.WHOLENESS, List.of(
                        new TribulationPhase.BoltBarrage("36 Heavenly Bolts", 36, 20, 20.0F,
                                        TribulationPhase.flags(Flag.IGNITE_GROUND, Flag.KNOCKBACK)),
                        new TribulationPhase.BeastSummon("Tribulation Beast Manifestation", 600,
                                        List.of(class_1299.field_6134, class_1299.field_6059, class_1299.field_6078),
                                        0.10F,
                                        TribulationPhase.flags(Flag.WHISPERS, Flag.BEAST_BONUS)),
                        new TribulationPhase.PassiveDrain("Yin Fire Tribulation", 600, 6.0F,
                                        TribulationPhase.flags(Flag.BLACK_FIRE, Flag.ANTI_HEAL)),
                        new TribulationPhase.FinalStrike("Heaven Splitting Lightning", 85.0F,
                                        TribulationPhase.flags(Flag.WHITE_FLASH, Flag.KNOCKBACK,
                                                        Flag.REVIVE_BLOCK)))),

        /**
         * This is the only profile whose last phase is a BoltBarrage instead of a FinalStrike. Any
         * reader of the last phase therefore gets a BoltBarrage here, and this is the only
         * FinalStrike threshold the rising sequence skips.
         */
        WHOLENESS_TO_COMPLETION("Tribulation of Eradication", CultivationRealm.COMPLETION, List.of(
                        new TribulationPhase.BoltBarrage("81 Heavenly Strikes", 81, 20, 6.0F,
                                        TribulationPhase.flags(Flag.IGNITE_GROUND, Flag.KNOCKBACK)),
                        new TribulationPhase.PassiveDrain("Heavenly Judgment Domain", 1200, 4.0F,
                                        TribulationPhase.flags(Flag.BLACK_FIRE, Flag.ANTI_HEAL, Flag.REVIVE_BLOCK)),
                        new TribulationPhase.Pause("Heart Demon Catastrophe", 600,
                                        TribulationPhase.flags(Flag.HEART_DEMON_INTENSE, Flag.WHISPERS,
                                                        Flag.AUDIO_DISTORTION)),
                        new TribulationPhase.BoltBarrage("Ninefold Heavenly Execution", 9, 14, 32.0F,
                                        TribulationPhase.flags(Flag.WHITE_FLASH, Flag.REVIVE_BLOCK,
                                                        Flag.ANTI_HEAL)))),

        /**
         * With seven phases, this is the longest list, including two Pause entries and a
         * BeastSummon with four class_1299 constants. It targets TRUE_IMMORTAL, and no constant
         * targets NIRVANA, so forTarget(NIRVANA) returns null.
         */
        NIRVANA_TO_TRUE_IMMORTAL("Heavenly Ascension Tribulation", CultivationRealm.TRUE_IMMORTAL, List.of(
                        new TribulationPhase.Pause("Heaven's Decree", 1200,
                                        TribulationPhase.flags(Flag.WHISPERS, Flag.ANTI_HEAL, Flag.AUDIO_DISTORTION,
                                                        Flag.HEART_DEMON_INTENSE)),
                        new TribulationPhase.BoltBarrage("Three Hundred Ascension Bolts", 300, 20, 4.0F,
                                        TribulationPhase.flags(Flag.IGNITE_GROUND, Flag.ARMOR_DAMAGE,
                                                        Flag.BLINDNESS_BRIEF, Flag.KARMA_BONUS)),
                        new TribulationPhase.BeastSummon("Ascension Beasts", 800,
                                        List.of(class_1299.field_6119, class_1299.field_6147, class_1299.field_6078,
                                                        class_1299.field_6134),
                                        0.10F, TribulationPhase.flags(Flag.WHISPERS, Flag.BEAST_BONUS)),
                        new TribulationPhase.PassiveDrain("Soul Forging Fire", 1800, 3.0F,
                                        TribulationPhase.flags(Flag.BLACK_FIRE, Flag.ANTI_HEAL, Flag.KARMA_BONUS,
                                                        Flag.REVIVE_BLOCK)),
                        new TribulationPhase.Pause("Dao Heart Catharsis", 1800,
                                        TribulationPhase.flags(Flag.HEART_DEMON_INTENSE, Flag.WHISPERS,
                                                        Flag.AUDIO_DISTORTION, Flag.FAKE_TELEPORT)),
                        new TribulationPhase.BoltBarrage("Nine Heavenly Punishments", 9, 34, 52.0F,
                                        TribulationPhase.flags(Flag.WHITE_FLASH, Flag.ANTI_HEAL, Flag.REVIVE_BLOCK,
                                                        Flag.IGNITE_GROUND)),
                        new TribulationPhase.FinalStrike("Mortal Severing Ascension Lightning", 240.0F,
                                        TribulationPhase.flags(Flag.WHITE_FLASH, Flag.KNOCKBACK, Flag.REVIVE_BLOCK,
                                                        Flag.REALITY_FLICKER)))),

        /**
         * Follows the four-phase shape Pause, BoltBarrage, PassiveDrain, FinalStrike. The
         * constants targeting JADE_IMMORTAL and ZENITH use the same shape.
         */
        TRUE_IMMORTAL_TO_GOLDEN_IMMORTAL("Immortal Suppression Tribulation", CultivationRealm.GOLDEN_IMMORTAL,
                        List.of(
                                        new TribulationPhase.Pause("Aurora Suppression", 800,
                                                        TribulationPhase.flags(Flag.WHISPERS, Flag.ANTI_HEAL,
                                                                        Flag.AUDIO_DISTORTION)),
                                        new TribulationPhase.BoltBarrage("Heavenly Chains", 12, 40, 52.0F,
                                                        TribulationPhase.flags(Flag.IGNITE_GROUND, Flag.ANTI_HEAL,
                                                                        Flag.REVIVE_BLOCK)),
                                        new TribulationPhase.PassiveDrain("Time Distortion", 800, 14.0F,
                                                        TribulationPhase.flags(Flag.REALITY_FLICKER, Flag.BLACK_FIRE)),
                                        new TribulationPhase.FinalStrike("Heavenly Seal Lightning", 310.0F,
                                                        TribulationPhase.flags(Flag.WHITE_FLASH, Flag.KNOCKBACK,
                                                                        Flag.REVIVE_BLOCK)))),

        GOLDEN_IMMORTAL_TO_JADE_IMMORTAL("Law Destruction Tribulation", CultivationRealm.JADE_IMMORTAL, List.of(
                        new TribulationPhase.Pause("Heavenly Eyes Open", 600,
                                        TribulationPhase.flags(Flag.WHISPERS, Flag.REALITY_FLICKER, Flag.ANTI_HEAL)),
                        new TribulationPhase.BoltBarrage("Anti-Resurrection Lightning", 16, 40, 52.0F,
                                        TribulationPhase.flags(Flag.REVIVE_BLOCK, Flag.ANTI_HEAL, Flag.BLACK_FIRE)),
                        new TribulationPhase.PassiveDrain("Heavenly Seal", 1000, 14.0F,
                                        TribulationPhase.flags(Flag.REALITY_FLICKER, Flag.KARMA_BONUS)),
                        new TribulationPhase.FinalStrike("Jade Severing Lightning", 420.0F,
                                        TribulationPhase.flags(Flag.WHITE_FLASH, Flag.KNOCKBACK,
                                                        Flag.REVIVE_BLOCK)))),

        JADE_IMMORTAL_TO_ZENITH("Karma Tribulation", CultivationRealm.ZENITH, List.of(
                        new TribulationPhase.Pause("Crimson Skies", 600,
                                        TribulationPhase.flags(Flag.WHISPERS, Flag.AUDIO_DISTORTION, Flag.ANTI_HEAL)),
                        new TribulationPhase.BoltBarrage("Causality Strikes", 18, 30, 68.0F,
                                        TribulationPhase.flags(Flag.IGNITE_GROUND, Flag.KARMA_BONUS,
                                                        Flag.REVIVE_BLOCK)),
                        new TribulationPhase.PassiveDrain("Delayed Fate", 1000, 18.0F,
                                        TribulationPhase.flags(Flag.BLACK_FIRE, Flag.KARMA_BONUS,
                                                        Flag.REALITY_FLICKER)),
                        new TribulationPhase.FinalStrike("Zenith Karma Lightning", 550.0F,
                                        TribulationPhase.flags(Flag.WHITE_FLASH, Flag.KNOCKBACK,
                                                        Flag.REVIVE_BLOCK)))),

        /**
         * Has five phases, with a Pause before each of its two BoltBarrage entries. The comma
         * before the closing semicolon is legal enum syntax, and new constants must go before that
         * semicolon.
         */
        ZENITH_TO_DAO_ANCESTOR("Final Tribulation", CultivationRealm.DAO_ANCESTOR, List.of(
                        new TribulationPhase.Pause("Heavenly Collapse", 1200,
                                        TribulationPhase.flags(Flag.REALITY_FLICKER, Flag.GRAVITY_DRIFT,
                                                        Flag.AUDIO_DISTORTION, Flag.ANTI_HEAL)),
                        new TribulationPhase.BoltBarrage("108 Zenith Bolts", 108, 20, 28.0F,
                                        TribulationPhase.flags(Flag.IGNITE_GROUND, Flag.BLINDNESS_BRIEF,
                                                        Flag.KNOCKBACK)),
                        new TribulationPhase.Pause("Dao Heart Judgment", 1200,
                                        TribulationPhase.flags(Flag.HEART_DEMON_INTENSE, Flag.WHISPERS,
                                                        Flag.AUDIO_DISTORTION, Flag.FAKE_TELEPORT)),
                        new TribulationPhase.BoltBarrage("Nine Grand Heavenly Punishments", 9, 40, 165.0F,
                                        TribulationPhase.flags(Flag.WHITE_FLASH, Flag.REVIVE_BLOCK, Flag.ANTI_HEAL,
                                                        Flag.BLACK_FIRE)),
                        new TribulationPhase.FinalStrike("Dao Extinction Lightning", 730.0F,
                                        TribulationPhase.flags(Flag.WHITE_FLASH, Flag.KNOCKBACK, Flag.REVIVE_BLOCK,
                                                        Flag.REALITY_FLICKER)))),;

        /**
         * The map is keyed by target realm and ends up with eleven entries, one per constant. Any
         * realm that no constant targets has no entry.
         */
        private static final Map<CultivationRealm, TribulationProfile> BY_TARGET = new EnumMap<>(
                        CultivationRealm.class);
        static {
                // This block runs once during class initialization, after every constant has been
                // constructed. Java forbids an enum constructor from reading this non-constant
                // static field, so registration cannot move into the constructor.
                for (TribulationProfile p : values()) {
                        // put replaces any earlier value for the same key. Every target is
                        // distinct today, but a new constant that reuses a target would silently
                        // take over that realm's lookup from the earlier constant.
                        BY_TARGET.put(p.targetRealm, p);
                }
        }

        /**
         * This is the human-readable tribulation title. Lookups never use it.
         */
        public final String displayName;
        /**
         * This realm serves as the key in BY_TARGET, so it must be unique across constants for
         * forTarget to stay unambiguous.
         */
        public final CultivationRealm targetRealm;
        /**
         * Each list comes from List.of, so it is unmodifiable and rejects null elements. Callers
         * cannot add, remove or reorder phases through this public field.
         */
        public final List<TribulationPhase> phases;

        /**
         * The constructor stores the given list reference without copying it. The immutability of
         * the phases relies on the List.of calls in the constant declarations.
         */
        TribulationProfile(String displayName, CultivationRealm targetRealm, List<TribulationPhase> phases) {
                this.displayName = displayName;
                this.targetRealm = targetRealm;
                this.phases = phases;
        }

        /** The profile that guards breakthroughs into {@code target}, or null if none. */
        public static TribulationProfile forTarget(CultivationRealm target) {
                // EnumMap.get returns null, rather than throwing, both for a realm without a
                // profile and for a null argument. Callers must handle null before reading phases
                // or other fields.
                return BY_TARGET.get(target);
        }

        /**
         * The sum is recomputed on every call by walking the phases in order, and nothing caches
         * it. Each element contributes whatever its own durationTicks returns, so how a
         * BoltBarrage or FinalStrike counts toward the total is decided by TribulationPhase. An
         * empty list would yield 0, but every constant here has at least four phases.
         */
        public int totalDurationTicks() {
                // The accumulator is an int, so the total is bounded by int range like each
                // phase's durationTicks value.
                int sum = 0;
                for (TribulationPhase p : phases)
                        sum += p.durationTicks();
                // The method returns the tick total as a plain number. It does not convert the
                // total to seconds or to any other unit.
                return sum;
        }
}
