package peltavex.immortality.soul;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationProgression;
import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.cultivation.CultivationSubstage;
import peltavex.immortality.cultivation.HeavenlyTribulation;
import peltavex.immortality.registry.ModEntities;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1646;
import net.minecraft.class_1656;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

/**
 * Tracks players projecting their Nascent Soul and roaming as a soul.
 * <p>
 * While projected:
 * <ul>
 *   <li>A husk ({@link NascentSoulHuskEntity}) is left at the origin; mobs already
 *       targeting the player are turned on it.</li>
 *   <li>The player flies, drains qi slowly and is pulled back when out of qi, time
 *       or range.</li>
 *   <li>If the husk is destroyed or the body is slain, the soul has a grace period
 *       to possess a villager or another's husk, or it scatters.</li>
 * </ul>
 * On recall the player teleports back to the body position and the husk is removed.
 */
public final class NascentSoulManager {
    /** Converts a flight speed in blocks per second to the raw
     *  {@code abilities.flySpeed} value. */
    private static final float FLIGHT_BPS_TO_RAW = 0.0045454544F;

    /** Soul flight = 2x the cultivator's base BPS. */
    private static final float SOUL_FLIGHT_MULTIPLIER = 2f;
    /**
     * Fixed ids let upsertSoulModifier replace, and removeSoulAttributes find, the very modifiers
     * applied on projection.
     */
    private static final class_2960 SOUL_HEALTH_ID =
            class_2960.method_60655("journey-to-immortality", "nascent_soul_health");
    private static final class_2960 SOUL_SCALE_ID =
            class_2960.method_60655("journey-to-immortality", "nascent_soul_scale");

    /**
     * 600 ticks at 20 per second is 30 s. The player messages hardcode "30s", so both must change
     * together.
     */
    private static final int BODILESS_GRACE_TICKS = 600;   // 30s to possess a vessel

    /**
     * Keyed by player UUID. An entry exists exactly while that player is projected or bodiless.
     */
    private static final Map<UUID, SoulState> ACTIVE = new ConcurrentHashMap<>();

    private NascentSoulManager() {
    }

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(NascentSoulManager::onServerTick);

