package peltavex.immortality.formation;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3532;

/**
 * One raised formation: a type chosen by the ring that raised it, anchored at the centre crystal block,
 * powered by that crystal's grade.
 *
 * Energy is a pool of server ticks drained by the manager's fuel pass. As it runs low the crystal grade
 * steps down and the pool refills to the lower grade's capacity. As the last fuel burns off, with no grade
 * left to fall to, the formation collapses entirely and must be rebuilt from scratch.
 */
public class Formation {

    /** Fuel budget in seconds, indexed by grade ordinal (0=low … 6=grand heavenly). */
    private static final int[] GRADE_DURATION_SECONDS = {
        120,      // low       — ~2 min
        240,      // mid       — ~4 min
        480,      // high      — ~8 min
        960,      // supreme   — ~16 min
        1920,     // perfect   — ~32 min
        3840,     // heavenly  — ~64 min
        7680      // grand     — ~128 min
    };

    /** When the pool drops to this fraction, the grade steps down. */
    public static final double DEGRADE_FRACTION = 0.10;

    /**
     * Radius is 8 + 6 per realm tier, capped at 96. Tier 2 gives 20; the cap takes over from tier
     * 15.
     */
    private static final double RADIUS_BASE = 8;
    private static final double RADIUS_PER_TIER = 6;
    private static final double RADIUS_MAX = 96;

    /**
     * The bonus is 0.25 + 0.12 per tier with no cap. Tier 2 gives 0.49.
     */
    private static final double QI_BONUS_BASE = 0.25;
    private static final double QI_BONUS_PER_TIER = 0.12;

    private final UUID id;
    private final FormationType type;
    private final class_2338 center;
    private final UUID owner;
    private final int ownerRealmTier;

    /** Current grade ordinal — only ever steps down. */
    private int gradeOrdinal;
    /** Remaining fuel, in server ticks. Refilled only when the grade steps down. */
    private double energyTicks;
    /** The capacity the current grade started with (= GRADE_DURATION_SECONDS[gradeOrdinal] * 20). */
    private double capacityTicks;

    public Formation(UUID id, FormationType type, class_2338 center, UUID owner, int ownerRealmTier, int gradeOrdinal) {
        this.id = id;
        this.type = type;
        this.center = center.method_10062();
        this.owner = owner;
        this.ownerRealmTier = ownerRealmTier;
        this.gradeOrdinal = gradeOrdinal;
        // A new formation starts with its grade's pool full.
        this.capacityTicks = capacityForGrade(gradeOrdinal);
        this.energyTicks = this.capacityTicks;
    }

    /**
     * Load path: restores a partly drained pool instead of refilling it.
     */
    private Formation(UUID id, FormationType type, class_2338 center, UUID owner, int ownerRealmTier,
                      int gradeOrdinal, double energyTicks, double capacityTicks) {
        this.id = id;
        this.type = type;
        this.center = center.method_10062();
        this.owner = owner;
        this.ownerRealmTier = ownerRealmTier;
        this.gradeOrdinal = gradeOrdinal;
        this.energyTicks = energyTicks;
        this.capacityTicks = capacityTicks;
    }

    /** Full fuel capacity, in ticks, for a given crystal grade. */
    public static double capacityForGrade(int gradeOrdinal) {
        // Out-of-range ordinals take the nearest end: -1 gives 120 s and 9 gives 7680 s. Grade 0
        // is 120 * 20 = 2400 ticks.
        int clamped = class_3532.method_15340(gradeOrdinal, 0, GRADE_DURATION_SECONDS.length - 1);
        return GRADE_DURATION_SECONDS[clamped] * 20.0;
    }

    public UUID id() {
        return id;
    }

    public FormationType type() {
        return type;
    }

    public class_2338 center() {
        return center;
    }

    public UUID owner() {
        return owner;
    }

    public int ownerRealmTier() {
        return ownerRealmTier;
    }

    public int gradeOrdinal() {
        return gradeOrdinal;
    }

    public double energyTicks() {
        return energyTicks;
    }

    /** Fraction of the *current grade's* fuel capacity remaining, 0..1. */
    public double energyFraction() {
        // Energy can drop below zero after a drain, so the ratio is clamped. A zero capacity reads
        // as empty instead of dividing by zero.
        return capacityTicks <= 0 ? 0.0 : class_3532.method_15350(energyTicks / capacityTicks, 0.0, 1.0);
    }

    /** Horizontal+vertical effect radius, in blocks — grows with the owner's realm. */
    public double radius() {
        return Math.min(RADIUS_MAX, RADIUS_BASE + ownerRealmTier * RADIUS_PER_TIER);
    }

    /** The qi_gathering buff multiplier this formation grants (0 for other types). */
    public double qiBonus() {
        return type == FormationType.QI_GATHERING ? QI_BONUS_BASE + ownerRealmTier * QI_BONUS_PER_TIER : 0.0;
    }

    /** Drain {@code ticks} of fuel. */
    public void drain(double ticks) {
        // Energy has no floor and can go negative; isSpent tests for <= 0.
        this.energyTicks -= ticks;
    }

    /** True when fuel is low enough that the next grade (if any) is due to step down. */
    public boolean shouldDegrade() {
        // Grade 0 never steps down, so its pool burns all the way out. Each higher grade gives up
        // only 90% of its pool. Grade 1 lasts 0.9 * 4800 + 2400 = 6720 ticks, about 5.6 min.
        return gradeOrdinal > 0 && energyTicks <= capacityTicks * DEGRADE_FRACTION;
    }

    /** True once the fuel is fully spent at grade 0 — the formation should collapse. */
    public boolean isSpent() {
        return gradeOrdinal <= 0 && energyTicks <= 0;
    }

    /** Step the grade down one, refilling the fuel pool to the new grade's capacity. */
    public void degrade() {
        // Clamped so a call at grade 0 only refills grade 0's pool.
        this.gradeOrdinal = Math.max(0, gradeOrdinal - 1);
        this.capacityTicks = capacityForGrade(gradeOrdinal);
        this.energyTicks = capacityTicks;
    }

    /**
     * These keys must match fromNbt.
     */
    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_25927("id", id);
        nbt.method_10569("type", type.id());
        nbt.method_10569("cx", center.method_10263());
        nbt.method_10569("cy", center.method_10264());
        nbt.method_10569("cz", center.method_10260());
        nbt.method_25927("owner", owner);
        nbt.method_10569("realmTier", ownerRealmTier);
        nbt.method_10569("grade", gradeOrdinal);
        nbt.method_10549("energy", energyTicks);
        nbt.method_10549("capacity", capacityTicks);
        return nbt;
    }

    public static Formation fromNbt(class_2487 nbt) {
        return new Formation(
                nbt.method_25926("id"),
                FormationType.byId(nbt.method_10550("type")),
                new class_2338(nbt.method_10550("cx"), nbt.method_10550("cy"), nbt.method_10550("cz")),
                nbt.method_25926("owner"),
                nbt.method_10550("realmTier"),
                nbt.method_10550("grade"),
                nbt.method_10574("energy"),
                nbt.method_10545("capacity") ? nbt.method_10574("capacity") : capacityForGrade(nbt.method_10550("grade"))
        );
    }
}
