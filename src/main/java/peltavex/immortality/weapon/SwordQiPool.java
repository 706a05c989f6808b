package peltavex.immortality.weapon;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.network.SwordQiSyncPayload;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Per-player reserve of sword qi, spent by sword abilities.
 *
 * <p>This is <i>not</i> {@link peltavex.immortality.cultivation.CultivationData#getQi() cultivation
 * qi}. It is refilled by landed sword-qi hits and kills and by a slow per-second trickle, which
 * is faster while a Sword Domain is active.</p>
 *
 * <p>Capacity follows realm: 0 below major tier 2, then <code>20 + 15·tier</code>.</p>
 */
public final class SwordQiPool {
    /**
     * Static holder only; never instantiated.
     */
    private SwordQiPool() {}

    /**
     * Gains: {@link #GAIN_LIGHT_HIT} when a light sword-qi wave lands, {@link #GAIN_HEAVY_HIT}
     * when a heavy one lands, and {@link #GAIN_KILL} on top when a wave fells a target.
     */
    public static final double GAIN_LIGHT_HIT = 2.0;
    public static final double GAIN_HEAVY_HIT = 5.0;
    public static final double GAIN_SWORD_STRIKE = 1.0;
    public static final double GAIN_PARRY = 8.0;
    public static final double GAIN_KILL = 10.0;

    /** Passive ambient trickle (per second). */
    private static final double REGEN_PER_SECOND = 1.0;
    /** Multiplier on regen while a Sword Domain is active — a wellspring. */
    private static final double DOMAIN_REGEN_MULT = 3.0;

    /**
     * A player with no entry reads as 0.
     */
    private static final Map<UUID, Double> POOL = new ConcurrentHashMap<>();
    /** Last value pushed to each player, so syncs only fire on change. */
    private static final Map<UUID, Double> LAST_SENT = new ConcurrentHashMap<>();

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(SwordQiPool::tick);
    }

    /** Max sword-qi capacity for this player's realm. 0 means no sword-qi ability. */
    public static double maxFor(class_3222 player) {
        CultivationData data = CultivationManager.get(player);
        int tier = data.getRealm() == null ? 0 : data.getRealm().getMajorTier();
        return maxForTier(tier);
    }

    public static double maxForTier(int majorTier) {
        if (majorTier < 2) return 0.0; // below tier 2: no sword-qi reserve
        // Tier 2 gives 50 and tier 5 gives 95.
        return 20.0 + majorTier * 15.0;
    }

    public static double get(UUID id) { return POOL.getOrDefault(id, 0.0); }
    public static double get(class_3222 p) { return get(p.method_5667()); }

    /** Adds (or subtracts) sword qi, clamped to capacity, and pushes the HUD value. */
    public static void add(class_3222 p, double amount) {
        double max = maxFor(p);
        // A zero-capacity player keeps no reserve; adds are dropped.
        if (max <= 0 || amount == 0) return;
        double next = Math.min(max, get(p.method_5667()) + amount);
        POOL.put(p.method_5667(), next);
        sync(p, next, max);
    }

    /**
     * Attempts to spend {@code cost}; only deducts (and returns true) if the pool can cover it.
     * A zero/negative cost always succeeds.
     */
    public static boolean spend(class_3222 p, double cost) {
        // A zero or negative cost succeeds without touching the pool.
        if (cost <= 0) return true;
        double have = get(p.method_5667());
        // Spending is all or nothing; a short pool keeps its value.
        if (have < cost) return false;
        double next = have - cost;
        POOL.put(p.method_5667(), next);
        sync(p, next, maxFor(p));
        return true;
    }

    /** Whether the player can afford {@code cost} without deducting. */
    public static boolean has(class_3222 p, double cost) {
        return get(p.method_5667()) >= cost;
    }

    private static void tick(MinecraftServer server) {
        // 20 ticks per regen step.
        if (server.method_3780() % 20 != 0) return; // once a second
        for (class_3222 p : server.method_3760().method_14571()) {
            double max = maxFor(p);
            if (max <= 0) continue; // no sword-qi reserve at this realm
            double cur = get(p.method_5667());
            double regen = REGEN_PER_SECOND;
            if (SwordDomainManager.isActive(p.method_5667())) regen *= DOMAIN_REGEN_MULT;
            // If capacity fell below the stored value, this clamp trims the pool down to the new
            // max.
            double next = Math.min(max, cur + regen);
            if (next != cur) POOL.put(p.method_5667(), next);
            // Called on every step; sync itself drops unchanged values.
            sync(p, next, max);
        }
    }

    /** Pushes the pool value, but only when it changed since last send. */
    private static void sync(class_3222 p, double value, double max) {
        Double last = LAST_SENT.get(p.method_5667());
        // Differences under 0.01 do not count as a change.
        if (last != null && Math.abs(last - value) < 0.01) return;
        LAST_SENT.put(p.method_5667(), value);
        ServerPlayNetworking.send(p, new SwordQiSyncPayload(value, max));
    }

    /** Drop all state for a player (call on disconnect to keep the maps bounded). */
    public static void clear(UUID id) {
        // Clearing LAST_SENT too makes the next sync after rejoin always send.
        POOL.remove(id);
        LAST_SENT.remove(id);
    }
}