        // A player who dies while already projected dies for real (the soul state is cleared).
        // Otherwise a player with a Nascent Soul survives the fatal blow as a bodiless soul.
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
            if (!(entity instanceof class_3222 player)) return true;
            // Removing the state here turns the later AFTER_DEATH abort into a no-op. It also
            // stops an already projected player from being saved a second time.
            if (ACTIVE.containsKey(player.method_5667())) {
                abort(player.method_5667(), player.method_5682());
                return true; // allow death
            }
            // Heavenly Tribulation blocks the soul from escaping death.
            if (HeavenlyTribulation.isReviveBlocked(player.method_5667())) {
                return true; // allow death
            }
            CultivationData data = CultivationManager.get(player);
            // Only realms with a Nascent Soul stage survive; returning false cancels this death.
            if (NascentSoulStage.forRealm(data.getRealm()) != null) {
                projectFromDeath(player);
                return false; // cancel death, the soul lives on
            }
            return true;
        });

        // A bodiless soul possesses a vessel by using it. Only while projected,
        // so normal interaction is untouched otherwise.
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (!(player instanceof class_3222 sp)) return class_1269.field_5811;
            if (!ACTIVE.containsKey(sp.method_5667())) return class_1269.field_5811;
            // The interaction is consumed only when possession succeeds; otherwise normal handling
            // goes on.
            return tryPossess(sp, entity) ? class_1269.field_5812 : class_1269.field_5811;
        });

        // If a player disconnects while projected, treat it as an auto-recall
        // (silently teleport back to the body location).
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            class_3222 player = handler.method_32311();
            // Silent recall gives no sound, particles or message.
            SoulState st = player != null ? ACTIVE.get(player.method_5667()) : null;
            if (st != null && st.bodiless) {
                // A bodiless soul has no body to return to, so leaving scatters it.
                player.method_5768();
            } else if (st != null) {
                recall(player, RecallReason.SILENT);
            }
        });

        // Physical death (e.g. /kill, lava) clears the soul and the husk.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof class_3222 sp) {
                abort(sp.method_5667(), sp.method_5682());
            }
        });

        // A respawned player starts clean; abort does nothing when no state is stored.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) ->
                abort(newPlayer.method_5667(), newPlayer.method_5682()));
    }

    public static boolean isProjected(UUID uuid) {
        return ACTIVE.containsKey(uuid);
    }

    /**
     * Toggle the player's Nascent Soul projection.
     */
    public static void toggle(class_3222 player) {
        SoulState st = ACTIVE.get(player.method_5667());
        if (st == null) {
            project(player);
            return;
        }
        if (st.bodiless) {
            // No recall out of limbo — there's nothing to return to.
            player.method_7353(class_2561.method_43470("Your body is destroyed — possess a vessel before your soul scatters.")
                    .method_27692(class_124.field_1061), true);
            return;
        }
        recall(player, RecallReason.MANUAL);
    }

    private static void project(class_3222 player) {
        CultivationData data = CultivationManager.get(player);
        NascentSoulStage stage = NascentSoulStage.forRealm(data.getRealm());
        if (stage == null) {
            player.method_7353(class_2561.method_43470("You have not yet condensed a Nascent Soul.")
                    .method_27692(class_124.field_1080), true);
            return;
        }
        if (player.method_5765() || player.method_6113()) {
            player.method_7353(class_2561.method_43470("You cannot free your soul right now.")
                    .method_27692(class_124.field_1080), true);
            return;
        }
        // Creative players may project with no qi at all.
        if (!player.method_7337() && data.getQi() <= 0) {
            player.method_7353(class_2561.method_43470("Your qi is too scattered to free the soul.")
                    .method_27692(class_124.field_1080), true);
            return;
        }
        if (data.isMeditating()) {
            data.setMeditating(false);
            data.clearMeditationAnchor();
        }

        class_3218 world = player.method_51469();
        SoulState st = newStateAtPlayer(player, world, stage);
        // The husk is spawned before becomeSoul so it copies the body's health and max health
        // before the soul modifiers change them. A failed spawn leaves bodyEntity null, and the
        // next server tick turns that into bodiless limbo.
        st.bodyEntity = spawnHusk(world, player,
                st.bodyX, st.bodyY, st.bodyZ, st.bodyYaw);
        // The state must be in ACTIVE before becomeSoul, because enableSoulFlight looks it up
        // there and grants no flight when it is missing.
        ACTIVE.put(player.method_5667(), st);

        becomeSoul(player, world);
        // Mobs already aggroed at the player are drawn to the fresh husk.
        if (st.bodyEntity != null) retargetMobsToHusk(player, st.bodyEntity);

        // The duration is shown in whole seconds, so 1200 ticks reads "60s".
        String limits = stage.isUnlimitedDuration() ? "without limit"
                : (stage.getDurationTicks() / 20) + "s";
        player.method_7353(class_2561.method_43470("Your " + stage.getColoredName()
                        + " §7slips free of the flesh — roam " + limits + ".")
                .method_27692(class_124.field_1068), false);
    }

    /**
     * Death-time projection: the player's body was just slain, but their
     * Nascent Soul flees. The death is cancelled and the player enters
     * bodiless limbo, as if a husk had been destroyed.
     */
    private static void projectFromDeath(class_3222 player) {
        CultivationData data = CultivationManager.get(player);
        NascentSoulStage stage = NascentSoulStage.forRealm(data.getRealm());
        if (stage == null) return;

        if (player.method_5765()) player.method_5848();
        player.method_20803(0);
        player.method_6012();
        if (data.isMeditating()) {
            data.setMeditating(false);
            data.clearMeditationAnchor();
        }
        // Refill to half the player's max qi to give the soul some runway before
        // it gets exhausted.
        double maxQi = CultivationProgression.getMaxQiForXp(
                data.getRealm(), data.getSubstage(), data.getXp(),
                data.getQiFutureMultiplier());
        // This only raises qi. With max 1000, qi 200 becomes 500 and qi 700 stays.
        if (data.getQi() < maxQi * 0.5) data.setQi(maxQi * 0.5);

        class_3218 world = player.method_51469();
        SoulState st = newStateAtPlayer(player, world, stage);
        st.bodyEntity = null;             // no husk for a slain body
        st.bodiless = true;
        st.bodilessTicks = BODILESS_GRACE_TICKS;
        // This is stored before becomeSoul for the same reason as in project: flight is only
        // enabled for a player found in ACTIVE.
        ACTIVE.put(player.method_5667(), st);

        becomeSoul(player, world);
        // This runs after becomeSoul, so the player is refilled to the maximum in force while
        // projected, not to the body's former maximum.
        player.method_6033(player.method_6063());

        player.method_7353(class_2561.method_43470("Your body is slain — your " + stage.getColoredName()
                + " §ctears free, but you have no body. §7Possess a villager or another's husk within 30s, or perish.")
                .method_27692(class_124.field_1061), false);
    }

    private static SoulState newStateAtPlayer(class_3222 player, class_3218 world, NascentSoulStage stage) {
        SoulState st = new SoulState();
        st.bodyWorld = world.method_27983();
        st.bodyX = player.method_23317();
        st.bodyY = player.method_23318();
        st.bodyZ = player.method_23321();
        st.bodyYaw = player.method_36454();
        st.bodyPitch = player.method_36455();
        st.stage = stage;
        st.remainingTicks = stage.getDurationTicks();
        st.warnedRange = false;
        st.bodiless = false;
        st.bodilessTicks = 0;
        return st;
    }

    /**
     * Turns the player into a soul: soul attributes, effects and flight, plus
     * the departure cue. Used by both manual projection and death-projection.
     */
    private static void becomeSoul(class_3222 player, class_3218 world) {
        player.method_5834(true);
        applySoulAttributes(player);
        if (player.method_6032() > player.method_6063()) {
            player.method_6033(player.method_6063());
        }
        refreshSoulEffects(player);
        enableSoulFlight(player, ACTIVE.get(player.method_5667()));
        // Cue: sounds + soul-puff burst at the point of disembodiment.
        world.method_8396(null, player.method_24515(), class_3417.field_14703,
                class_3419.field_15248, 0.8f, 1.6f);
        world.method_8396(null, player.method_24515(), class_3417.field_14879,
                class_3419.field_15248, 1.0f, 0.7f);
        world.method_14199(class_2398.field_22246,
                player.method_23317(), player.method_23318() + 0.5, player.method_23321(),
                40, 0.3, 0.6, 0.3, 0.05);
        world.method_14199(class_2398.field_23114,
                player.method_23317(), player.method_23318() + 0.5, player.method_23321(),
                30, 0.3, 0.6, 0.3, 0.02);
    }

    /**
     * Spawn a husk at (x, y, z) facing the given yaw. Returns the entity, or
     * null if spawning failed.
     */
    private static NascentSoulHuskEntity spawnHusk(class_3218 world, class_3222 owner,
                                                   double x, double y, double z, float yaw) {
        NascentSoulHuskEntity husk = new NascentSoulHuskEntity(ModEntities.NASCENT_SOUL_HUSK, world);
        husk.method_5808(x, y, z, yaw, 0);
        husk.method_5847(yaw);
        husk.method_5636(yaw);
        husk.setOwnerUuid(owner.method_5667());
        husk.method_5665(owner.method_5477());
        husk.method_5880(true);
        // Give the husk the owner's current max HP and current HP.
        class_1324 huskMax = husk.method_5996(class_5134.field_23716);
        // Max health is set first so the copied current health is not cut down to the husk's
        // default maximum.
        if (huskMax != null) huskMax.method_6192(owner.method_6063());
        husk.method_6033(owner.method_6032());
        if (!world.method_8649(husk)) {
            return null; // failure → caller treats this as "no husk"
        }
        return husk;
    }

    /**
     * Redirect every mob within 48 blocks that targets the player to the
     * husk instead.
     */
    private static void retargetMobsToHusk(class_3222 player, NascentSoulHuskEntity husk) {
        class_3218 world = player.method_51469();
        // The box grows by 48 blocks on every side of the player's box, so the area is a cube, not
        // a sphere.
        class_238 area = player.method_5829().method_1014(48);
        for (class_1308 mob : world.method_8390(class_1308.class, area,
                m -> m.method_5968() == player)) {
            mob.method_5980(husk);
        }
    }

    /**
     * A bodiless player possesses a villager or a husk not their own; the vessel
     * is replaced by the player's new husk. Returns whether the interaction was consumed.
     */
    private static boolean tryPossess(class_3222 player, class_1297 target) {
        SoulState st = ACTIVE.get(player.method_5667());
        if (st == null || !st.bodiless) return false;
        // The player's own husk is never a vessel. A husk with no owner UUID counts as another's,
        // since equals on null is false.
        boolean validVessel = target instanceof class_1646
                || target instanceof NascentSoulHuskEntity h && !player.method_5667().equals(h.getOwnerUuid());
        if (!validVessel) return false;
        if (!(target.method_37908() instanceof class_3218 vesselWorld)) return false;
        double x = target.method_23317(), y = target.method_23318(), z = target.method_23321();
        float yaw = target.method_36454();
        // The vessel is removed first, and the new husk takes its position and yaw.
        target.method_31472();
        NascentSoulHuskEntity newHusk = spawnHusk(vesselWorld, player, x, y, z, yaw);
        st.bodyWorld = vesselWorld.method_27983();
        st.bodyX = x; st.bodyY = y; st.bodyZ = z;
        st.bodyYaw = yaw;
        st.bodyPitch = 0f;
        st.bodyEntity = newHusk;
        st.bodiless = false;
        st.bodilessTicks = 0;
        // Possessing a vessel restarts the full stage duration; the vessel's pitch is not kept.
        st.remainingTicks = st.stage.getDurationTicks();
        vesselWorld.method_8396(null, target.method_24515(), class_3417.field_14879,
                class_3419.field_15248, 1.0f, 0.6f);
        vesselWorld.method_14199(class_2398.field_23114, x, y + 1.0, z, 40, 0.3, 0.6, 0.3, 0.05);
        player.method_7353(class_2561.method_43470("Your soul seizes a new vessel — it is yours to return to.")
                .method_27692(class_124.field_1076), false);
        return true;
    }

    /**
     * Called when the husk is gone. Converts the projection into bodiless
     * limbo — the player has a 30s grace to possess a vessel or perish.
     */
    public static void onHuskDestroyed(UUID owner, class_3218 world) {
        SoulState st = ACTIVE.get(owner);
        // The bodiless guard keeps a second report from restarting the grace timer.
        if (st == null || st.bodiless) return;
        st.bodyEntity = null;
        st.bodiless = true;
        st.bodilessTicks = BODILESS_GRACE_TICKS;
        // The owner may be offline. The state still switches to limbo; only the notice and sound
        // are skipped.
        class_3222 player = world.method_8503().method_3760().method_14602(owner);
        if (player != null) {
            player.method_7353(class_2561.method_43470("Your body has been destroyed! §7Possess a villager or another's husk within 30s, or your soul scatters.")
                    .method_27692(class_124.field_1061), false);
            player.method_51469().method_8396(null, player.method_24515(),
                    class_3417.field_14792, class_3419.field_15248, 0.6f, 1.4f);
        }
    }

    /**
     * Each server tick of a husk with an owner. A husk whose chunk unloaded comes back as a new
     * entity: its projection follows it, and one whose projection ended meanwhile is discarded,
     * as recall or abort would have done.
     */
    public static void onHuskTick(NascentSoulHuskEntity husk) {
        SoulState st = ACTIVE.get(husk.getOwnerUuid());
        if (st != null && st.bodyEntity != null && st.bodyEntity.method_5667().equals(husk.method_5667())) {
            st.bodyEntity = husk;
        } else {
            husk.method_31472();
        }
    }

    // ─────────── Recall / restore ───────────

    private enum RecallReason { MANUAL, SILENT, EXHAUSTED, EXPIRED, OUT_OF_RANGE }

    private static void recall(class_3222 player, RecallReason reason) {
        // Removing the entry first means recall does its work at most once per projection, even if
        // an event re-enters it. The husk is then cleared before the teleport.
        SoulState st = ACTIVE.remove(player.method_5667());
        if (st == null) return;

        removeHusk(st);

        MinecraftServer server = player.method_5682();
        class_3218 bodyWorld = server != null ? server.method_3847(st.bodyWorld) : null;
        // If the stored dimension no longer resolves, the player stays where they are but still
        // loses the soul state.
        if (bodyWorld != null) {
            player.method_48105(bodyWorld, st.bodyX, st.bodyY, st.bodyZ,
                    Set.of(), st.bodyYaw, st.bodyPitch);
        }

        clearSoulState(player);

        if (reason != RecallReason.SILENT) {
            class_3218 serverWorld = player.method_51469();
            serverWorld.method_8396(null, player.method_24515(), class_3417.field_14879,
                    class_3419.field_15248, 1.0f, 0.5f);
            serverWorld.method_14199(class_2398.field_23114,
                    player.method_23317(), player.method_23318() + 0.5, player.method_23321(),
                    25, 0.3, 0.6, 0.3, 0.02);
            class_2561 msg = switch (reason) {
                case EXHAUSTED -> class_2561.method_43470("Your soul is spent — it sinks back into the flesh.")
                        .method_27692(class_124.field_1080);
                case EXPIRED -> class_2561.method_43470("Your soul can stray no longer — it returns to the body.")
                        .method_27692(class_124.field_1080);
                case OUT_OF_RANGE -> class_2561.method_43470("The pull of the flesh drags your soul home.")
                        .method_27692(class_124.field_1080);
                default -> class_2561.method_43470("Your soul settles back into the body.")
                        .method_27692(class_124.field_1068);
            };
            player.method_7353(msg, false);
        }
    }

    /**
     * Wipes projection state without teleport. Also clears the husk so it
     * doesn't keep standing after the player dies elsewhere.
     */
    private static void abort(UUID uuid, MinecraftServer server) {
        SoulState st = ACTIVE.remove(uuid);
        if (st == null) return;
        removeHusk(st);
        // There is no teleport here. Attributes, effects and flight are undone only for a player
        // who is online.
        if (server != null) {
            class_3222 player = server.method_3760().method_14602(uuid);
            if (player != null) {
                clearSoulState(player);
            }
        }
    }

    private static void removeHusk(SoulState st) {
        // A husk that is already removed is not discarded again; the reference is dropped either
        // way.
        if (st.bodyEntity != null && !st.bodyEntity.method_31481()) {
            st.bodyEntity.method_31472();
        }
        st.bodyEntity = null;
    }

    private static void clearSoulState(class_3222 player) {
        removeSoulAttributes(player);
        player.method_5834(false);
        player.method_6016(class_1294.field_5925);
        player.method_6016(class_1294.field_5906);
        // Keeps current health within the max once the soul modifiers are gone.
        if (player.method_6032() > player.method_6063()) {
            player.method_6033(player.method_6063());
        }
        // Drop flight only if the player isn't supposed to keep it via
        // creative/spectator.
        if (!player.method_7325()) {
            if (!player.method_7337()) {
                player.method_31549().field_7479 = false;
            }
            // 0.05 is the default flight speed, restored once soul flight ends.
            player.method_31549().method_7248(0.05f);
            player.method_7355();
        }
    }

    // ─────────── Server tick ───────────

    private static void onServerTick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;
        // ConcurrentHashMap iterators do not throw when recall or abort remove entries mid-loop.
        // The calls below may therefore change ACTIVE while it is being walked.
        Iterator<Map.Entry<UUID, SoulState>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, SoulState> e = it.next();
            class_3222 player = server.method_3760().method_14602(e.getKey());
            // A player who is missing or removed loses both the entry and the husk, with no
            // teleport and no recall message.
            if (player == null || player.method_31481()) {
                removeHusk(e.getValue());
                it.remove();
                continue;
            }
            SoulState st = e.getValue();

            enableSoulFlight(player, st);
            // Refresh the 40-tick soul effects every other tick.
            if ((player.field_6012 & 1) == 0) {
                refreshSoulEffects(player);
            }

            if (st.bodiless) {
                tickBodiless(player, st);
                continue;
            }

            if (st.bodyEntity == null || st.bodyEntity.method_31481() && st.bodyEntity.method_35049().method_31486()) {
                // Husk is gone without having been reported — treat as destruction. One whose
                // chunk unloaded is only out of reach, and onHuskTick takes it back when it loads.
                onHuskDestroyed(player.method_5667(), player.method_51469());
                continue;
            }

            // Slow qi drain — 0.01% max-qi per second of projection. Creative-exempt.
            if (!player.method_7337() && player.field_6012 % 20 == 0) {
                CultivationData qiData = CultivationManager.get(player);
                // With max qi 10000 this drains 1 qi per second; qi never goes below 0.
                double drain = CultivationManager.getMaxQiOf(qiData) * 0.0001;
                qiData.setQi(Math.max(0, qiData.getQi() - drain));
                CultivationManager.markDirtyAndSync(player);
            }

            // Auto-recall if qi is empty (creative players are exempt).
            if (!player.method_7337() && CultivationManager.get(player).getQi() <= 0) {
                // Checked after the drain, so the drain that empties qi triggers the recall on the
                // same tick.
                recall(player, RecallReason.EXHAUSTED);
                continue;
            }

            // Duration auto-recall (skipped for unlimited-duration stages).
            if (!st.stage.isUnlimitedDuration()) {
                // Only counts while a husk stands; time spent bodiless skips this via the continue
                // above.
                st.remainingTicks--;
                if (st.remainingTicks <= 0) {
                    recall(player, RecallReason.EXPIRED);
                    continue;
                }
            }

            // Range auto-recall (skipped for unlimited-range stages). Past range
            // the soul is warned; past range×2 blocks or in another dimension
            // it is yanked back.
            if (!st.stage.isUnlimitedRange()) {
                // Any dimension change recalls, whatever the distance.
                boolean sameDim = player.method_51469().method_27983().equals(st.bodyWorld);
                double range = st.stage.getRangeBlocks();
                double dx = player.method_23317() - st.bodyX;
                double dy = player.method_23318() - st.bodyY;
                double dz = player.method_23321() - st.bodyZ;
                double distSq = dx * dx + dy * dy + dz * dz;
                // Distances are compared squared to avoid a square root. With range 100 the
                // warning comes past 100 blocks (distSq > 10000) and the recall past 200 (distSq >
                // 40000).
                double hardLimit = range * 2.0 * (range * 2.0);
                if (!sameDim || distSq > hardLimit) {
                    recall(player, RecallReason.OUT_OF_RANGE);
                    continue;
                }
                if (distSq > range * range) {
                    if (!st.warnedRange) {
                        st.warnedRange = true;
                        player.method_7353(class_2561.method_43470("Your soul strains against the tether to your body...")
                                        .method_27692(class_124.field_1080), true);
                    }
                } else {
                    // Cleared on return within range, so the warning shows again on the next
                    // crossing.
                    st.warnedRange = false;
                }
            }

            // Faint soul trail for atmosphere.
            player.method_51469().method_14199(class_2398.field_23114,
                    player.method_23317(), player.method_23318() + 0.5, player.method_23321(),
                    1, 0.1, 0.2, 0.1, 0);
        }
    }

    private static void tickBodiless(class_3222 player, SoulState st) {
        st.bodilessTicks--;
        if (st.bodilessTicks <= 0) {
            player.method_7353(class_2561.method_43470("Your soul finds no vessel — it scatters into the void.")
                    .method_27692(class_124.field_1079), false);
            // The entry is still in ACTIVE here, so the death handler aborts it and lets this
            // death through instead of projecting the soul again.
            player.method_5768();
            return;
        }
        // Values are read after the decrement: starting from 600, the first notice reads "29s" at
        // 580 and the last reads "1s" at 20.
        if ((st.bodilessTicks % 20) == 0) {
            player.method_7353(class_2561.method_43470("Bodiless — possess a vessel! §c"
                            + (st.bodilessTicks / 20) + "s")
                    .method_27692(class_124.field_1061), true);
        }
        player.method_51469().method_14199(class_2398.field_22246,
                player.method_23317(), player.method_23318() + 0.5, player.method_23321(),
                2, 0.2, 0.3, 0.2, 0.01);
    }

    private static void enableSoulFlight(class_3222 player, SoulState st) {
        // Spectators' own flight settings are left untouched.
        if (player.method_7325()) return;
        if (st == null) return;
        class_1656 abilities = player.method_31549();
        abilities.field_7478 = true;
        if (!player.method_7337()) {
            // Survival players are put straight into flight.
            abilities.field_7479 = true;
        }
        // Flight speed comes from the player's realm and substage
        CultivationData data = CultivationManager.get(player);
        float playerBps = CultivationProgression.getFlightSpeed(data.getRealm(), data.getSubstage());
        // Without a flight speed of their own, use early Nascent Soul flight
        if (playerBps <= 0f) {
            playerBps = CultivationProgression.getFlightSpeed(
                    CultivationRealm.NASCENT_SOUL, CultivationSubstage.EARLY);
        }

        // Apply soul flight multiplier
        float rawSpeed = playerBps * SOUL_FLIGHT_MULTIPLIER * FLIGHT_BPS_TO_RAW;
        abilities.method_7248(rawSpeed);

        player.method_7355();
    }

    /**
     * Reapplies the soul's ambient potion effects. They last 40 ticks and are
     * refreshed every other tick, so a brief tick stall can't drop them.
     */
    private static void refreshSoulEffects(class_3222 player) {
        // Both effects are ambient, with no particles and no icon. clearSoulState removes these
        // same two effects.
        player.method_6092(new class_1293(class_1294.field_5925, 40, 0, true, false, false));
        player.method_6092(new class_1293(class_1294.field_5906, 40, 0, true, false, false));
    }

    private static void applySoulAttributes(class_3222 player) {
        upsertSoulModifier(player, class_5134.field_23716, SOUL_HEALTH_ID, -0.5, class_1322.class_1323.field_6331);
        upsertSoulModifier(player, class_5134.field_47760, SOUL_SCALE_ID, -0.5, class_1322.class_1323.field_6328);
    }

    private static void removeSoulAttributes(class_3222 player) {
        removeSoulModifier(player, class_5134.field_23716, SOUL_HEALTH_ID);
        removeSoulModifier(player, class_5134.field_47760, SOUL_SCALE_ID);
    }

    private static void upsertSoulModifier(class_3222 player,
                                           class_6880<class_1320> attribute,
                                           class_2960 id,
                                           double value,
                                           class_1322.class_1323 operation) {
        class_1324 instance = player.method_5996(attribute);
        if (instance == null) return;
        // An id already present on the instance cannot be added again, so the old modifier is
        // dropped first. Projecting repeatedly therefore never stacks the modifiers.
        if (instance.method_6199(id) != null) {
            instance.method_6200(id);
        }
        instance.method_26835(new class_1322(id, value, operation));
    }

    private static void removeSoulModifier(class_3222 player,
                                           class_6880<class_1320> attribute,
                                           class_2960 id) {
        class_1324 instance = player.method_5996(attribute);
        if (instance != null && instance.method_6199(id) != null) {
            instance.method_6200(id);
        }
    }

    /**
     * The body fields mark where recall teleports. bodilessTicks only counts down while bodiless
     * is true.
     */
    private static final class SoulState {
        class_5321<class_1937> bodyWorld;
        double bodyX;
        double bodyY;
        double bodyZ;
        float bodyYaw;
        float bodyPitch;
        // null while bodiless.
        NascentSoulHuskEntity bodyEntity;
        NascentSoulStage stage;
        int remainingTicks;
        boolean warnedRange;
        boolean bodiless;
        int bodilessTicks;
    }

}
