package peltavex.immortality.sect;

import java.util.UUID;

import net.minecraft.class_2487;

/**
 * Tracks an active sect-vs-sect war. A war is resolved either on
 * reaching {@link #WIN_SCORE} enemy kills (decisive) or, failing that, by the higher score once
 * {@link #DURATION_MILLIS} elapses (time-expiry resolves to the higher score; a tie has no winner).
 */
public class SectWar {
    /** First side to this many enemy kills wins the war outright. */
    public static final int WIN_SCORE = 25;
    /** One week, in milliseconds. */
    public static final long DURATION_MILLIS = 7L * 24L * 60L * 60L * 1000L;
    public static final double SPOILS_FRACTION = 0.25;
    public static final long KILL_BOUNTY = 10L;
    public static final int VEIN_PLUNDER_STEPS = 1;
    /** Length of vassalage (one week, in milliseconds). */
    public static final long VASSALAGE_MILLIS = 7L * 24L * 60L * 60L * 1000L;
    public static final double TRIBUTE_FRACTION = 0.15;

    private final UUID id;
    private final UUID sectA;
    private final UUID sectB;
    private int scoreA;
    private int scoreB;
    private final long startMillis;

    public SectWar(UUID id, UUID sectA, UUID sectB, long startMillis) {
        this.id = id;
        this.sectA = sectA;
        this.sectB = sectB;
        this.startMillis = startMillis;
    }

    public UUID getId() { return this.id; }
    public UUID getSectA() { return this.sectA; }
    public UUID getSectB() { return this.sectB; }
    public long getStartMillis() { return this.startMillis; }

    /** True when {@code sectId} is one side of this war. */
    public boolean involves(UUID sectId) {
        return this.sectA.equals(sectId) || this.sectB.equals(sectId);
    }

    /** True when this war is between exactly the two given sects (in either order). */
    public boolean isBetween(UUID s1, UUID s2) {
        return (this.sectA.equals(s1) && this.sectB.equals(s2))
            || (this.sectA.equals(s2) && this.sectB.equals(s1));
    }

    /** The enemy of {@code sectId}, or null if {@code sectId} is not a side of this war. */
    public UUID opponentOf(UUID sectId) {
        if (this.sectA.equals(sectId)) return this.sectB;
        if (this.sectB.equals(sectId)) return this.sectA;
        return null;
    }

    /** Current score for {@code sectId}, 0 if it isn't a side of this war. */
    public int scoreFor(UUID sectId) {
        if (this.sectA.equals(sectId)) return this.scoreA;
        if (this.sectB.equals(sectId)) return this.scoreB;
        return 0;
    }

    /** Credits one kill to the side of {@code killerSectId}, if it is a side of this war. */
    public void recordKill(UUID killerSectId) {
        // A kill credited to a sect outside this war changes neither score.
        if (this.sectA.equals(killerSectId)) this.scoreA++;
        else if (this.sectB.equals(killerSectId)) this.scoreB++;
    }

    /**
     * The winner's sect id once this war is decisive, or null while still running (or on a tie at
     * expiry). A war whose score reached {@link #WIN_SCORE} always has a winner; time expiry resolves
     * to the higher score, with an exact tie treated as no one winning.
     */
    public UUID resolvedWinner(long now) {
        // The score check comes before the time check, so reaching WIN_SCORE decides the war even
        // after expiry. If both sides are at or above it, equal scores favour sectA.
        if (this.scoreA >= WIN_SCORE || this.scoreB >= WIN_SCORE) {
            return this.scoreA >= this.scoreB ? this.sectA : this.sectB;
        }
        // For example, with 8–5 after seven days sectA wins, and with 7–7 the result is null.
        if (now - this.startMillis >= DURATION_MILLIS) {
            if (this.scoreA == this.scoreB) return null;
            return this.scoreA > this.scoreB ? this.sectA : this.sectB;
        }
        return null;
    }

    /** True once the one-week timer has elapsed. */
    public boolean isExpired(long now) {
        // Uses the same inclusive boundary as resolvedWinner, so exactly start + DURATION_MILLIS
        // counts as expired.
        return now - this.startMillis >= DURATION_MILLIS;
    }

    /** True when {@code winnerId} has reached the decisive {@link #WIN_SCORE}. */
    public boolean isDecisiveFor(UUID winnerId) {
        return this.scoreFor(winnerId) >= WIN_SCORE;
    }

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        // These key names must match the reads in fromNbt.
        nbt.method_25927("id", this.id);
        nbt.method_25927("sectA", this.sectA);
        nbt.method_25927("sectB", this.sectB);
        nbt.method_10569("scoreA", this.scoreA);
        nbt.method_10569("scoreB", this.scoreB);
        nbt.method_10544("start", this.startMillis);
        return nbt;
    }

    public static SectWar fromNbt(class_2487 nbt) {
        SectWar war = new SectWar(
            nbt.method_25926("id"),
            nbt.method_25926("sectA"),
            nbt.method_25926("sectB"),
            nbt.method_10537("start")
        );
        // Scores are restored after construction because the constructor always starts both at 0.
        war.scoreA = nbt.method_10550("scoreA");
        war.scoreB = nbt.method_10550("scoreB");
        return war;
    }
}
