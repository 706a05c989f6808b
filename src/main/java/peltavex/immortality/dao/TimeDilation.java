package peltavex.immortality.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import peltavex.immortality.network.TimeDilationSyncPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Time dilation fields: spheres that slow the flow of time for everything
 * inside them except their caster (and the caster's projectiles):
 *
 * <ul>
 *   <li><b>Mobs</b> skip whole AI ticks ({@link #gateAi}) — a 0.25 field lets
 *       them run one tick in four.</li>
 *   <li><b>Players</b> keep ticking normally; {@link #serverTick} applies
 *       refreshed Slowness, Mining Fatigue, Slow Falling and an attack-speed
 *       modifier to affected players.</li>
 *   <li><b>Projectiles</b> are slowed for real. On entry velocity, gravity
 *       and {@code hasNoGravity} are dilated together: velocity ×δ,
 *       gravity ×δ², gravity handled here instead of by vanilla — the same
 *       parabola in 1/δ times the steps.</li>
 *   <li><b>Other entities</b> are paused via {@link #beforeTick}/{@link #afterTick}:
 *       a real {@code tick()} runs once every round(1/δ) calls and the pose is
 *       lerped ("coast") between the pre- and post-tick states in between.</li>
 * </ul>
 *
 * Field registry: place-style fields ({@link #addField}, {@link #addFieldAt})
 * expire after a fixed duration; maintained fields ({@link #maintainField})
 * are keyed and must be refreshed before their time-to-live runs out.
 * Lookups scan both lists linearly.
 */
public final class TimeDilation {

    /**
     * Fields and per-entity state live in static maps, so there is one registry for the whole
     * server, shared by every dimension.
     */
    private TimeDilation() {}

    /**
     * r2 holds the squared radius so the containment test needs no square root; factor is already
     * clamped to [0.05, 1]; expiry is an absolute value of counter, not a duration.
     */
    private record Field(class_5321<class_1937> dim, double x, double y, double z,
                         double r2, float factor, UUID caster, long expiry) {}

    /** Per-entity pause state for the coast: the two poses being lerped. */
    private static final class Coast {
        final class_1297 entity;
        class_243 anchor = class_243.field_1353, target = class_243.field_1353;
        float aYaw, tYaw, aPitch, tPitch;
        float aBody, tBody, aHead, tHead;
        /** Coast ticks taken since the last real tick. */
        int sub;
        /**
         * Calls per real tick, round(1/factor); it is recomputed on every call so a factor change
         * takes effect mid-cycle.
         */
        int total;
        /** tick() ran on the previous call; the post-capture must run too. */
        boolean ranRealTick;

        Coast(class_1297 entity) { this.entity = entity; }
    }

    /** Server-side projectile scale state (dilated on entry, restored on 1.0). */
    private static final class ProjScale {
        final class_1297 entity;
        float factor;
        final boolean prevNoGravity;
        final double gravity;

        ProjScale(class_1297 entity, float factor, boolean prevNoGravity, double gravity) {
            this.entity = entity;
            this.factor = factor;
            this.prevNoGravity = prevNoGravity;
            this.gravity = gravity;
        }
    }

    private static final List<Field> FIELDS = new ArrayList<>();
    private static final Map<String, Field> MAINTAINED = new ConcurrentHashMap<>();
    /**
     * Coast and projectile state are keyed by the entity's numeric id; serverTick sweeps entries
     * whose entity was removed.
     */
    private static final Map<Integer, Coast> COAST = new HashMap<>();
    private static final Map<Integer, ProjScale> PROJECTILES = new HashMap<>();
    /** Server tick counter driving field expiry and the AI skip gate. */
    private static long counter = 0L;

    /** Players currently carrying the field-owned attack slow, with its factor. */
    private static final Map<UUID, Float> ATK_SLOWED = new ConcurrentHashMap<>();
    /** Own attribute modifier id for the field's attack slow. */
    private static final class_2960 SLOW_ATK_ID =
        class_2960.method_60655("journey-to-immortality", "time_dilation_attack");

    // Field registry changed since the last broadcast.
    private static boolean syncDirty = false;
    // Fields were live at the last tick; once they are gone a single empty
    // sync clears the clients, then the periodic resends stop.
    private static boolean syncActive = false;
    // Ticks between periodic resends of the field list.
    private static final int SYNC_INTERVAL = 10;

    // =========================================================================
    // field registry
    // =========================================================================

    /** A place-style field centred on the caster's current position. */
    public static void addField(class_3222 caster, double radius, float factor, int durationTicks) {
        addFieldAt(caster.method_51469().method_27983(), caster.method_23317(), caster.method_23318(),
                caster.method_23321(), radius, factor, durationTicks, caster.method_5667());
    }

    /** A place-style field at an arbitrary point, expiring after {@code durationTicks}. */
    public static void addFieldAt(class_5321<class_1937> dim, double x, double y, double z,
                                  double radius, float factor, int durationTicks, UUID caster) {
        // Expiry is absolute: a field added at counter 1000 with 200 ticks is removed on the tick
        // counter reaches 1200. The 0.05 floor keeps 1/factor at 20 or less.
        FIELDS.add(new Field(dim, x, y, z, radius * radius,
                Math.max(0.05f, Math.min(1.0f, factor)), caster, counter + durationTicks));
        syncDirty = true;
    }

    /** A continuous field keyed by {@code key}; each call refreshes its time-to-live. */
    public static void maintainField(String key, UUID caster, class_5321<class_1937> dim,
                                     double x, double y, double z, double radius,
                                     float factor, int ttlTicks) {
        // Re-putting the key moves or resizes the field in place and restarts its time-to-live
        // from the current counter.
        Field prev = MAINTAINED.put(key, new Field(dim, x, y, z, radius * radius,
                Math.max(0.05f, Math.min(1.0f, factor)), caster, counter + ttlTicks));
        // A newly-born field must reach clients promptly; moves ride the periodic sync.
        if (prev == null) {
            syncDirty = true;
        }
    }

    /**
     * Ends a maintained field at once instead of waiting for its time-to-live; an unknown key
     * changes nothing and leaves the sync flag alone.
     */
    public static void dropMaintained(String key) {
        if (MAINTAINED.remove(key) != null) {
            syncDirty = true;
        }
    }

    /** Whether any field is live; a cheap per-tick guard. */
    public static boolean hasActiveFields() {
        return !FIELDS.isEmpty() || !MAINTAINED.isEmpty();
    }

    // =========================================================================
    // server tick
    // =========================================================================

    /**
     * Per-server-tick upkeep: ages out fields, sweeps removed entities from
     * the coast/projectile registries, and refreshes the player-side effects
     * and the client sync while any field is live.
     */
    public static void serverTick(MinecraftServer server) {
        // Advanced before the expiry sweep, so a field added with duration d is gone after exactly
        // d server ticks; a duration of 0 lasts until the next tick.
        counter++;
        if (!FIELDS.isEmpty()) {
            FIELDS.removeIf(f -> counter >= f.expiry());
        }
        if (!MAINTAINED.isEmpty()) {
            MAINTAINED.values().removeIf(f -> counter >= f.expiry());
        }
        if (!COAST.isEmpty()) {
            Iterator<Coast> it = COAST.values().iterator();
            while (it.hasNext()) {
                if (it.next().entity.method_31481()) {
                    it.remove();
                }
            }
        }
        if (!PROJECTILES.isEmpty()) {
            PROJECTILES.values().removeIf(p -> p.entity.method_31481());
        }

        if (FIELDS.isEmpty() && MAINTAINED.isEmpty()) {
            // Quiescent: hand back any projectile still held at a scaled state.
            if (!PROJECTILES.isEmpty()) {
                // Iterates a copy because releaseProjectile removes its own entry from
                // PROJECTILES.
                for (ProjScale s : new ArrayList<>(PROJECTILES.values())) {
                    releaseProjectile(s);
                }
            }
            // Release any players still carrying the field-owned attack slow,
            // then clear the cache so offline-player UUIDs don't accumulate.
            if (!ATK_SLOWED.isEmpty()) {
                for (UUID id : new ArrayList<>(ATK_SLOWED.keySet())) {
                    // A player who is offline has no modifier to remove, so only the cache entry
                    // is dropped.
                    class_3222 p = server.method_3760().method_14602(id);
                    if (p != null) clearAttackSlow(p);
                    ATK_SLOWED.remove(id);
                }
            }
            if (syncActive) {
                // One empty sync clears client zones when the last field drops.
                broadcastSync(server);
                syncActive = false;
                // The empty sync already reflects the latest removal, so a pending dirty flag is
                // cleared with it.
                syncDirty = false;
            }
            return;
        }

        // Players inside a field get the slow re-applied each tick; those
        // outside lose the attack slow.
        syncActive = true;
        // Creative and spectator players get factor 1.0, so they lose the attack slow here like
        // anyone outside a field.
        for (class_3222 p : server.method_3760().method_14571()) {
            float f = factor(p);
            if (f < 1.0f) {
                applyPlayerSlow(p, f);
            } else if (ATK_SLOWED.containsKey(p.method_5667())) {
                clearAttackSlow(p);
                ATK_SLOWED.remove(p.method_5667());
            }
        }
        // Drop cached entry for players who disconnected while slowed.
        ATK_SLOWED.keySet().removeIf(uuid -> server.method_3760().method_14602(uuid) == null);

        // Push live fields to every client, on every change plus a periodic refresh.
        if (syncDirty || counter % SYNC_INTERVAL == 0) {
            broadcastSync(server);
            syncDirty = false;
        }
    }

    private static void broadcastSync(MinecraftServer server) {
        List<TimeDilationSyncPayload.Entry> entries =
                new ArrayList<>(FIELDS.size() + MAINTAINED.size());
        for (Field f : FIELDS) {
            entries.add(toEntry(f));
        }
        for (Field f : MAINTAINED.values()) {
            entries.add(toEntry(f));
        }
        var payload = new TimeDilationSyncPayload(entries);
        for (class_3222 p : server.method_3760().method_14571()) {
            ServerPlayNetworking.send(p, payload);
        }
    }

    private static TimeDilationSyncPayload.Entry toEntry(Field f) {
        return new TimeDilationSyncPayload.Entry(
                f.dim().method_29177(), f.x(), f.y(), f.z(), Math.sqrt(f.r2()), f.factor(), f.caster());
    }

    // =========================================================================
    // lookups
    // =========================================================================

    /** The strongest slow covering an entity (1.0 outside any field). */
    public static float timeFactor(class_1297 e) {
        return factor(e);
    }

    /**
     * Whether a mob's AI should skip this tick: it runs one tick in every
     * round(1/factor). Uses {@link Math#floorMod} so the entity-id offset
     * stays in range.
     */
    public static boolean gateAi(class_1308 mob) {
        if (mob.method_37908().field_9236) {
            return false;
        }
        float f = factor(mob);
        if (f >= 1.0f) {
            return false;
        }
        // With f = 0.25, n is 4 and the AI runs when (counter + id) mod 4 is 0; f = 0.3 rounds to
        // 3; the 0.05 floor gives 20. The id offset spreads mobs across different ticks.
        int n = Math.max(1, Math.round(1.0f / f));
        return Math.floorMod(counter + mob.method_5628(), (long) n) != 0L;
    }

    /**
     * The strongest slow covering an entity; creative/spectator players, the
     * caster and the caster's projectiles are immune.
     */
    private static float factor(class_1297 e) {
        if (FIELDS.isEmpty() && MAINTAINED.isEmpty()) {
            return 1.0f;
        }
        // Creative and spectator players are exempt before any field is scanned.
        if (e instanceof class_1657 p && (p.method_7337() || p.method_7325())) {
            return 1.0f;
        }
        class_5321<class_1937> dim = e.method_37908().method_27983();
        double x = e.method_23317(), y = e.method_23318(), z = e.method_23321();
        UUID self = e.method_5667();
        // A projectile with no owner is checked only against its own UUID.
        UUID owner = (e instanceof class_1676 proj && proj.method_24921() != null)
                ? proj.method_24921().method_5667() : null;
        // Overlapping fields do not stack: a 0.5 and a 0.25 field together give 0.25, not 0.125.
        float best = 1.0f;
        for (Field f : FIELDS) {
            best = Math.min(best, contribution(f, dim, x, y, z, self, owner));
        }
        for (Field f : MAINTAINED.values()) {
            best = Math.min(best, contribution(f, dim, x, y, z, self, owner));
        }
        return best;
    }

    private static float contribution(Field f, class_5321<class_1937> dim, double x, double y, double z,
                                      UUID self, UUID owner) {
        if (!f.dim().equals(dim)) return 1.0f;
        if (f.caster().equals(self)) return 1.0f;
        if (owner != null && f.caster().equals(owner)) return 1.0f;
        double dx = x - f.x(), dy = y - f.y(), dz = z - f.z();
        // A point exactly on the boundary counts as inside.
        if (dx * dx + dy * dy + dz * dz > f.r2()) return 1.0f;
        return f.factor();
    }

    // =========================================================================
    // per-tick skip / restore / dilation hooks
    // =========================================================================

    /**
     * Called before each entity {@code tick()}. Living entities are left to
     * the AI gate; projectiles are dilated in place; other entities run a real
     * tick once every round(1/{@code timeFactor}) calls and coast on the rest,
     * interpolating between the pre- and post-tick poses. Returns true to
     * skip the real {@code tick()}.
     */
    public static boolean beforeTick(class_1297 e) {
        if (e.method_37908().field_9236) {
            return false;
        }
        // Living entities tick normally here; their slowdown comes only from gateAi.
        if (e instanceof class_1309) {
            // Living entities are never coasted; drop any stale entry.
            COAST.remove(e.method_5628());
            return false;
        }
        if (e instanceof class_1676) {
            // Projectiles are dilated instead of coasted.
            COAST.remove(e.method_5628());
            dilateProjectile(e);
            return false;
        }
        float f = factor(e);
        Coast c = COAST.get(e.method_5628());

        // Leaving every field mid-coast jumps to the last real tick's result so no movement is
        // lost.
        if (f >= 1.0f) {
            if (c != null) {
                // Out of every field mid-coast: snap to the post-tick pose.
                applyLerp(c, 1.0);
                COAST.remove(e.method_5628());
            }
            return false;
        }
        if (e.method_5765() || e.method_5782()) {
            // Riding entities are never coasted.
            if (c != null) {
                COAST.remove(e.method_5628());
            }
            return false;
        }

        // With f = 0.25, total is 4: after a real tick the next calls lerp at t = 0.25, 0.5, 0.75
        // and 1.0, and the call after that runs tick() again.
        int total = Math.max(1, Math.round(1.0f / f));
        if (c == null) {
            c = new Coast(e);
            COAST.put(e.method_5628(), c);
            // Starting at sub == total makes the first call a real tick, so the anchor and target
            // are filled before any lerp reads them.
            c.sub = total;
        }
        c.total = total;

        if (c.sub < c.total) {
            // Coast tick: step the pose toward the last real tick's result
            // and skip tick().
            c.sub++;
            applyLerp(c, (double) c.sub / c.total);
            c.ranRealTick = false;
            return true;
        }

        // Real tick: capture the pre-tick pose as the anchor; afterTick()
        // records the result and rewinds to it.
        c.anchor = e.method_19538();
        c.aYaw = e.method_36454();
        c.aPitch = e.method_36455();
        if (e instanceof class_1309 le) {
            c.aBody = le.method_43078();
            c.aHead = le.method_5791();
        }
        c.sub = 0;
        c.ranRealTick = true;
        return false;
    }

    /**
     * Server-side projectile time dilation. Slowing needs all three together:
     * velocity ×δ, gravity ×δ² and vanilla gravity off. A 0.25 field gives a
     * quarter of the speed and 1/16 of the gravity: the same parabola over 4×
     * the ticks.
     */
    private static void dilateProjectile(class_1297 e) {
        float f = factor(e);
        ProjScale s = PROJECTILES.get(e.method_5628());
        if (f >= 1.0f) {
            if (s != null) {
                releaseProjectile(s);
            }
            return;
        }
        if (s == null) {
            // First tick in a field: scale velocity and take over gravity.
            PROJECTILES.put(e.method_5628(), new ProjScale(e, f, e.method_5740(), e.method_56989()));
            e.method_18799(e.method_18798().method_1021(f));
            e.method_5875(true);
            e.field_6037 = true;
        } else if (s.factor != f) {
            // Rescaling by the ratio keeps the net velocity scale equal to the current factor:
            // going from 0.5 to 0.25 halves the velocity again.
            e.method_18799(e.method_18798().method_1021(f / s.factor));
            s.factor = f;
            e.field_6037 = true;
        }
    }

    private static void releaseProjectile(ProjScale s) {
        PROJECTILES.remove(s.entity.method_5628());
        class_1297 e = s.entity;
        if (e.method_31481()) {
            return;
        }
        e.method_5875(s.prevNoGravity);
        // Undoes the current scale: a factor of 0.25 multiplies the velocity by 4, and the 0.05
        // floor caps this at 20 times.
        e.method_18799(e.method_18798().method_1021(1.0 / Math.max(0.05f, s.factor)));
        e.field_6037 = true;
    }

    /**
     * Called after each entity {@code tick()}. Applies the dilated gravity to
     * a scaled projectile that moved, or records the post-tick pose of a
     * coasting entity and rewinds it to the anchor.
     */
    public static void afterTick(class_1297 e) {
        ProjScale ps = PROJECTILES.get(e.method_5628());
        if (ps != null) {
            // Gravity scales as δ²; a projectile that didn't move gets none.
            if (!ps.prevNoGravity
                    && (e.method_23317() != e.field_6014 || e.method_23318() != e.field_6036
                    || e.method_23321() != e.field_5969)) {
                class_243 v = e.method_18798();
                e.method_18800(v.field_1352, v.field_1351 - ps.gravity * ps.factor * ps.factor, v.field_1350);
            }
            // Scaled projectiles never reach the coast handling below.
            return;
        }
        Coast c = COAST.get(e.method_5628());
        // Coast calls skipped tick(), so there is no post-tick pose to record.
        if (c == null || !c.ranRealTick) {
            return;
        }
        c.target = e.method_19538();
        c.tYaw = e.method_36454();
        c.tPitch = e.method_36455();
        if (e instanceof class_1309 le) {
            c.tBody = le.method_43078();
            c.tHead = le.method_5791();
        }
        // Rewind to the pre-tick pose; position/rotation alone.
        applyLerp(c, 0.0);
        c.ranRealTick = false;
    }

    private static void applyLerp(Coast c, double t) {
        class_1297 e = c.entity;
        // t = 0 gives the anchor pose and t = 1 the post-tick pose.
        class_243 p = c.anchor.method_35590(c.target, t);
        e.method_5814(p.field_1352, p.field_1351, p.field_1350);
        float ft = (float) t;
        e.method_36456(class_3532.method_17821(ft, c.aYaw, c.tYaw));
        e.method_36457(class_3532.method_16439(ft, c.aPitch, c.tPitch));
        if (e instanceof class_1309 le) {
            le.method_5636(class_3532.method_17821(ft, c.aBody, c.tBody));
            le.method_5847(class_3532.method_17821(ft, c.aHead, c.tHead));
        }
    }

    // =========================================================================
    // player-side effects
    // =========================================================================

    /**
     * Player time dilation = Slowness (stronger the lower {@code f}), Mining
     * Fatigue, Slow Falling, and an attack-speed modifier that multiplies the
     * total by {@code f}.
     *
     * <p>The attack modifier is only replaced when {@code f} changes; the
     * previous one is removed before the new one is added.</p>
     */
    private static void applyPlayerSlow(class_3222 p, float f) {
        // Amplifier = round((1 − f)/0.15) − 1, clamped to 0..5: f = 0.25 gives 4, f = 0.05 gives
        // 5, and f of 0.85 or more gives 0.
        int slowAmp = class_3532.method_15340(Math.round((1.0f - f) / 0.15f) - 1, 0, 5);
        // Each effect lasts 15 ticks and is renewed every tick inside a field, so it lapses within
        // 15 ticks of leaving.
        p.method_6092(new class_1293(class_1294.field_5909, 15, slowAmp, false, false, true));
        p.method_6092(new class_1293(class_1294.field_5901, 15,
                f <= 0.15f ? 1 : 0, false, false, true));
        p.method_6092(new class_1293(class_1294.field_5906, 15, 0, false, false, true));

        // Only update the attack modifier when f changes.
        Float applied = ATK_SLOWED.get(p.method_5667());
        // Exact float equality: while the factor stays the same, the modifier is not touched.
        if (applied != null && applied == f) {
            return; // no change — skip
        }
        class_1324 inst = p.method_5996(class_5134.field_23723);
        if (inst == null) return;
        // Remove the previous field-owned modifier before adding the new one.
        if (inst.method_6199(SLOW_ATK_ID) != null) {
            inst.method_6200(SLOW_ATK_ID);
        }
        // The amount is f − 1: at 0.25 it is −0.75, leaving a quarter of the attack speed.
        inst.method_26835(new class_1322(
                SLOW_ATK_ID, f - 1.0, class_1322.class_1323.field_6331));
        ATK_SLOWED.put(p.method_5667(), f);
    }

    // Remove the field-owned attack-speed modifier.
    private static void clearAttackSlow(class_3222 p) {
        // Nothing happens if the modifier is not present.
        class_1324 inst = p.method_5996(class_5134.field_23723);
        if (inst != null && inst.method_6199(SLOW_ATK_ID) != null) {
            inst.method_6200(SLOW_ATK_ID);
        }
    }
}
