package peltavex.immortality.cultivation;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1299;

/**
 * Sealed hierarchy of tribulation wave shapes. Each record describes one
 * phase of a tribulation: its label, duration and environment flags.
 */
public sealed interface TribulationPhase permits TribulationPhase.Pause, TribulationPhase.BoltBarrage,
        TribulationPhase.PassiveDrain, TribulationPhase.FinalStrike, TribulationPhase.BeastSummon {

    /** Display label shown during this phase. */
    String label();

    /** Server ticks this phase occupies. */
    int durationTicks();

    /** Environment flavor flags applied at phase start. */
    Set<Flag> flags();

    /** Convenience factory for a mutable flag set. */
    static Set<Flag> flags(Flag... f) {
        // Every call returns a new mutable set. A record keeps the reference it is given, so
        // changing that set later changes the phase's flags.
        if (f.length == 0) return EnumSet.noneOf(Flag.class);
        EnumSet<Flag> s = EnumSet.noneOf(Flag.class);
        // Duplicate flags collapse into one. Iteration follows the enum's declaration order, not
        // argument order.
        for (Flag x : f) s.add(x);
        return s;
    }

    /** Environment flags — applied as cumulative effect descriptors. */
    enum Flag {
        /** Periodic heartbeat sounds. */
        HEARTBEAT,
        /** Wind / dust particles around the player. */
        WIND_PARTICLES,
        /** Electric spark arcs drifting through the air. */
        SPARK_ARCS,
        /** Distant ethereal whispers — atmosphere. */
        WHISPERS,
        AUDIO_DISTORTION,
        /** Reality flicker overlay. */
        REALITY_FLICKER,
        /** Gravity drift — player floats / sinks slowly. */
        GRAVITY_DRIFT,
        /** Fake teleport — visual jump effect, no real position change. */
        FAKE_TELEPORT,
        /** Qi drain during the phase. */
        QI_DRAIN,
        /** Anti-heal mark — healing reduced for the phase duration. */
        ANTI_HEAL,
        /** Equipped armor takes periodic damage. */
        ARMOR_DAMAGE,
        /** Revive blocked for the phase. */
        REVIVE_BLOCK,
        /** Bonus karma during this phase. */
        KARMA_BONUS,
        /** Brief blindness — short, periodic. */
        BLINDNESS_BRIEF,
        IGNITE_GROUND,
        /** Knockback — periodic forced push. */
        KNOCKBACK,
        /** Chain lightning — bonus arcs following the player. */
        CHAIN_LIGHTNING,
        WHITE_FLASH,
        BLACK_FIRE,
        BEAST_BONUS,
        /** Mild heart-demon whispers. */
        HEART_DEMON_LITE,
        /** Heart-demon illusions. */
        HEART_DEMON_INTENSE
    }

    /**
     * Pause segment — applies environment flags for {@link #durationTicks}
     * with no bolt strikes. Pure ambience.
     */
    record Pause(String label, int durationTicks, Set<Flag> flags) implements TribulationPhase {}

    /**
     * Bolt-barrage segment — {@code count} strikes spaced {@code spacingTicks} apart.
     */
    record BoltBarrage(String label, int count, int spacingTicks, float baseDamage, Set<Flag> flags)
            implements TribulationPhase {
        /**
         * Duration is derived rather than stored. It covers every strike plus a 20-tick tail, so 5
         * strikes spaced 30 ticks apart last 170 ticks.
         */
        @Override public int durationTicks() {
            return count * spacingTicks + 20;
        }
    }

    /**
     * Passive-damage segment — no strikes, just constant HP drain.
     */
    record PassiveDrain(String label, int durationTicks, float damagePerSecond, Set<Flag> flags)
            implements TribulationPhase {}

    /**
     * Final-strike segment — one closing bolt.
     */
    record FinalStrike(String label, float baseDamage, Set<Flag> flags)
            implements TribulationPhase {
        /**
         * Fixed at 100 ticks, regardless of damage or flags.
         */
        @Override public int durationTicks() { return 100; }
    }

    /**
     * Beast-summon segment — spawns {@link #beasts} around the player.
     */
    record BeastSummon(String label, int durationTicks, List<class_1299<?>> beasts,
                       float finalStrikeBonusPerBeast, Set<Flag> flags)
            implements TribulationPhase {}
}
