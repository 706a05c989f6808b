package peltavex.immortality.dao;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.network.TimeStopScreenPayload;
import peltavex.immortality.network.TimeStopVfxPayload;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Law of Time — active arts, gated by {@link LawDepth}, driven by qi.
 *
 * <p>Each {@link Ability} costs qi up front and then is
 * (a) <b>drainful</b> — it bleeds qi every tick while active, less at higher realm tiers, and
 * (b) <b>suppressible</b> — a deeper Time cultivator within range collapses
 * every one of these arts.
 *
 * <ul>
 *   <li>{@link Ability#ACCELERATE} — resets your void-step cooldown and keeps your own
 *       attacks and movement sped up while held.</li>
 *   <li>{@link Ability#DECELERATE} — a slowing field around you. Held as a toggle.</li>
 *   <li>{@link Ability#REWIND} — walks your own recent timeline backward, restoring
 *       where you were and, if it was higher, your health a few seconds ago.</li>
 *   <li>{@link Ability#TIME_STOP} — nearby mobs freeze in place (no AI, no motion) and
 *       nearby players are heavily slowed.</li>
 * </ul>
 */
public final class TimeAbilities {

    private TimeAbilities() {}

    private static final double DECELERATE_RADIUS = 12.0;

    /** Range within which a deeper Time cultivator suppresses these arts. */
    private static final double SUPPRESS_RANGE = 32.0;

    /** Time Stop radius for halted mobs and slowed players. */
    private static final double STOP_RADIUS = 10.0;

    /** How slowly a decelerated field runs. */
    private static final float DECELERATE_FACTOR = 0.05f;

    private static final int SNAPSHOT_INTERVAL = 2;   // ticks between rewind snapshots
    private static final int SNAPSHOT_KEEP = 150;     // 150 * 2 ticks = 15 s of history
    /**
     * Worked numbers: snapshots are 2 ticks apart and 2 are replayed per tick, so a rewind covers
     * 4 ticks of history per tick. A full 150-snapshot history is used up in 75 ticks, about 3.75
     * s.
     */
    private static final int REWIND_STEPS_PER_TICK = 2; // replayed snapshots per server tick

    public enum Ability {
        ACCELERATE("时光加速 Time Acceleration", LawDepth.GLIMPSE, 0.01, 6.0, 100),
        DECELERATE("时光减速 Time Deceleration", LawDepth.INSIGHT, 0.02, 4.0, 160),
        REWIND("时光倒流 Time Rewind", LawDepth.PROFOUND, 0.03, 3.5, 300),
        // Stopping time taxes hardest and needs DOMAIN depth.
        TIME_STOP("时光凝滞 Time Stop", LawDepth.DOMAIN, 0.05, 2.5, 400);

        /** Display name. */
        public final String display;
        /** Minimum Time comprehension to use this. */
        public final LawDepth minDepth;
        /** Up-front qi, as a fraction of the cultivator's max qi. */
        public final double qiCostFraction;
        /**
         * Seconds per major realm tier the active qi drain lasts. The per-tick drain
         * is {@code maxQi / (tier * secondsPerTier * 20)} — so a higher realm tier
         * lasts far longer.
         */
        public final double secondsPerTier;
        /** Per-ability cooldown (halved while the cultivator's own Time Domain runs). */
        public final int cooldownTicks;

        Ability(String display, LawDepth minDepth, double qiCostFraction, double secondsPerTier,
                int cooldownTicks) {
            this.display = display;
            this.minDepth = minDepth;
            this.qiCostFraction = qiCostFraction;
            this.secondsPerTier = secondsPerTier;
            this.cooldownTicks = cooldownTicks;
        }

        /** Up-front qi to activate. */
        public double qiCost(double maxQi) {
            return maxQi * qiCostFraction;
        }

        /**
         * Per-server-tick qi drain while held. {@code realmTier} is the cultivator's major
         * realm tier — stronger realm = less burn.
         */
        public double drainPerTick(double maxQi, int realmTier) {
            // A tier of 0 or below would divide by zero or go negative, so anything under 1 counts
            // as tier 1.
            int tier = Math.max(1, realmTier);
            // Worked example: TIME_STOP (2.5 s per tier) at tier 2 burns 1/5 of max qi per second,
            // 1/100 per tick. A full pool lasts 5 s.
            double fractionPerSecond = 1.0 / (tier * secondsPerTier);
            return maxQi * fractionPerSecond / 20.0;
        }

        public static Ability byId(int id) {
            Ability[] v = values();
            // Returns null for any id outside the enum. Callers must check, and activate silently
            // ignores it.
            return id >= 0 && id < v.length ? v[id] : null;
        }
    }

    /** A captured instant of the player's own timeline. */
    private record Snapshot(class_5321<class_1937> dim, double x, double y, double z,
                            float yaw, float pitch, float health, double qi) {}

    /** Per-player rewind history (only populated once they hold the law). */
    private static final Map<UUID, Deque<Snapshot>> HISTORY = new ConcurrentHashMap<>();

    /** Per-ability cooldown expiry (world time). */
    private static final Map<UUID, long[]> COOLDOWNS = new ConcurrentHashMap<>();

    /** The abilities currently held active by each player. */
    private static final Map<UUID, EnumSet<Ability>> ACTIVE = new ConcurrentHashMap<>();

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(TimeAbilities::serverTick);
    }

    /** True if this player is currently holding the given ability active. */
    public static boolean isActive(UUID id, Ability ab) {
        EnumSet<Ability> set = ACTIVE.get(id);
        return set != null && set.contains(ab);
    }

    /** Activates (or toggles off) the given Time ability. */
    public static void activate(class_3222 player, int abilityId) {
        Ability ab = Ability.byId(abilityId);
        if (ab == null) return;

        // Toggling an already-held art simply releases it.
        if (isActive(player.method_5667(), ab)) {
            deactivate(player, ab, ab.display + " released.");
            return;
        }

        CultivationData data = CultivationManager.get(player);
        LawDepth depth = LawComprehension.effectiveDepth(data, Law.TIME);
        if (depth == LawDepth.NONE) {
            warn(player, "You have not grasped the Dao of Time.");
            return;
        }
        // Relies on LawDepth constants being declared from shallowest to deepest.
        if (depth.ordinal() < ab.minDepth.ordinal()) {
            warn(player, ab.display + " requires the Dao of Time at " + ab.minDepth.displayName + " depth.");
            return;
        }
        if (LawSuppression.isSuppressed(player, Law.TIME, SUPPRESS_RANGE)) {
            warn(player, "A deeper Dao of Time nearby smothers your own — the art will not answer.");
            return;
        }

        long now = player.method_51469().method_8510();
        // Indexed by ordinal, so reordering Ability shifts every stored cooldown. The array starts
        // zeroed, so no art is on cooldown at first.
        long[] cds = COOLDOWNS.computeIfAbsent(player.method_5667(), k -> new long[Ability.values().length]);
        if (now < cds[ab.ordinal()]) {
            // Whole seconds plus one. 25 ticks left shows "2s", and so do exactly 20 ticks.
            warn(player, ab.display + " is gathering — " + ((cds[ab.ordinal()] - now) / 20 + 1) + "s.");
            return;
        }
        // Up-front qi, scaled by total qi.
        double maxQi = CultivationManager.getMaxQiOf(data);
        if (data.getQi() < ab.qiCost(maxQi)) {
            warn(player, "Not enough qi to bend time.");
            return;
        }

        // Checked before any qi is taken, so a rewind with no history costs nothing.
        if (ab == Ability.REWIND) {
            Deque<Snapshot> hist = HISTORY.get(player.method_5667());
            if (hist == null || hist.isEmpty()) {
                warn(player, "Not enough of your timeline has been woven yet — try again in a moment.");
                return;
            }
        }

        // Qi is deducted only after every gate has passed.
        data.setQi(data.getQi() - ab.qiCost(maxQi));
        ACTIVE.computeIfAbsent(player.method_5667(), k -> EnumSet.noneOf(Ability.class)).add(ab);
        engage(player, ab);
    }

    private static void engage(class_3222 player, Ability ab) {
        class_3218 world = player.method_51469();
        switch (ab) {
            case ACCELERATE -> {
                // Reset your own void-step cooldown on activation.
                CultivationData data = CultivationManager.get(player);
                data.setVoidStepCooldownTicks(0);
                world.method_8396(null, player.method_24515(), class_3417.field_14891,
                        class_3419.field_15248, 0.9f, 1.8f);
                player.method_7353(class_2561.method_43470("时光加速! Your own time races — toggle again to release.")
                        .method_27692(class_124.field_1075), true);
            }
            case DECELERATE -> {
                world.method_8396(null, player.method_24515(), class_3417.field_19344,
                        class_3419.field_15248, 1.0f, 0.5f);
                player.method_7353(class_2561.method_43470("时光减速! Time crawls around you — toggle again to release.")
                        .method_27692(class_124.field_1075), true);
            }
            case REWIND -> {
                world.method_8396(null, player.method_24515(), class_3417.field_26980,
                        class_3419.field_15248, 1.0f, 0.4f);
                player.method_7353(class_2561.method_43470("时光倒流! You walk backward through your timeline — toggle to stop.")
                        .method_27695(new class_124[]{class_124.field_1076, class_124.field_1067}), true);
            }
            case TIME_STOP -> {
                world.method_8396(null, player.method_24515(), class_3417.field_38068,
                        class_3419.field_15248, 1.2f, 0.3f);
                player.method_7353(class_2561.method_43470("时光凝滞! Time halts — toggle again to release.")
                        .method_27695(new class_124[]{class_124.field_1068, class_124.field_1067}), true);
            }
        }
    }

    /** Releases a single held art, putting it on cooldown. */
    public static void deactivate(class_3222 player, Ability ab, String message) {
        EnumSet<Ability> set = ACTIVE.get(player.method_5667());
        // Releasing an art that isn't held does nothing and sets no cooldown.
        if (set == null || !set.remove(ab)) return;
        // Empty sets are dropped so that ACTIVE only keys players who hold something.
        // upkeepActive's isEmpty shortcut depends on this.
        if (set.isEmpty()) ACTIVE.remove(player.method_5667());
        long now = player.method_51469().method_8510();
        long[] cds = COOLDOWNS.computeIfAbsent(player.method_5667(), k -> new long[Ability.values().length]);
        // Cooldown is halved while this player's active domain law is TIME, e.g. TIME_STOP 400 →
        // 200 ticks.
        int cd = LawDomainManager.activeLaw(player.method_5667()) == Law.TIME
                ? ab.cooldownTicks / 2 : ab.cooldownTicks;
        cds[ab.ordinal()] = now + cd;
        // Stop only this art's own persistent field.
        if (ab == Ability.DECELERATE) TimeDilation.dropMaintained(player.method_5667() + ":decel");
        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_19344,
                class_3419.field_15248, 0.7f, 1.4f);
        if (message != null)
            player.method_7353(class_2561.method_43470(message).method_27692(class_124.field_1080), true);
    }

    /** Releases all held Time arts. */
    public static void deactivateAll(class_3222 player, String message) {
        EnumSet<Ability> set = ACTIVE.get(player.method_5667());
        if (set == null) return;
        // Iterates over a copy because deactivate removes from this set and may drop it from
        // ACTIVE.
        for (Ability ab : EnumSet.copyOf(set)) deactivate(player, ab, null);
        if (message != null)
            player.method_7353(class_2561.method_43470(message).method_27692(class_124.field_1061), true);
    }

    // ── Per-tick upkeep: snapshots + ongoing effects ────────────────

    private static void serverTick(MinecraftServer server) {
        // The tick-modulo checks in this class depend on this value advancing once per server
        // tick.
        long now = server.method_30002() != null ? server.method_30002().method_8510() : server.method_3780();

        // Upkeep runs before snapshotting, so a rewind that ran out this tick lets recording
        // resume on the same tick.
        upkeepActive(server, now);

        if (now % SNAPSHOT_INTERVAL == 0) {
            for (class_3222 player : server.method_3760().method_14571()) {
                CultivationData data = CultivationManager.get(player);
                // Players without Time law points keep no history, so a rewind from them always
                // fails its history check.
                if (data.getLawPoints(Law.TIME.id) <= 0) {
                    HISTORY.remove(player.method_5667());
                    continue;
                }
                // Don't record our own rewind playback as new history.
                if (isActive(player.method_5667(), Ability.REWIND)) continue;

                Deque<Snapshot> hist = HISTORY.computeIfAbsent(player.method_5667(), k -> new ArrayDeque<>());
                hist.addLast(new Snapshot(
                        player.method_51469().method_27983(),
                        player.method_23317(), player.method_23318(), player.method_23321(),
                        player.method_36454(), player.method_36455(),
                        player.method_6032(), data.getQi()));
                while (hist.size() > SNAPSHOT_KEEP) hist.removeFirst();
            }
        }
    }

    /**
     * Drains qi and drives the effect for every held art, and enforces
     * suppression + re-gating once a second. Drain shrinks with realm tier.
     */
    private static void upkeepActive(MinecraftServer server, long now) {
        if (ACTIVE.isEmpty()) return;
        // Iterates over a copy of the keys because deactivate and the removals below change
        // ACTIVE.
        for (UUID id : new ArrayList<>(ACTIVE.keySet())) {
            class_3222 player = server.method_3760().method_14602(id);
            // An offline player can't go through deactivate. Their entry and decel field are
            // dropped directly, and no cooldown is recorded.
            if (player == null) {
                ACTIVE.remove(id);
                TimeDilation.dropMaintained(id + ":decel");
                continue;
            }
            // All arts end without a message, and no qi is drained.
            if (player.method_29504()) { deactivateAll(player, null); continue; }
            CultivationData data = CultivationManager.get(player);

            // Suppression + re-gating once a second (cheap; not worth every tick).
            if (now % 20 == 0) {
                if (LawSuppression.isSuppressed(player, Law.TIME, SUPPRESS_RANGE)) {
                    deactivateAll(player, "A deeper Dao of Time smothers yours — your arts collapse.");
                    // Everything was released, so this player pays no drain this tick.
                    continue;
                }
                LawDepth depth = LawComprehension.effectiveDepth(data, Law.TIME);
                EnumSet<Ability> held = ACTIVE.get(id);
                if (held != null) {
                    for (Ability ab : EnumSet.copyOf(held)) {
                        if (depth.ordinal() < ab.minDepth.ordinal()) {
                            deactivate(player, ab, "Your grasp of Time slips — " + ab.display + " unravels.");
                        }
                    }
                }
            }

            // Re-read, since the gating above may have emptied and removed the set.
            EnumSet<Ability> held = ACTIVE.get(id);
            if (held == null) continue;
            double maxQi = CultivationManager.getMaxQiOf(data);
            // A missing realm counts as tier 1, the cheapest-drain floor's opposite: the highest
            // burn.
            int tier = data.getRealm() == null ? 1 : data.getRealm().getMajorTier();

            // Arts pay in ordinal order. When qi runs short, only those that can't be paid end,
            // and the rest keep draining.
            for (Ability ab : EnumSet.copyOf(held)) {
                // Continuous qi burn, scaled by max qi and realm tier.
                double drain = ab.drainPerTick(maxQi, tier);
                if (data.getQi() < drain) {
                    deactivate(player, ab, "Your qi runs dry — " + ab.display + " collapses.");
                    continue;
                }
                data.setQi(data.getQi() - drain);

                switch (ab) {
                    case ACCELERATE -> {
                        // Refresh the player's own acceleration every half-second.
                        if (now % 10 == 0) TimeControl.accelerate(player, 15);
                    }
                    case DECELERATE -> // A persistent slowing field around the caster,
                            // dropped when the art ends.
                            TimeDilation.maintainField(id + ":decel", id,
                                    player.method_51469().method_27983(),
                                    player.method_23317(), player.method_23318(), player.method_23321(),
                                    DECELERATE_RADIUS, DECELERATE_FACTOR, 10);
                    case REWIND -> tickRewind(player, data);
                    case TIME_STOP -> tickTimeStop(player, now);
                }
            }
        }
    }

    /**
     * Time Stop: every near mob stops dead (no AI, no motion), players in the field are
     * heavily slowed, and the frozen set rides out to nearby viewers for client visuals.
     */
    private static void tickTimeStop(class_3222 player, long now) {
        class_3218 world = player.method_51469();
        // The box is a cube; the squared-distance tests below trim it to a sphere of STOP_RADIUS.
        class_238 box = new class_238(player.method_24515()).method_1014(STOP_RADIUS);
        double r2 = STOP_RADIUS * STOP_RADIUS;

        // Re-assert the freeze every other tick; the visual sync packets go out once a second.
        if (now % 2 == 0) {
            List<Integer> frozenIds = new ArrayList<>();
            for (class_1308 m : world.method_8390(
                    class_1308.class, box, le -> le.method_5805()
                            && le.method_5858(player) <= r2)) {
                // The 10-tick freeze is renewed every 2 ticks. Mobs therefore thaw within 10 ticks
                // of the stop ending, with no explicit release.
                TimeControl.freezeMob(m, 10); // ~0.5s, re-asserted while the stop holds
                frozenIds.add(m.method_5628());
            }
            // Nearby players are heavily slowed rather than frozen.
            for (class_3222 foe : world.method_18456()) {
                // The caster is never slowed by their own stop, and neither are players for whom
                // method_7325 or method_7337 is true.
                if (foe == player || foe.method_7325() || foe.method_7337()) continue;
                if (foe.method_5858(player) > r2) continue;
                // These 15-tick effects are renewed every 2 ticks, so they persist until about 15
                // ticks after the field no longer covers the player.
                foe.method_6092(new class_1293(class_1294.field_5909, 15, 250, false, false, false));
                foe.method_6092(new class_1293(class_1294.field_5901, 15, 250, false, false, false));
            }
            if (now % 20 == 0) {
                if (!frozenIds.isEmpty()) {
                    // Visuals last 30 ticks and are resent every 20, a 10-tick overlap so they
                    // don't flicker.
                    TimeStopVfxPayload vfx = new TimeStopVfxPayload(frozenIds, 30);
                    for (class_3222 viewer : world.method_18456()) {
                        // Only players within 96 blocks of the caster receive the visuals.
                        if (viewer.method_5858(player) <= 96.0 * 96.0) {
                            ServerPlayNetworking.send(viewer, vfx);
                        }
                    }
                }
                // Screen effect for the caster, refreshed once a second while the stop holds.
                ServerPlayNetworking.send(player, new TimeStopScreenPayload(30));
            }
        }

        // Ambient sound every 40 ticks, checked outside the even-tick block.
        if (now % 40 == 0) {
            world.method_8396(null, player.method_24515(), class_3417.field_38068,
                    class_3419.field_15248, 0.8f, 0.3f);
        }
    }

    /** Rewinds the player a couple of snapshots back along their remembered timeline. */
    private static void tickRewind(class_3222 player, CultivationData data) {
        Deque<Snapshot> hist = HISTORY.get(player.method_5667());
        if (hist == null || hist.isEmpty()) {
            deactivate(player, Ability.REWIND, "Your woven timeline runs out — the rewind ends.");
            return;
        }
        // Step back REWIND_STEPS_PER_TICK snapshots this tick; land on the last one.
        Snapshot s = null;
        // pollLast takes the newest entries first, so each tick moves further into the past.
        // Consumed snapshots are gone, so a rewind can't be replayed.
        for (int i = 0; i < REWIND_STEPS_PER_TICK && !hist.isEmpty(); i++) s = hist.pollLast();
        if (s == null) return;

        class_3218 world = player.method_51469();
        // If the snapshot's dimension can't be found, position is left alone. Health is still
        // restored and the snapshot is spent.
        if (!world.method_27983().equals(s.dim())) {
            class_3218 target = player.method_5682().method_3847(s.dim());
            if (target != null) {
                player.method_48105(target, s.x(), s.y(), s.z(), Set.of(), s.yaw(), s.pitch());
            }
        } else {
            player.method_5859(s.x(), s.y(), s.z());
        }
        // Velocity is cleared so momentum from the current position doesn't carry over after the
        // jump.
        player.method_18800(0.0, 0.0, 0.0);
        player.field_6037 = true;
        player.field_6017 = 0.0f;
        // Restore past health, but never lower it.
        player.method_6033(Math.max(player.method_6032(), s.health()));

        player.method_51469().method_14199(class_2398.field_23190, player.method_23317(), player.method_23323(0.5),
                player.method_23321(), 4, 0.3, 0.5, 0.3, 0.02);
    }

    private static void warn(class_3222 player, String msg) {
        player.method_7353(class_2561.method_43470(msg).method_27692(class_124.field_1061), true);
    }
}
