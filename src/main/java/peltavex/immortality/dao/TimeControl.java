package peltavex.immortality.dao;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

/**
 * Temporal side-effects for the Law of Time in combat.
 */
public final class TimeControl {

    private TimeControl() {}

    /**
     * Expiry is measured in this class's own uptime ticks, not world time.
     */
    private record Slow(class_1308 mob, long expiry, int amplifier) {}

    /** A frozen mob's remembered original state, restored verbatim on release. */
    private record Freeze(class_1308 mob, long expiry, boolean prevAiDisabled,
                          boolean prevNoGravity) {}

    /** mob entity id → slow state */
    private static final Map<Integer, Slow> SLOWED = new ConcurrentHashMap<>();
    /** mob entity id → freeze state (overrides / supersedes a slow on the same mob) */
    private static final Map<Integer, Freeze> FROZEN = new ConcurrentHashMap<>();
    /** player uuid → expiry in uptime ticks */
    private static final Map<UUID, Long> ACCEL_EXPIRY = new ConcurrentHashMap<>();

    private static final class_2960 ACCEL_ATK = class_2960.method_60655("journey-to-immortality", "time_accel_attack");
    /** Modifier that lowers a slowed mob's attack speed. */
    private static final class_2960 SLOW_ATK = class_2960.method_60655("journey-to-immortality", "time_slow_attack");
    /**
     * Counts server ticks since this class started ticking. Every expiry in SLOWED, FROZEN and
     * ACCEL_EXPIRY is compared against it.
     */
    private static long uptime = 0;

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(TimeControl::tick);
    }

    /** Slow a mob: slowness, a damped swing, damped upward motion and turning. */
    public static void slowMob(class_1308 mob, int strength, int durationTicks) {
        // Slowing a frozen mob ends the freeze and restores its prior AI/gravity.
        Freeze frozen = FROZEN.remove(mob.method_5628());
        // A slow supersedes a freeze: the mob gets back the AI and gravity flags saved at its
        // first freeze.
        if (frozen != null) {
            mob.method_5977(frozen.prevAiDisabled());
            mob.method_5875(frozen.prevNoGravity());
        }
        // Negative strengths are treated as 0.
        int amp = Math.max(0, strength);
        // Replaces any existing slow outright, so a shorter or weaker reapplication overrides a
        // stronger one.
        SLOWED.put(mob.method_5628(), new Slow(mob, uptime + durationTicks, amp));
        applySwingSlow(mob, amp);
    }

    /**
     * True freeze (Time Stop): the mob is locked solid — AI off (no swing, no move, shots
     * stop), no gravity, zero velocity, every tick, for the duration. Remembers and
     * restores its prior AI/gravity on release so a mob frozen mid-air can fall.
     */
    public static void freezeMob(class_1308 mob, int durationTicks) {
        // A freeze supersedes a slow, including its attack-speed modifier.
        SLOWED.remove(mob.method_5628());
        clearSwingSlow(mob);
        Freeze prev = FROZEN.get(mob.method_5628());
        // On a re-freeze the originally saved flags are carried forward. Capturing them now would
        // record the frozen state, and the mob would stay AI-less and gravity-free after release.
        FROZEN.put(mob.method_5628(), prev == null
                ? new Freeze(mob, uptime + durationTicks, mob.method_5987(), mob.method_5740())
                : new Freeze(mob, uptime + durationTicks, prev.prevAiDisabled(), prev.prevNoGravity()));
        mob.method_5977(true);
        mob.method_5875(true);
        mob.method_18799(class_243.field_1353);
        mob.field_6037 = true;
    }

    /**
     * Writes a frozen mob's own AI and gravity flags over the freeze's when it is saved, so it
     * does not load back frozen for good (MobFreezeSaveMixin calls this).
     */
    public static void writeUnfrozenFlags(class_1308 mob, class_2487 nbt) {
        Freeze f = FROZEN.get(mob.method_5628());
        if (f == null || f.mob() != mob) return;
        nbt.method_10556("NoAI", f.prevAiDisabled());
        nbt.method_10556("NoGravity", f.prevNoGravity());
    }

    /** Accelerate a player's own combat speed. */
    public static void accelerate(class_3222 player, int durationTicks) {
        // Overwrites any earlier expiry rather than extending it.
        ACCEL_EXPIRY.put(player.method_5667(), uptime + durationTicks);
        upsert(player, class_5134.field_23723, ACCEL_ATK, 3.0, class_1322.class_1323.field_6331);
    }

    public static boolean isAccelerated(UUID playerId) {
        // Stays true until the next tick clears an expired entry, so it can lag expiry by one
        // tick.
        return ACCEL_EXPIRY.containsKey(playerId);
    }

    private static void tick(MinecraftServer server) {
        // Incremented before any expiry check, so a duration of N ends on the Nth tick after it
        // was set.
        uptime++;

        // Maintained dilation fields tick here every server tick.
        TimeDilation.serverTick(server);

        // Slowed mobs: a higher amplifier damps more upward motion and turning.
        if (!SLOWED.isEmpty()) {
            for (var entry : new ArrayList<>(SLOWED.entrySet())) {
                Slow s = entry.getValue();
                class_1308 mob = s.mob();
                // Slows end on removal, death or expiry. A removed mob's modifiers are left
                // untouched.
                if (mob.method_31481() || !mob.method_5805() || uptime >= s.expiry()) {
                    if (!mob.method_31481()) clearSwingSlow(mob);
                    SLOWED.remove(entry.getKey());
                    continue;
                }
                int amp = s.amplifier();
                // The 12-tick effects are renewed every tick, so they run out about 12 ticks after
                // the slow ends.
                mob.method_6092(new class_1293(class_1294.field_5909, 12, amp, false, false, false));
                mob.method_6092(new class_1293(class_1294.field_5906, 12, 0, false, false, false));
                // Damp upward motion so slowed mobs can't ride launch momentum; stronger
                // slows keep less of it.
                class_243 v = mob.method_18798();
                // Only upward motion is damped; falling and horizontal speed are untouched.
                if (v.field_1351 > 0.0) {
                    mob.method_18800(v.field_1352, v.field_1351 * verticalKeep(amp), v.field_1350);
                    mob.field_6037 = true;
                }
                dampenTurn(mob, amp);
            }
        }

        // Frozen mobs: hold them utterly still, and make SURE they come back.
        if (!FROZEN.isEmpty()) {
            for (var entry : new ArrayList<>(FROZEN.entrySet())) {
                Freeze f = entry.getValue();
                class_1308 mob = f.mob();
                // Unlike slows, a dead but not yet removed mob stays frozen until expiry.
                if (mob.method_31481() || uptime >= f.expiry()) {
                    if (!mob.method_31481()) {
                        mob.method_5977(f.prevAiDisabled());
                        mob.method_5875(f.prevNoGravity());
                    }
                    FROZEN.remove(entry.getKey());
                    continue;
                }
                // Hold every frame: AI off (so it can't swing/walk/shoot), no motion.
                mob.method_5977(true);
                mob.method_5875(true);
                mob.method_18799(class_243.field_1353);
                mob.field_6037 = true;
                mob.field_6017 = 0.0f;
            }
        }

        // Sped-up players
        if (!ACCEL_EXPIRY.isEmpty()) {
            for (var entry : new ArrayList<>(ACCEL_EXPIRY.keySet())) {
                class_3222 p = server.method_3760().method_14602(entry);
                Long expiry = ACCEL_EXPIRY.get(entry);
                // The null expiry check covers an entry removed between the key copy and this
                // lookup.
                if (p == null || expiry == null || uptime >= expiry) {
                    if (p != null) remove(p, class_5134.field_23723, ACCEL_ATK);
                    ACCEL_EXPIRY.remove(entry);
                } else {
                    // Re-assert the speed-up while the acceleration lasts.
                    p.method_6092(new class_1293(class_1294.field_5904, 8, 4, false, false, false));
                    p.method_6092(new class_1293(class_1294.field_5917, 8, 3, false, false, false));
                }
            }
        }
    }

    /** Fraction of vertical rise a slowed mob keeps; strength bleeds it toward 0. */
    private static float verticalKeep(int amp) {
        // lvl1 → 0.43, lvl2 → 0.36, …, clamped so even the strongest still settles (floor 0.08).
        return Math.max(0.08F, 0.5F - amp * 0.07F);
    }

    /** Apply an attack-speed reduction that grows with strength, capped at 0.97. */
    private static void applySwingSlow(class_1308 mob, int amp) {
        class_1324 inst = mob.method_5996(class_5134.field_23723);
        if (inst == null) return;
        // Worked values: amp 0 gives -0.55 and amp 3 gives -0.76. Amp 6 or more is capped at
        // -0.97.
        double factor = -Math.min(0.97, 0.55 + amp * 0.07);
        class_1322 existing = inst.method_6199(SLOW_ATK);
        // The modifier is only replaced when the amount changes. Calling this every time with the
        // same strength leaves the attribute untouched.
        if (existing == null || existing.comp_2449() != factor) {
            if (existing != null) inst.method_6200(SLOW_ATK);
            inst.method_26835(new class_1322(
                    SLOW_ATK, factor, class_1322.class_1323.field_6331));
        }
    }

    private static void clearSwingSlow(class_1308 mob) {
        class_1324 inst = mob.method_5996(class_5134.field_23723);
        if (inst != null && inst.method_6199(SLOW_ATK) != null) inst.method_6200(SLOW_ATK);
    }

    /** Kill a mob's facing momentum so it can't keep turning in a spin after the slow starts. */
    private static void dampenTurn(class_1308 mob, int amp) {
        // Same curve as verticalKeep. Stronger slows hold each rotation closer to its
        // previous-tick value.
        float keep = Math.max(0.08F, 0.5F - amp * 0.07F);
        mob.method_36456(class_3532.method_17821(keep, mob.field_5982, mob.method_36454()));
        mob.method_5636(class_3532.method_17821(keep, mob.field_6220, mob.method_43078()));
        mob.method_5847(class_3532.method_17821(keep, mob.field_6259, mob.method_5791()));
        mob.method_36457(class_3532.method_16439(keep, mob.field_6004, mob.method_36455()));
    }

    private static void upsert(class_3222 player, class_6880<class_1320> attribute,
                                class_2960 id, double value, class_1322.class_1323 op) {
        class_1324 inst = player.method_5996(attribute);
        if (inst == null) return;
        class_1322 existing = inst.method_6199(id);
        // Nothing changes when the same amount and operation are already present, so repeated
        // accelerate calls don't churn the modifier.
        if (existing != null && existing.comp_2449() == value && existing.comp_2450() == op) return;
        if (existing != null) inst.method_6200(id);
        inst.method_26835(new class_1322(id, value, op));
    }

    private static void remove(class_3222 player, class_6880<class_1320> attribute, class_2960 id) {
        class_1324 inst = player.method_5996(attribute);
        if (inst != null && inst.method_6199(id) != null) inst.method_6200(id);
    }
}
