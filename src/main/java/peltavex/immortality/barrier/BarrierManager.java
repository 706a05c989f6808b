package peltavex.immortality.barrier;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.network.BarrierSyncPayload;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side driver for active barriers.
 *
 * Each tick:
 *  - Drains the owner's qi at a rate that scales with radius.
 *  - Pushes every nearby non-owner entity out to the barrier's edge.
 *  - Destroys projectiles inside the ward.
 *  - Damages the barrier HP when entities or projectiles contact it.
 *  - Collapses the barrier when HP hits zero, the owner's qi runs out, or
 *    the owner is not in the barrier's dimension.
 *
 * Barriers persist via BarrierPersistentState and sync to all players in the
 * dimension every 20 ticks so HUD / world renders stay current.
 */
public final class BarrierManager {

    private static final String STATE_KEY = "journey_to_immortality_barriers";
    private static final int SYNC_INTERVAL_TICKS = 20;

    /** Nudge distance past the surface when pushing an intruder fully out. */
    private static final double PUSH_EPSILON = 0.05;

    /**
     * Counts server ticks since startup and drives only the sync interval.
     */
    private static int tickCounter = 0;

    private BarrierManager() {}

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(BarrierManager::onServerTick);

        // A joining player gets the barriers of their current dimension at once instead of waiting
        // up to 20 ticks.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            syncDimensionTo(player);
        });
    }

    // ─── Placement / dispel ──────────────────────────────────────────────────

    /**
     * Places a new barrier at the player's current position, if they meet
     * the tier gate, have no barrier yet and the spot does not overlap
     * another cultivator's ward.
     */
    public static void placeBarrier(class_3222 player, double requestedRadius) {
        CultivationData data = CultivationManager.get(player);
        CultivationRealm realm = data.getRealm();

        if (!BarrierConfig.canUse(realm)) {
            player.method_7353(class_2561.method_43470("You lack the foundation to weave a barrier."), true);
            return;
        }

        double radius = BarrierConfig.clampRadius(realm, requestedRadius);
        if (radius <= 0.0) return;

        class_3218 world = player.method_51469();
        MinecraftServer server = world.method_8503();

        // Cap barriers per owner (1 by default).
        if (countOwnedBarriers(server, player.method_5667()) >= BarrierConfig.MAX_BARRIERS_PER_OWNER) {
            player.method_7353(class_2561.method_43470("You already have a barrier raised \u2014 dispel it first."), true);
            return;
        }

        BarrierPersistentState state = getState(world);

        // Reject placement if it would overlap someone else's ward.
        double cx = player.method_23317();
        double cy = player.method_23323(0.5);
        double cz = player.method_23321();
        for (Barrier other : state.getBarriers()) {
            if (!other.dimension().equals(world.method_27983())) continue;
            if (other.owner().equals(player.method_5667())) continue;
            double dx = cx - other.centerX();
            double dy = cy - other.centerY();
            double dz = cz - other.centerZ();
            // Two spheres overlap when their centers are closer than the sum of the radii; spheres
            // that exactly touch are allowed. The player's own barriers are skipped here.
            double minDist = radius + other.radius();
            if (dx * dx + dy * dy + dz * dz < minDist * minDist) {
                player.method_7353(class_2561.method_43470("Another cultivator's barrier already holds this ground."), true);
                return;
            }
        }

        // A new barrier starts at full HP.
        double maxHp = BarrierConfig.getMaxHp(realm, radius);
        Barrier barrier = new Barrier(
                UUID.randomUUID(),
                player.method_5667(),
                world.method_27983(),
                cx, cy, cz,
                radius,
                maxHp,
                maxHp
        );
        state.add(barrier);

        world.method_8396(null, player.method_24515(), class_3417.field_14703, class_3419.field_15248, 1.0f, 1.6f);
        world.method_14199(class_2398.field_11207,
                barrier.centerX(), barrier.centerY(), barrier.centerZ(),
                40, 0.6, 0.6, 0.6, 0.3);

        player.method_7353(class_2561.method_43470(String.format("Barrier raised: radius %.1f, %.0f HP.", radius, maxHp)), true);
        syncDimension(world);
    }

    /** Dismisses all of the player's barriers in the player's current dimension. */
    public static void collapseBarrier(class_3222 player) {
        class_3218 world = player.method_51469();
        BarrierPersistentState state = getState(world);
        // Passing true plays the dispel sound and particles at each removed barrier.
        int removed = removeAllOwnedBarriers(world, state, player.method_5667(), true);
        if (removed == 0) {
            player.method_7353(class_2561.method_43470("You have no barrier to dispel."), true);
        } else {
            player.method_7353(class_2561.method_43470(removed == 1
                    ? "Barrier dispelled."
                    : "All " + removed + " of your barriers dispelled."), true);
            syncDimension(world);
        }
    }

    private static int countOwnedBarriers(MinecraftServer server, UUID ownerUuid) {
        int count = 0;
        for (class_3218 w : server.method_3738()) {
            BarrierPersistentState s = getState(w);
            for (Barrier b : s.getBarriers()) {
                if (b.owner().equals(ownerUuid) && b.dimension().equals(w.method_27983())) {
                    count++;
                }
            }
        }
        return count;
    }

    private static int removeAllOwnedBarriers(class_3218 world, BarrierPersistentState state,
                                              UUID ownerUuid, boolean announce) {
        int removed = 0;
        // Removes through the iterator so entries can be dropped while the list is being
        // traversed.
        var it = state.getBarriers().iterator();
        while (it.hasNext()) {
            Barrier b = it.next();
            // Only barriers in the given world's dimension are removed; the owner's barriers
            // elsewhere remain.
            if (!b.dimension().equals(world.method_27983()) || !b.owner().equals(ownerUuid)) continue;
            it.remove();
            removed++;
            if (announce) {
                world.method_43128(null, (int) b.centerX(), (int) b.centerY(), (int) b.centerZ(),
                        class_3417.field_15081, class_3419.field_15248, 0.8f, 0.7f);
                world.method_14199(class_2398.field_11203,
                        b.centerX(), b.centerY(), b.centerZ(),
                        20, 0.4, 0.4, 0.4, 0.1);
            }
        }
        if (removed > 0) state.method_80();
        return removed;
    }

    // ─── Server tick ─────────────────────────────────────────────────────────

    private static void onServerTick(MinecraftServer server) {
        tickCounter++;

        // All worlds are ticked before syncing, so the payload reflects this tick's HP changes and
        // removals.
        for (class_3218 world : server.method_3738()) {
            tickWorld(world);
        }

        if (tickCounter % SYNC_INTERVAL_TICKS == 0) {
            for (class_3218 world : server.method_3738()) {
                syncDimension(world);
            }
        }
    }

    private static void tickWorld(class_3218 world) {
        BarrierPersistentState state = getState(world);
        List<Barrier> barriers = state.getBarriers();
        if (barriers.isEmpty()) return;

        MinecraftServer server = world.method_8503();
        // Collapsed barriers are collected and removed after the loop, because removing from the
        // list during the for-each would throw ConcurrentModificationException.
        List<Barrier> collapsed = new ArrayList<>();

        for (Barrier barrier : barriers) {
            // The state can hold entries for other dimensions, and those are skipped here.
            if (!barrier.dimension().equals(world.method_27983())) continue;

            class_3222 owner = server.method_3760().method_14602(barrier.owner());
            // Sends no message to the owner, because they may not be online.
            if (owner == null || owner.method_51469() != world) {
                // Owner is offline or in a different dimension — ward drops.
                collapsed.add(barrier);
                continue;
            }

            double drain = BarrierConfig.getQiDrainPerTick(barrier.radius());
            CultivationData data = CultivationManager.get(owner);

            // When qi cannot cover a full tick, the remaining qi is set to zero and the barrier
            // drops that tick without pushing or blocking anything.
            if (data.getQi() < drain) {
                data.setQi(0.0);
                collapsed.add(barrier);
                owner.method_7353(class_2561.method_43470("Your barrier collapses \u2014 qi exhausted."), true);
                continue;
            }

            data.setQi(data.getQi() - drain);

            // Qi is drained before pushing and blocking, so a barrier that shatters this tick has
            // still cost its owner qi for this tick.
            pushOutNonOwners(world, barrier);
            deflectProjectiles(world, barrier);

            // Checked after both the push and projectile passes, so damage from either pass this
            // tick collapses the barrier here. The return value of damage is not used.
            if (barrier.hp() <= 0.0) {
                collapsed.add(barrier);
                owner.method_7353(class_2561.method_43470("Your barrier shatters."), true);
                world.method_43128(null, (int) barrier.centerX(), (int) barrier.centerY(), (int) barrier.centerZ(),
                        class_3417.field_15081, class_3419.field_15248, 1.2f, 0.6f);
            }
        }

        if (!collapsed.isEmpty()) {
            barriers.removeAll(collapsed);
            state.method_80();
            // Immediately sync so clients drop any lingering visuals.
            syncDimension(world);
        }
    }

    // ─── Push-out physics ────────────────────────────────────────────────────

    /**
     * Pushes every non-owner entity inside the barrier's radius back to the
     * surface and reduces the barrier's HP for each intruder pressed
     * against it.
     */
    private static void pushOutNonOwners(class_3218 world, Barrier barrier) {
        double r = barrier.radius();
        // The search box is padded 2 blocks past the radius, so entities whose position lies
        // outside the sphere but whose bounding box reaches into it are still found.
        class_238 box = new class_238(
                barrier.centerX() - r - 2,
                barrier.centerY() - r - 2,
                barrier.centerZ() - r - 2,
                barrier.centerX() + r + 2,
                barrier.centerY() + r + 2,
                barrier.centerZ() + r + 2
        );

        // Projectiles are excluded here and handled by deflectProjectiles. Item entities are
        // skipped below.
        List<class_1297> nearby = world.method_8333(null, box, e -> !(e instanceof class_1676));
        double cX = barrier.centerX();
        double cY = barrier.centerY();
        double cZ = barrier.centerZ();

        for (class_1297 entity : nearby) {
            if (entity instanceof class_1542) continue;
            if (entity.method_5667().equals(barrier.owner())) continue;

            // Closest point on the entity's bounding box to the barrier center.
            class_238 bb = entity.method_5829();
            // Clamping the center into the entity's box gives the box point nearest the center. If
            // the center lies inside the box, that point equals the center and the distance is 0.
            double cpX = class_3532.method_15350(cX, bb.field_1323, bb.field_1320);
            double cpY = class_3532.method_15350(cY, bb.field_1322, bb.field_1325);
            double cpZ = class_3532.method_15350(cZ, bb.field_1321, bb.field_1324);

            double dx = cpX - cX;
            double dy = cpY - cY;
            double dz = cpZ - cZ;
            double distSq = dx * dx + dy * dy + dz * dz;
            if (distSq >= r * r) continue;

            // Radial outward normal; a downward push is turned horizontal, or straight up when directly below.
            double dist = Math.sqrt(Math.max(distSq, 1e-6));
            double nx = dx / dist;
            double ny = dy / dist;
            double nz = dz / dist;
            // Intruders are never driven downward. For example, a normal of (0.6, -0.8, 0) becomes
            // (1, 0, 0), and a normal pointing straight down becomes (0, 1, 0). A zero normal (the
            // center lies inside the entity's box) also becomes (0, 1, 0).
            if (ny <= 0.0) {
                double horizLen = Math.sqrt(nx * nx + nz * nz);
                if (horizLen > 1e-3) {
                    nx /= horizLen;
                    nz /= horizLen;
                    ny = 0.0;
                } else {
                    nx = 0.0;
                    ny = 1.0;
                    nz = 0.0;
                }
            }

            // Place entity just outside the surface along the outward normal.
            double pushDist = r - dist + PUSH_EPSILON;
            entity.method_5859(
                    entity.method_23317() + nx * pushDist,
                    entity.method_23318() + ny * pushDist,
                    entity.method_23321() + nz * pushDist
            );

            // Strip inward velocity so they don't bounce back in.
            class_243 v = entity.method_18798();
            // inward is the velocity component along -n, and adding n * inward cancels only that
            // part. For example, with n = (1, 0, 0) and v = (-0.4, 0.1, 0), inward is 0.4 and the
            // new v is (0, 0.1, 0).
            double inward = v.field_1352 * -nx + v.field_1351 * -ny + v.field_1350 * -nz;
            if (inward > 0.0) {
                entity.method_18800(
                        v.field_1352 + nx * inward,
                        v.field_1351 + ny * inward,
                        v.field_1350 + nz * inward
                );
                entity.field_6037 = true;
            }

            // Chip the barrier HP on contact.
            barrier.damage(BarrierConfig.getPushTickDamage());

            // Particles appear only every 5th server tick, at the surface point along the push
            // normal.
            if (world.method_8503().method_3780() % 5 == 0) {
                world.method_14199(class_2398.field_29644,
                        cX + nx * r, cY + ny * r, cZ + nz * r,
                        2, 0, 0, 0, 0);
            }
        }
    }

    /** Destroys projectiles inside the barrier and drains the barrier HP for each hit. */
    private static void deflectProjectiles(class_3218 world, Barrier barrier) {
        double r = barrier.radius();
        class_238 box = new class_238(
                barrier.centerX() - r - 2,
                barrier.centerY() - r - 2,
                barrier.centerZ() - r - 2,
                barrier.centerX() + r + 2,
                barrier.centerY() + r + 2,
                barrier.centerZ() + r + 2
        );

        List<class_1676> projectiles = world.method_8390(class_1676.class, box, p -> true);

        for (class_1676 proj : projectiles) {
            // Never deflect a projectile thrown by the ward owner.
            class_1297 ownerEntity = proj.method_24921();
            // Projectiles with no owner are always destroyed.
            if (ownerEntity != null && ownerEntity.method_5667().equals(barrier.owner())) continue;

            double dx = proj.method_23317() - barrier.centerX();
            double dy = proj.method_23318() - barrier.centerY();
            double dz = proj.method_23321() - barrier.centerZ();
            double distSq = dx * dx + dy * dy + dz * dz;
            // Uses the projectile's position as a single point, unlike the bounding-box test used
            // for pushing.
            if (distSq >= r * r) continue;

            barrier.damage(BarrierConfig.getProjectileBlockDamage());

            world.method_14199(class_2398.field_11205,
                    proj.method_23317(), proj.method_23318(), proj.method_23321(),
                    6, 0.1, 0.1, 0.1, 0.1);

            // Removal happens after the damage, so each projectile costs the barrier 4 HP exactly
            // once.
            proj.method_31472();
        }
    }

    // ─── Sync ────────────────────────────────────────────────────────────────

    private static void syncDimension(class_3218 world) {
        BarrierSyncPayload payload = buildPayload(world);
        // Only players currently in this world receive the payload.
        for (class_3222 player : world.method_18456()) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    private static void syncDimensionTo(class_3222 player) {
        class_3218 world = player.method_51469();
        ServerPlayNetworking.send(player, buildPayload(world));
    }

    private static BarrierSyncPayload buildPayload(class_3218 world) {
        BarrierPersistentState state = getState(world);
        class_5321<class_1937> dim = world.method_27983();
        List<BarrierSyncPayload.Entry> entries = new ArrayList<>();
        for (Barrier b : state.getBarriers()) {
            // Entries from other dimensions are left out, so each client sees only the barriers of
            // its own world.
            if (!b.dimension().equals(dim)) continue;
            entries.add(new BarrierSyncPayload.Entry(
                    b.id(),
                    b.owner(),
                    b.centerX(),
                    b.centerY(),
                    b.centerZ(),
                    b.radius(),
                    b.hp(),
                    b.maxHp()
            ));
        }
        return new BarrierSyncPayload(entries);
    }

    // ─── Persistence ─────────────────────────────────────────────────────────

    private static BarrierPersistentState getState(class_3218 world) {
        // Each world has its own state under STATE_KEY; a world with no saved data gets a new
        // empty state from TYPE.
        return world.method_17983().method_17924(BarrierPersistentState.TYPE, STATE_KEY);
    }
}
