package peltavex.immortality.cultivation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import peltavex.immortality.network.HeartDemonScreenPayload;
import peltavex.immortality.network.TribulationSceneSyncPayload;
import peltavex.immortality.network.TribulationShieldSyncPayload;
import peltavex.immortality.network.TribulationVfxEventPayload;
import peltavex.immortality.sect.SectService;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_8110;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side state machine driving Heavenly Tribulations.
 *
 * <p>{@link #trigger} anchors the player, forces a storm and starts a short
 * telegraph countdown; {@link #tick(MinecraftServer)} then runs each
 * {@link TribulationPhase} of the profile in turn. Surviving may move the player
 * into the next realm's dimension and runs the {@code onSurvive} callback; death
 * or disconnect clears the state.</p>
 */
public final class HeavenlyTribulation {
    private HeavenlyTribulation() {}

    /**
     * This is the per-ascender tribulation state, created fresh by each trigger and dropped from
     * ACTIVE on survive, death or disconnect.
     */
    private static final class State {
        TribulationProfile profile;
        Runnable onSurvive;
        int phaseIdx;
        int phaseTickOffset;
        int boltsFired;
        boolean finalStruck;
        boolean complete;
        boolean beastsSpawned;
        boolean beastsTallied;
        float beastBonus;
        // Heaven-Defying Flag
        boolean flagPlanted;
        int flagLightningBlocks;
        // Cinematic state — set at trigger, used every tick + on survive.
        float intensity;
        int colorRgb = 0xFFFFFF;
        class_3213 bossbar;
        class_3218 world;
        int totalDurationTicks;
        int elapsedTicks;
        boolean weatherWasRaining;
        boolean weatherWasThundering;
        int weatherRainTime;
        int weatherThunderTime;
        final Set<UUID> witnesses = new HashSet<>();
        double passiveAccumulator;
        double anchorX;
        double anchorY;
        double anchorZ;
        float anchorYaw;
        float anchorPitch;
        final List<UUID> spawnedBeasts = new ArrayList<>();
        final List<UUID> heartDemonVexes = new ArrayList<>();
        final Random rng = new Random();
    }

    /**
     * The telegraph is 30 ticks, 1.5 seconds at 20 ticks per second.
     */
    private static final int TELEGRAPH_TICKS = 30;

    // Arena leash dimensions — cylindrical radius around the anchor tile.
    private static final double TRIB_RADIUS = 3.0;
    private static final double TRIB_RADIUS_SQ = TRIB_RADIUS * TRIB_RADIUS;
    private static final double WALL_INSET = 0.6;
    // Vertical band: player may not drop below anchorY, may not rise above anchorY + Y_LEASH.
    private static final double Y_LEASH = 1.2;

    /** Damage type used for all tribulation damage. */
    private static final class_5321<class_8110> TRIBULATION_DAMAGE_KEY = class_5321.method_29179(
        class_7924.field_42534, class_2960.method_60655("journey-to-immortality", "tribulation")
    );

    /** Active state per ascender, keyed by player UUID. */
    private static final Map<UUID, State> ACTIVE = new ConcurrentHashMap<>();
    /** Tribulation beast / Heart Demon Vex UUID → owning ascender UUID. */
    private static final Map<UUID, UUID> BEAST_OWNER = new ConcurrentHashMap<>();

    /**
     * Look up the ascender that owns the tribulation beast or Heart Demon Vex
     * {@code entityId}, or {@code null} if it is not one.
     */
    public static java.util.UUID tribulationBeastOwner(java.util.UUID entityId) {
        // This returns null for any entity that is not a tribulation beast or Heart Demon Vex.
        return BEAST_OWNER.get(entityId);
    }

    /**
     * Call once at mod init to hook global block-break veto. Uses {@link PlayerBlockBreakEvents}'s
     * return value — returning {@code false} aborts the break before it happens.
     */
    public static void init() {
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            // Only ascenders with an active tribulation are vetoed. Everyone else returns true and
            // breaks normally.
            if (!ACTIVE.containsKey(player.method_5667())) {
                return true;
            }
            if (player instanceof class_3222 sp) {
                sp.method_7353(class_2561.method_43470("The heavens have rooted you in place."), true);
            }
            return false;
        });
    }

    /** True if {@code fromRealm → toRealm} should trigger a tribulation. */
    public static boolean qualifies(CultivationRealm fromRealm, CultivationRealm toRealm) {
        // Staying in the same realm never triggers a tribulation, even if that realm has a
        // profile.
        if (fromRealm == toRealm) return false;
        return TribulationProfile.forTarget(toRealm) != null;
    }

    public static boolean isActive(UUID id) { return ACTIVE.containsKey(id); }

    /**
     * True when {@code id}'s tribulation is currently inside a phase flagged
     * {@link TribulationPhase.Flag#REVIVE_BLOCK}.
     */
    public static boolean isReviveBlocked(UUID id) {
        State s = ACTIVE.get(id);
        // phaseIdx is -1 during the telegraph and equals phases.size() once complete. Both cases
        // report not blocked instead of indexing out of range.
        if (s == null || s.phaseIdx < 0 || s.phaseIdx >= s.profile.phases.size()) return false;
        return s.profile.phases.get(s.phaseIdx).flags().contains(TribulationPhase.Flag.REVIVE_BLOCK);
    }

    /**
     * Run the full tribulation gate. {@code onSurvive} is the realm-promotion callback.
     * Will NOT be invoked on death. If the target realm has no configured profile the
     * gate is treated as passed and {@code onSurvive} runs immediately.
     */
    public static void trigger(class_3222 player, CultivationRealm toRealm, Runnable onSurvive) {
        TribulationProfile profile = TribulationProfile.forTarget(toRealm);
        if (profile == null) {
            if (onSurvive != null) onSurvive.run();
            return;
        }

        State s = new State();
        s.profile = profile;
        s.onSurvive = onSurvive;
        s.intensity = TribulationVfx.intensity(toRealm);
        s.colorRgb = TribulationVfx.boltColor(toRealm);
        s.anchorX = player.method_23317();
        s.anchorY = player.method_23318();
        s.anchorZ = player.method_23321();
        s.anchorYaw = player.method_36454();
        s.anchorPitch = player.method_36455();
        s.world = player.method_51469();
        // Start with the telegraph countdown before the first authored phase.
        s.phaseIdx = -1;
        s.phaseTickOffset = TELEGRAPH_TICKS;
        // The total includes the telegraph, so the boss bar drains over the countdown as well as
        // the phases.
        s.totalDurationTicks = profile.totalDurationTicks() + TELEGRAPH_TICKS;
        ACTIVE.put(player.method_5667(), s);
        // This must run after totalDurationTicks is set, because the forced storm length is taken
        // from it.
        captureAndForceStorm(player.method_51469(), s);
        setupBossBar(player, s, profile);
        captureWitnesses(player, s);
        broadcastSceneShow(player, s);

        announceArrival(player, profile);
    }

    // ── Cinematic helpers ─────────────────────────────────────────────────────

    /** Saves the world's pre-existing weather, then forces a long thunderstorm
     *  for the duration of the tribulation. Restored on survive/death/disconnect. */
    private static void captureAndForceStorm(class_3218 world, State s) {
        s.weatherWasRaining = world.method_8419();
        s.weatherWasThundering = world.method_8546();
        // Set the storm with a generous tick budget so it can't drop mid-tribulation.
        world.method_27910(0, s.totalDurationTicks + 100, true, true);
    }

    /** Puts the world's weather back to the kind it was before the tribulation.
     *  Always called from the survive/death/disconnect path. */
    private static void restoreWeather(class_3218 world, State s) {
        // Only the kind of weather is restored, for 6000 ticks. The remaining weather times from
        // before the tribulation are not put back. Thundering takes precedence because it implies
        // rain.
        if (s.weatherWasThundering) {
            world.method_27910(0, 6000, true, true);
        } else if (s.weatherWasRaining) {
            world.method_27910(0, 6000, true, false);
        } else {
            world.method_27910(6000, 0, false, false);
        }
    }

    private static void setupBossBar(class_3222 player, State s, TribulationProfile profile) {
        net.minecraft.class_1259.class_1260 color = bossBarColorForRealm(profile.targetRealm);
        s.bossbar = new class_3213(
            class_2561.method_43470("§4§l天劫 §r§c" + profile.displayName)
                .method_27692(class_124.field_1061),
            color,
            net.minecraft.class_1259.class_1261.field_5790
        );
        s.bossbar.method_14088(player);
    }

    private static net.minecraft.class_1259.class_1260 bossBarColorForRealm(CultivationRealm realm) {
        return switch (realm) {
            case VIRTUOSO, NASCENT_SOUL -> net.minecraft.class_1259.class_1260.field_5785;
            case INCARNATION, VOIDBREAK -> net.minecraft.class_1259.class_1260.field_5782;
            case WHOLENESS, COMPLETION -> net.minecraft.class_1259.class_1260.field_5784;
            case NIRVANA -> net.minecraft.class_1259.class_1260.field_5783;
            case TRUE_IMMORTAL, GOLDEN_IMMORTAL, JADE_IMMORTAL, ZENITH -> net.minecraft.class_1259.class_1260.field_5788;
            case DAO_ANCESTOR -> net.minecraft.class_1259.class_1260.field_5786;
            default -> net.minecraft.class_1259.class_1260.field_5784;
        };
    }

    /** Drain bar from full to empty over the tribulation, and update the title
     *  to reflect the current phase. Called from the main tick(). */
    private static void updateBossBar(class_3222 player, State s) {
        if (s.bossbar == null) return;
        // The bar drains linearly. At 315 of 630 elapsed ticks it shows 0.5.
        float pct = 1f - Math.min(1f, (float) s.elapsedTicks / (float) s.totalDurationTicks);
        s.bossbar.method_5408(Math.max(0f, pct));
        // Phase label tracks the current phase index so the bar title doubles as
        // a status indicator.
        String phaseLabel;
        if (s.phaseIdx < 0) {
            phaseLabel = "Heaven Descends…";
        } else if (s.phaseIdx >= s.profile.phases.size()) {
            phaseLabel = "Final Verdict";
        } else {
            phaseLabel = s.profile.phases.get(s.phaseIdx).label();
        }
        s.bossbar.method_5413(
            class_2561.method_43470("§4§l天劫 §r§c" + phaseLabel)
                .method_27692(class_124.field_1061)
        );
    }

    private static void teardownBossBar(State s) {
        if (s.bossbar == null) return;
        s.bossbar.method_14094();
        s.bossbar = null;
    }

    /** Collect nearby players as witnesses. Called at trigger. */
    private static void captureWitnesses(class_3222 player, State s) {
        class_3218 world = player.method_51469();
        // Witnesses are fixed at trigger time. Players who arrive later are never added, and
        // squared distances are compared to avoid a square root.
        final double WITNESS_RADIUS = 30.0;
        final double WITNESS_RADIUS_SQ = WITNESS_RADIUS * WITNESS_RADIUS;
        for (class_3222 nearby : world.method_18456()) {
            if (nearby == player) continue;
            double dSq = nearby.method_5858(player);
            if (dSq > WITNESS_RADIUS_SQ) continue;
            // Players standing inside the arena itself are not witnesses.
            if (dSq <= TRIB_RADIUS_SQ) continue;
            s.witnesses.add(nearby.method_5667());
            nearby.method_7353(
                class_2561.method_43470("§7§oYou bear witness to a Heavenly Tribulation. The Dao watches you, too.")
                    .method_27695(class_124.field_1080, class_124.field_1056),
                false);
        }
    }

    /** Called on survive — grants a +50% XP buff for 5 min to every cached witness
     *  who is still online. */
    private static void grantWitnessRewards(class_3222 ascender, State s) {
        MinecraftServer server = ascender.method_5682();
        // The sect celebration runs before the null-server and empty-witness guards, so it runs on
        // every survive.
        SectService.celebrateTribulation(ascender, s.witnesses);
        if (server == null) return;
        if (s.witnesses.isEmpty()) return;
        for (UUID witnessId : s.witnesses) {
            // Witnesses who went offline are skipped silently.
            class_3222 witness = server.method_3760().method_14602(witnessId);
            if (witness == null) continue;
            CultivationData wd = CultivationManager.get(witness);
            // This replaces whatever XP buff the witness already had.
            wd.setXpBuffMultiplier(1.5);
            // This is 6000 ticks, five minutes at 20 ticks per second.
            wd.setXpBuffTicksRemaining(20 * 60 * 5);
            wd.setXpBuffSourceRealm("Witness of " + ascender.method_5477().getString() + "'s Tribulation");
            witness.method_7353(
                class_2561.method_43470("§6Your dao deepens — witnessing the Heavens grants +50% Cultivation XP for 5 minutes.")
                    .method_27692(class_124.field_1065),
                false);
        }
    }

    // ── Heaven-Defying Flag ──────────────────────────────────────────────────
    // Once planted during a tribulation, the flag:
    //   • Nullifies knockback for the duration.
    //   • Cuts damage that gets through to 40%.
    //   • Absorbs the next N lightning bolts outright.
    // Only one flag can be planted per tribulation.

    /** Plants a flag. Returns true if the activation succeeded. */
    public static boolean tryPlantTribulationFlag(class_3222 player) {
        State s = ACTIVE.get(player.method_5667());
        if (s == null) {
            player.method_7353(
                class_2561.method_43470("§7The Heaven-Defying Flag stirs only when the Heavens are watching.")
                    .method_27692(class_124.field_1080), true);
            return false;
        }
        if (s.flagPlanted) {
            player.method_7353(class_2561.method_43470("§7A Heaven-Defying Flag is already planted.")
                .method_27692(class_124.field_1080), true);
            return false;
        }
        // flagPlanted is never cleared on a State, so one flag per tribulation. A new trigger
        // starts with a fresh State.
        s.flagPlanted = true;
        s.flagLightningBlocks = computeFlagAbsorbs(player);
        applyFlagKnockbackResistance(player);

        player.method_7353(
            class_2561.method_43470("§6§l天逆符 §rplanted. §eKnockback nullified · damage halved · "
                + s.flagLightningBlocks + " bolts will be absorbed.")
                .method_27692(class_124.field_1065), false);
        class_3218 w = player.method_51469();
        w.method_8396(null, player.method_24515(),
            class_3417.field_23116, class_3419.field_15248, 1.6f, 1.0f);
        w.method_8396(null, player.method_24515(),
            class_3417.field_14703, class_3419.field_15248, 1.0f, 0.8f);
        // The particles burst at the anchor, not at the player's current position.
        w.method_14199(class_2398.field_28479, s.anchorX, s.anchorY + 0.2, s.anchorZ,
            60, 0.5, 0.5, 0.5, 0.1);
        w.method_14199(class_2398.field_11248, s.anchorX, s.anchorY + 1.5, s.anchorZ,
            30, 0.4, 1.0, 0.4, 0.3);
        // Push the shield shell to this player's client so they can see the
        // dome around themselves for the remainder of this tribulation.
        ServerPlayNetworking.send(player, TribulationShieldSyncPayload.show(
            s.anchorX, s.anchorY + 1.0, s.anchorZ, 3.5));
        return true;
    }

    /**
     * Hide the shield for a player (after survive / disconnect / death).
     */
    private static void hideTribulationShield(class_3222 player) {
        // A player whose connection is gone gets no packet.
        if (player == null || player.field_13987 == null) return;
        ServerPlayNetworking.send(player, TribulationShieldSyncPayload.hide());
    }

    // ── Client scene broadcast ──────────────────────────────────────────────
    // One packet starts the cinematic client-side, one ends it. Bolts and
    // finale strikes are sent as vfx-event packets to every player within
    // sceneRadius of the ascender.

    /** Radius (in blocks) at which spectators receive scene packets. Scales
     *  with tribulation intensity. */
    private static double sceneRadius(State s) {
        // For example, intensity 0.5 gives a 190-block radius.
        return 80.0 + 220.0 * s.intensity; // 80 → 300 across intensity 0–1
    }

    private static List<class_3222> sceneRecipients(class_3222 center, State s) {
        double r = sceneRadius(s);
        double rSq = r * r;
        List<class_3222> out = new ArrayList<>();
        for (class_3222 p : center.method_51469().method_18456()) {
            // The ascender is always included, whatever the radius.
            if (p == center || p.method_5858(center) <= rSq) {
                out.add(p);
            }
        }
        return out;
    }

    private static void broadcastSceneShow(class_3222 player, State s) {
        TribulationSceneSyncPayload payload = TribulationSceneSyncPayload.show(
            s.anchorX, s.anchorY, s.anchorZ, 3.5, s.intensity, s.colorRgb);
        for (class_3222 p : sceneRecipients(player, s)) {
            ServerPlayNetworking.send(p, payload);
        }
    }

    private static void broadcastSceneHide(class_3222 player) {
        if (player == null || player.method_5682() == null) return;
        broadcastSceneHide(player.method_51469());
    }

    private static void broadcastSceneHide(class_3218 world) {
        TribulationSceneSyncPayload payload = TribulationSceneSyncPayload.hide();
        // Hide goes to every player in the world, not just the scene radius,
        // so every client that got the show packet tears down.
        for (class_3222 p : world.method_18456()) {
            ServerPlayNetworking.send(p, payload);
        }
    }

    private static void broadcastVfxEvent(class_3222 player, State s, TribulationVfxEventPayload payload) {
        for (class_3222 p : sceneRecipients(player, s)) {
            ServerPlayNetworking.send(p, payload);
        }
    }

    /** How many lightning bolts the flag absorbs, scaled by ascender realm tier. */
    private static int computeFlagAbsorbs(class_3222 player) {
        // Base 3, +1 per 3 major-realm tiers, capped at 7.
        int majorTier = 0;
        try {
            majorTier = CultivationManager.get(player).getRealm().getMajorTier();
        } catch (Throwable ignored) {}
        // For example, major tier 6 gives 3 + 2 = 5 absorbs, and tier 12 or above reaches the cap
        // of 7. A failed realm lookup counts as tier 0, which gives 3.
        return Math.min(7, 3 + (majorTier / 3));
    }

    private static final net.minecraft.class_2960 FLAG_KB_MOD_ID =
        net.minecraft.class_2960.method_60655("journey-to-immortality", "tribulation_flag_kb");

    private static void applyFlagKnockbackResistance(class_3222 player) {
        var inst = player.method_5996(net.minecraft.class_5134.field_23718);
        if (inst == null) return;
        // The modifier is only added when its id is absent, so the same id is never added twice.
        if (inst.method_6199(FLAG_KB_MOD_ID) == null) {
            inst.method_26835(new net.minecraft.class_1322(
                FLAG_KB_MOD_ID, 1.0,
                net.minecraft.class_1322.class_1323.field_6328));
        }
    }

    private static void removeFlagKnockbackResistance(class_3222 player) {
        if (player == null) return;
        var inst = player.method_5996(net.minecraft.class_5134.field_23718);
        // This runs on every exit path, so the modifier does not outlive the tribulation.
        if (inst != null) inst.method_6200(FLAG_KB_MOD_ID);
    }

    /** Tell the client to clear the heart-demon screen illusion. */
    private static void hideHeartDemonIllusion(class_3222 player) {
        if (player == null || player.field_13987 == null) return;
        ServerPlayNetworking.send(player, new HeartDemonScreenPayload(0, ""));
    }

    /**
     * Kill every Heart Demon Vex spawned for this ascender and drop it from
     * {@link #BEAST_OWNER}. Called on phase exit (heart-demon → other), on
     * survive, on death, and on disconnect.
     */
    private static void discardHeartDemonVexes(class_3218 world, State s) {
        // A vex that is already dead or unloaded is still dropped from BEAST_OWNER.
        for (UUID id : s.heartDemonVexes) {
            class_1297 e = world.method_14190(id);
            if (e != null && !e.method_31481()) e.method_31472();
            BEAST_OWNER.remove(id);
        }
        s.heartDemonVexes.clear();
    }

    private static void announceArrival(class_3222 player, TribulationProfile profile) {
        player.method_7353(
            class_2561.method_43470("§4§l" + profile.displayName + " §rdescends! §cSurvive, or your dao is forfeit."),
            false
        );
        class_3218 world = player.method_51469();
        // Scale opener volume and pitch with intensity so higher tiers sound heavier.
        float intensity = TribulationVfx.intensity(profile.targetRealm);
        world.method_8396(null, player.method_24515(),
            net.minecraft.class_3417.field_14792, class_3419.field_15252, 2.5f + 1.5f * intensity, 0.5f - 0.15f * intensity);
        world.method_8396(null, player.method_24515(),
            net.minecraft.class_3417.field_14865, class_3419.field_15252, 4.0f + 4.0f * intensity, 0.6f - 0.2f * intensity);
    }

    // ── Main tick ────────────────────────────────────────────────────────────

    public static void tick(MinecraftServer server) {
        // This is a cheap exit for the common case of no tribulation in progress.
        if (ACTIVE.isEmpty()) return;
        var it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            State s = entry.getValue();
            // World-side cleanup uses the player's world when the player object is still
            // available, and otherwise the world the tribulation started in.
            if (player == null || player.method_29504() || player.method_31481()) {
                // Cleanup on disconnect/death — still need to strip the flag's knockback
                // resistance (an attribute modifier, not a status effect).
                if (player != null) {
                    cleanupBeasts(s, player.method_51469());
                    discardHeartDemonVexes(player.method_51469(), s);
                    clearHeartDemonTitles(player);
                    hideHeartDemonIllusion(player);
                    removeFlagKnockbackResistance(player);
                    restoreWeather(player.method_51469(), s);
                    hideTribulationShield(player);
                    broadcastSceneHide(player);
                } else {
                    cleanupBeasts(s, s.world);
                    discardHeartDemonVexes(s.world, s);
                    restoreWeather(s.world, s);
                    broadcastSceneHide(s.world);
                }
                teardownBossBar(s);
                it.remove();
                continue;
            }

            // Pin the player to their anchor: prevent movement + arena clamp.
            holdAtAnchor(player, s);
            enforceArena(player, s);
            // Draw the boundary ring around the anchor tile so the arena is
            // visible at a glance.
            drawTribulationCircle(player, s);

            // Advance the tribulation clock + drive the boss bar in lockstep.
            s.elapsedTicks++;
            // The boss bar is refreshed every 5 ticks, not every tick.
            if (s.elapsedTicks % 5 == 0) updateBossBar(player, s);

            if (s.phaseIdx < 0) {
                // Telegraph countdown — no phase work yet.
                s.phaseTickOffset--;
                if (s.phaseTickOffset <= 0) advanceToNextPhase(player, s);
                continue;
            }

            boolean finished = tickPhase(player, s);
            if (finished) {
                advanceToNextPhase(player, s);
                if (s.complete) {
                    // The entry is dropped before onSurvive runs. While the rewards and promotion
                    // callback run, isActive already reports false and the block-break veto no
                    // longer applies.
                    it.remove();
                    onSurvive(player, s);
                }
            }
        }
    }

    // ── Phase dispatcher ─────────────────────────────────────────────────────

    /** @return true when the current phase has run its full duration. */
    private static boolean tickPhase(class_3222 player, State s) {
        TribulationPhase phase = s.profile.phases.get(s.phaseIdx);
        s.phaseTickOffset++;

        applyAmbientFlags(player, s, phase);

        // This switch has no default. A new TribulationPhase type needs a case here.
        switch (phase) {
            case TribulationPhase.Pause ignored -> { /* no-op — ambient flags already ran */ }
            case TribulationPhase.BoltBarrage b -> tickBarrage(player, s, b);
            case TribulationPhase.PassiveDrain pd -> tickDrain(player, s, pd);
            case TribulationPhase.FinalStrike fs -> tickFinalStrike(player, s, fs);
            case TribulationPhase.BeastSummon bs -> tickBeastSummon(player, s, bs);
        }

        // Constraints that re-apply every tick while in-phase.
        if (phase.flags().contains(TribulationPhase.Flag.REVIVE_BLOCK)) {
            // This repeats every tick, so a totem picked up or swapped in mid-phase is removed
            // too.
            stripTotems(player);
        }

        // The offset is incremented before this check, so a phase with durationTicks 20 runs
        // exactly 20 ticks (offsets 1 to 20). A duration of zero or less still runs one tick.
        return s.phaseTickOffset >= phase.durationTicks();
    }

    private static void advanceToNextPhase(class_3222 player, State s) {
        // Clean up heart-demon spawns and effects from the phase we are leaving.
        if (s.phaseIdx >= 0 && s.phaseIdx < s.profile.phases.size()) {
            Set<TribulationPhase.Flag> leavingFlags = s.profile.phases.get(s.phaseIdx).flags();
            if (leavingFlags.contains(TribulationPhase.Flag.HEART_DEMON_INTENSE)
                || leavingFlags.contains(TribulationPhase.Flag.HEART_DEMON_LITE)) {
                discardHeartDemonVexes(player.method_51469(), s);
                clearHeartDemonTitles(player);
                hideHeartDemonIllusion(player);
            }
        }
        // Only the per-phase counters are reset. beastsSpawned and beastsTallied stay set, so only
        // the first BeastSummon phase of a tribulation spawns and tallies beasts. beastBonus keeps
        // adding up until the final strike.
        s.phaseIdx++;
        s.phaseTickOffset = 0;
        s.boltsFired = 0;
        s.finalStruck = false;
        if (s.phaseIdx >= s.profile.phases.size()) {
            s.complete = true;
            return;
        }
        TribulationPhase phase = s.profile.phases.get(s.phaseIdx);
        announcePhase(player, phase);
        // Totems are stripped on entry as well as every tick. A REVIVE_BLOCK phase therefore
        // starts with no totem in hand before its first tick deals damage.
        if (phase.flags().contains(TribulationPhase.Flag.REVIVE_BLOCK)) {
            stripTotems(player);
        }
    }

    private static void announcePhase(class_3222 player, TribulationPhase phase) {
        player.method_7353(
            class_2561.method_43470("§6§l» §r§e" + phase.label()),
            false
        );
        player.method_51469().method_8396(null, player.method_24515(),
            net.minecraft.class_3417.field_14669, class_3419.field_15252, 1.2f, 0.7f);
    }

    // ── Behavioral helpers per phase ─────────────────────────────────────────

    private static void tickBarrage(class_3222 player, State s, TribulationPhase.BoltBarrage b) {
        // This guards the division below, so a spacing of zero or less fires one bolt per tick.
        int interval = Math.max(1, b.spacingTicks());
        // This is the number of bolts due so far, rounded up and capped at count. With spacing 10
        // and count 5, the first bolt lands on offset 1, then on 11, 21, 31 and 41. The while loop
        // keeps boltsFired in step with that target.
        int targetBoltsFired = Math.min(b.count(), (s.phaseTickOffset + interval - 1) / interval);
        while (s.boltsFired < targetBoltsFired) {
            strikeBolt(player, s, b.baseDamage(), b.flags(), false);
            s.boltsFired++;
        }
    }

    private static void tickDrain(class_3222 player, State s, TribulationPhase.PassiveDrain pd) {
        // Drain damage accrues per tick as fractional HP; apply it once the
        // accumulator crosses a small threshold.
        s.passiveAccumulator += pd.damagePerSecond() / 20.0;
        if (s.passiveAccumulator >= 0.05f) {
            float drained = (float) s.passiveAccumulator;
            float damage = drained;
            if (pd.flags().contains(TribulationPhase.Flag.KARMA_BONUS)) {
                damage *= karmaMultiplier(player);
            }
            // Flag active → drain damage also reduced.
            if (s.flagPlanted) damage *= 0.4f;
            applyTrueDamage(player, damage, s);
            // Only the amount actually applied is subtracted. The accumulator falls back to about
            // zero, and any sub-threshold remainder carries into the next drain tick.
            s.passiveAccumulator -= drained;
            // Particles only appear on ticks where damage was applied and the offset is a multiple
            // of 4.
            if (s.phaseTickOffset % 4 == 0) {
                class_3218 w = player.method_51469();
                if (pd.flags().contains(TribulationPhase.Flag.BLACK_FIRE)) {
                    w.method_14199(class_2398.field_22246,
                        player.method_23317(), player.method_23323(0.6), player.method_23321(),
                        6, 0.4, 0.6, 0.4, 0.02);
                } else {
                    w.method_14199(class_2398.field_11251,
                        player.method_23317(), player.method_23323(0.6), player.method_23321(),
                        3, 0.3, 0.5, 0.3, 0.02);
                }
            }
        }
    }

    private static void tickFinalStrike(class_3222 player, State s, TribulationPhase.FinalStrike fs) {
        // Telegraph for the first 40 ticks of the phase, strike at tick 40.
        if (s.phaseTickOffset < 40) {
            class_3218 w = player.method_51469();
            if (s.phaseTickOffset % 4 == 0) {
                // The pitch climbs from 0.4 toward about 0.9 as the strike nears.
                w.method_8396(null, player.method_24515(), class_3417.field_23116, class_3419.field_15252, 1.0f, 0.4f + s.phaseTickOffset / 80f);
            }
            double progress = (double) s.phaseTickOffset / 40.0;
            for (int i = 0; i < 6; i++) {
                double angle = s.phaseTickOffset + (i * 60.0);
                angle *= 0.2;
                // Over the 40 telegraph ticks, the spiral's radius shrinks from 4 to 0 and its
                // height drops from 6 to 0.
                double radius = (1.0 - progress) * 4.0;
                double px = player.method_23317() + Math.cos(angle) * radius;
                double pz = player.method_23321() + Math.sin(angle) * radius;
                double py = player.method_23318() + 6.0 - progress * 6.0;
                w.method_14199(class_2398.field_29644, px, py, pz, 1, 0.05, 0.05, 0.05, 0.02);
            }
        } else if (s.phaseTickOffset == 40 && !s.finalStruck) {
            s.finalStruck = true;
            // For example, a beastBonus of 0.5 from surviving beasts makes the final strike deal
            // 1.5 times baseDamage.
            float multiplier = 1.0f + s.beastBonus;
            float damage = fs.baseDamage() * multiplier;
            strikeBolt(player, s, damage, fs.flags(), true);
            if (fs.flags().contains(TribulationPhase.Flag.WHITE_FLASH)) {
                class_3218 w = player.method_51469();
                w.method_14199(class_2398.field_17909,
                    player.method_23317(), player.method_23323(0.5), player.method_23321(),
                    4, 0.5, 1.0, 0.5, 0.0);
                w.method_14199(class_2398.field_11221,
                    player.method_23317(), player.method_23323(0.5), player.method_23321(),
                    1, 0.0, 0.0, 0.0, 0.0);
                w.method_8396(null, player.method_24515(), class_3417.field_14865, class_3419.field_15252, 6.0f, 0.5f);
            }
        }
    }

    // ── Ambient flags — applied every tick of a phase while flag is present ──

    private static void applyAmbientFlags(class_3222 player, State s, TribulationPhase phase) {
        class_3218 w = player.method_51469();
        Random rng = s.rng;
        Set<TribulationPhase.Flag> flags = phase.flags();
        // Offsets start at 1, so each pulse first fires at its interval, e.g. the first heartbeat
        // at offset 30.
        if (flags.contains(TribulationPhase.Flag.HEARTBEAT) && s.phaseTickOffset % 30 == 0) {
            w.method_8396(null, player.method_24515(),
                net.minecraft.class_3417.field_38068, class_3419.field_15252, 1.5f, 0.6f);
        }
        if (flags.contains(TribulationPhase.Flag.WIND_PARTICLES) && s.phaseTickOffset % 3 == 0) {
            w.method_14199(class_2398.field_11204,
                player.method_23317() + (rng.nextDouble() - 0.5) * 8,
                player.method_23318() + rng.nextDouble() * 4,
                player.method_23321() + (rng.nextDouble() - 0.5) * 8,
                2, 0.2, 0.2, 0.2, 0.05);
        }
        if (flags.contains(TribulationPhase.Flag.SPARK_ARCS) && s.phaseTickOffset % 4 == 0) {
            double angle = s.phaseTickOffset * 0.3;
            double radius = 2.0;
            w.method_14199(class_2398.field_29644,
                player.method_23317() + Math.cos(angle) * radius,
                player.method_23318() + 1.0 + Math.sin(s.phaseTickOffset * 0.1),
                player.method_23321() + Math.sin(angle) * radius,
                2, 0.0, 0.0, 0.0, 0.1);
        }
        if (flags.contains(TribulationPhase.Flag.WHISPERS) && s.phaseTickOffset % 25 == 0) {
            w.method_8396(null, player.method_24515(),
                net.minecraft.class_3417.field_15119, class_3419.field_15252, 0.6f, 0.5f + rng.nextFloat() * 0.3f);
            w.method_14199(class_2398.field_11215,
                player.method_23317(), player.method_23323(0.8), player.method_23321(),
                8, 0.6, 0.4, 0.6, 0.5);
        }
        if (flags.contains(TribulationPhase.Flag.AUDIO_DISTORTION) && s.phaseTickOffset % 50 == 0) {
            w.method_8396(null, player.method_24515(),
                net.minecraft.class_3417.field_15203, class_3419.field_15252, 0.4f, 0.3f + rng.nextFloat() * 0.4f);
        }
        if (flags.contains(TribulationPhase.Flag.REALITY_FLICKER) && s.phaseTickOffset % 6 == 0) {
            w.method_14199(class_2398.field_11214,
                player.method_23317(), player.method_23323(0.5), player.method_23321(),
                4, 0.8, 0.8, 0.8, 0.3);
            if (s.phaseTickOffset % 60 == 0) {
                w.method_8396(null, player.method_24515(),
                    net.minecraft.class_3417.field_14802, class_3419.field_15252, 0.5f, 0.5f);
            }
        }
        if (flags.contains(TribulationPhase.Flag.FAKE_TELEPORT) && s.phaseTickOffset % 40 == 0) {
            w.method_14199(class_2398.field_11214,
                player.method_23317(), player.method_23323(0.5), player.method_23321(),
                20, 0.5, 1.0, 0.5, 0.3);
            w.method_8396(null, player.method_24515(),
                net.minecraft.class_3417.field_14879, class_3419.field_15252, 0.6f, 1.4f);
        }
        if (flags.contains(TribulationPhase.Flag.HEART_DEMON_LITE) && s.phaseTickOffset % 60 == 0) {
            // An 80-tick effect is reapplied every 60 ticks, so it never lapses while the phase
            // lasts.
            player.method_6092(new class_1293(
                class_1294.field_5916, 80, 0, false, false, true));
        }
        if (flags.contains(TribulationPhase.Flag.HEART_DEMON_INTENSE)) {
            if (s.phaseTickOffset % 60 == 0) {
                player.method_6092(new class_1293(
                    class_1294.field_5916, 80, 1, false, false, true));
            }
            // The intense-flagged heart-demon phase adds the illusion layer:
            // false screen effects, phantom subtitles and Heart Demon Vexes.
            pulseHeartDemonIntense(player, s);
        }
        if (flags.contains(TribulationPhase.Flag.QI_DRAIN) && s.phaseTickOffset % 20 == 0) {
            CultivationData data = CultivationManager.get(player);
            if (data != null) {
                double max = CultivationManager.getMaxQiOf(data);
                // This drains 0.1% of max qi every 20 ticks, never going below zero. A max of
                // 10000 loses 10 per second.
                double drain = max * 0.001;
                data.setQi(Math.max(0, data.getQi() - drain));
            }
        }
    }

    // ── Single-bolt strike (barrage, final strike, chain bolts) ──────────────

    private static void strikeBolt(
        class_3222 player, State s,
        float baseDamage, Set<TribulationPhase.Flag> flags, boolean finale
    ) {
        class_3218 world = player.method_51469();
        Random rng = s.rng;
        // Ordinary bolts land up to 3 blocks from the player on each axis.
        double dx = (rng.nextDouble() - 0.5) * (finale ? 0.0 : 6.0);  // Final strike lands on player; others scatter.
        double dz = (rng.nextDouble() - 0.5) * (finale ? 0.0 : 6.0);
        double x = player.method_23317() + dx;
        double z = player.method_23321() + dz;
        double y = player.method_23318();

        // Bolt visuals are drawn client-side; send the event to every scene recipient.
        float boltScale = 0.4f + 0.9f * s.intensity + (finale ? 0.8f : 0f);
        broadcastVfxEvent(player, s, finale
            ? TribulationVfxEventPayload.finale(x, y, z, s.colorRgb, boltScale)
            : TribulationVfxEventPayload.bolt(x, y, z, s.colorRgb, boltScale));

        // Chain lightning adds two smaller visual bolts nearby.
        if (flags.contains(TribulationPhase.Flag.CHAIN_LIGHTNING)) {
            for (int i = 0; i < 2; i++) {
                // Chain bolts scatter up to 6 blocks from the main bolt on each axis, and are
                // visual only.
                double cx = x + (rng.nextDouble() - 0.5) * 12;
                double cz = z + (rng.nextDouble() - 0.5) * 12;
                broadcastVfxEvent(player, s, TribulationVfxEventPayload.bolt(cx, y, cz, s.colorRgb, boltScale * 0.7f));
            }
        }
        // Ground fire and armor wear happen before the flag's absorb check. An absorbed bolt still
        // ignites the ground and wears armor. It only skips damage, knockback and the thunder
        // sound.
        if (flags.contains(TribulationPhase.Flag.IGNITE_GROUND)) {
            class_2338 pos = class_2338.method_49637(x, y, z);
            if (world.method_8320(pos).method_26215()) {
                world.method_8501(pos, class_2246.field_10036.method_9564());
            }
        }
        if (flags.contains(TribulationPhase.Flag.ARMOR_DAMAGE)) {
            tickArmorDurability(player);
        }

        float damage = baseDamage;
        if (flags.contains(TribulationPhase.Flag.KARMA_BONUS)) {
            damage *= karmaMultiplier(player);
        }
        // Heaven-Defying Flag absorbs its remaining bolts outright, then cuts damage to 40%.
        if (s.flagPlanted) {
            if (s.flagLightningBlocks > 0) {
                s.flagLightningBlocks--;
                // Absorbed bolt — flash at the anchor to show the flag holding.
                absorbBoltFlash(player, s);
                return; // No damage dealt.
            }
            damage *= 0.4f;
        }

        applyTrueDamage(player, damage, s);
        // Knockback stays off for the rest of the tribulation once the flag is planted, even after
        // its absorbs run out.
        if (flags.contains(TribulationPhase.Flag.KNOCKBACK) && !s.flagPlanted) {
            player.method_18800(0, 0.4, 0);
            player.field_6037 = true;
        }

        // Thunder crack for the bolt.
        world.method_8396(null, player.method_24515(),
            net.minecraft.class_3417.field_14956, class_3419.field_15252, finale ? 4.0f : 2.0f, finale ? 0.7f : 1.0f);
    }

    // ── Damage helpers ──────────────────────────────────────────────────────────

    /**
     * Apply tribulation damage to the player through the
     * {@link #TRIBULATION_DAMAGE_KEY} damage type, scaled by the configured multiplier.
     */
    private static void applyTrueDamage(class_3222 player, float baseDamage, State s) {
        // Scale by the operator-configured tribulationDamageMultiplier.
        baseDamage *= (float) peltavex.immortality.ModConfig.get().tribulationDamageMultiplier;
        // The config multiplier is applied last, after karma and flag. A multiplier of zero or
        // less cancels the damage.
        if (baseDamage <= 0f) return;
        class_3218 world = player.method_51469();
        class_2378<class_8110> registry = world.method_30349().method_30530(class_7924.field_42534);
        class_6880.class_6883<class_8110> entry = registry.method_40264(TRIBULATION_DAMAGE_KEY).orElse(null);
        // If the tribulation damage type is missing from the registry, the fallback source still
        // deals the damage.
        if (entry == null) {
            // Damage type not registered — fall back to a vanilla damage source.
            player.method_5643(world.method_48963().method_48830(), baseDamage);
            return;
        }
        class_1282 source = new class_1282(entry);
        player.method_5643(source, baseDamage);
    }

    // ── Heaven-Defying Flag: absorb flash ────────────────────────────────────

    private static void absorbBoltFlash(class_3222 player, State s) {
        class_3218 world = player.method_51469();
        // Sounds plus a particle burst at the anchor to show the flag holding.
        world.method_8396(null, class_2338.method_49637(s.anchorX, s.anchorY, s.anchorZ),
            class_3417.field_14896.comp_349(),
            class_3419.field_15252, 1.4f, 1.6f);
        world.method_8396(null, player.method_24515(),
            class_3417.field_23117.comp_349(),
            class_3419.field_15248, 1.0f, 1.5f);
        world.method_14199(class_2398.field_11248, s.anchorX, s.anchorY + 1.2, s.anchorZ,
            40, 0.6, 0.8, 0.6, 0.3);
        world.method_14199(class_2398.field_29644, s.anchorX, s.anchorY + 1.0, s.anchorZ,
            30, 0.5, 0.5, 0.5, 0.5);
        // This reads the count after the decrement, so 0 means this bolt used the last absorb.
        String tail = s.flagLightningBlocks > 0
            ? "§7(" + s.flagLightningBlocks + " left)"
            : "§4(spent — reduction only from here)";
        player.method_7353(
            class_2561.method_43470("§6The flag absorbs the bolt. " + tail),
            true
        );
    }

    // ── Karma helpers ────────────────────────────────────────────────────────

    private static float karmaMultiplier(class_3222 player) {
        double karma = CultivationManager.get(player).getKarma();
        if (karma < 0) {
            // Negative karma raises damage by up to 50%. Karma -400 gives 1.2, and -1000 or lower
            // gives 1.5.
            double lack = -karma / 2000.0;
            return (float) (1.0 + Math.min(0.5, lack));
        }
        // Positive karma lowers damage by up to 15%. Karma 600 gives 0.9, and 900 or more gives
        // 0.85.
        return (float) (1.0 - Math.min(0.15, karma / 6000.0));
    }

    // ── Tribulation beasts ───────────────────────────────────────────────────

    private static void tickBeastSummon(class_3222 player, State s, TribulationPhase.BeastSummon bs) {
        class_3218 world = player.method_51469();
        if (!s.beastsSpawned) {
            spawnBeasts(player, s, bs, world);
            s.beastsSpawned = true;
        }
        // Tally surviving beasts once, on the last tick of the summon phase.
        if (!s.beastsTallied && s.phaseTickOffset >= bs.durationTicks() - 1) {
            int alive = 0;
            for (UUID id : s.spawnedBeasts) {
                var e = world.method_14190(id);
                if (e != null && e.method_5805() && !e.method_31481()) alive++;
            }
            // For example, 0.2 per beast with 3 beasts alive adds 0.6, shown as "+60%". The bonus
            // adds to any earlier one.
            s.beastBonus += bs.finalStrikeBonusPerBeast() * alive;
            s.beastsTallied = true;
            if (alive > 0) {
                player.method_7353(
                    class_2561.method_43470("§4§l" + alive + " beast" + (alive > 1 ? "s" : "")
                        + " survive — final strike empowered (+" + (int) (bs.finalStrikeBonusPerBeast() * alive * 100) + "%).")
                        .method_27692(class_124.field_1061),
                    false
                );
            } else {
                player.method_7353(
                    class_2561.method_43470("§aAll beasts slain. The final strike is unburdened.")
                        .method_27692(class_124.field_1060),
                    false
                );
            }
            // Beasts are removed right after the tally, so they do not outlive the summon phase.
            cleanupBeasts(s, world);
        }
    }

    private static void spawnBeasts(class_3222 player, State s, TribulationPhase.BeastSummon bs, class_3218 world) {
        Random rng = s.rng;
        int n = bs.beasts().size();
        for (int i = 0; i < n; i++) {
            class_1299<?> type = bs.beasts().get(i);
            // Beasts are spaced evenly around the player with up to 0.3 rad of jitter, 6 to 9
            // blocks out. An empty beast list skips the loop, so n is never used as a divisor.
            double angle = i * (2 * Math.PI / n) + rng.nextDouble() * 0.3;
            double r = 6.0 + rng.nextDouble() * 3.0;
            double bx = player.method_23317() + Math.cos(angle) * r;
            double bz = player.method_23321() + Math.sin(angle) * r;
            double by = player.method_23318();
            var ent = type.method_5883(world);
            if (ent == null) continue;
            ent.method_5808(bx, by, bz, (float) Math.toDegrees(-angle) + 180f, 0f);
            world.method_8649(ent);
            s.spawnedBeasts.add(ent.method_5667());
            // Registering the owner exempts the beast from enforceArena's push-out and keeps it
            // aimed at this ascender.
            BEAST_OWNER.put(ent.method_5667(), player.method_5667());
            if (ent instanceof class_1308 mob) {
                mob.method_5980(player);
            }
            broadcastVfxEvent(player, s, TribulationVfxEventPayload.bolt(bx, by, bz, s.colorRgb, 0.5f + 0.5f * s.intensity));
        }
        world.method_8396(null, player.method_24515(),
            net.minecraft.class_3417.field_14792, class_3419.field_15252, 2.5f, 0.6f);
        player.method_7353(
            class_2561.method_43470("§4Heavenly Beasts manifest. Slay them, or empower the final strike.")
                .method_27692(class_124.field_1079),
            false
        );
    }

    private static void cleanupBeasts(State s, class_3218 world) {
        for (UUID id : s.spawnedBeasts) {
            var e = world.method_14190(id);
            if (e != null && !e.method_31481()) e.method_31472();
            BEAST_OWNER.remove(id);
        }
        s.spawnedBeasts.clear();
    }

    // ── Heart-Demon intense phase (illusions + Vex) ──────────────────────────

    private static final String[] FAKE_SUBTITLES = {
        "…or did you?",
        "The heart demon laughs.",
        "Hallucination.",
        "Hold the dao.",
        "Nothing is real.",
    };

    /**
     * Every 140 ticks send the client a random heart-demon screen illusion with a
     * phantom subtitle; every 100 ticks spawn a Heart Demon Vex targeting the
     * player. Called every tick of the intense heart-demon phase.
     */
    private static void pulseHeartDemonIntense(class_3222 player, State s) {
        Random rng = s.rng;
        class_3218 world = player.method_51469();
        // Illusions fire at offsets 30, 170, 310 and so on, and vexes at 60, 160, 260 and so on.
        // This keeps the two from landing on the same tick.
        if (s.phaseTickOffset % 140 == 30) {
            // The illusion kind is 1 or 2. Kind 0 with an empty subtitle is the clear message sent
            // by hideHeartDemonIllusion.
            int kind = rng.nextBoolean() ? 1 : 2;
            String sub = FAKE_SUBTITLES[rng.nextInt(FAKE_SUBTITLES.length)];
            ServerPlayNetworking.send(player, new HeartDemonScreenPayload(kind, sub));
            world.method_8396(null, player.method_24515(),
                net.minecraft.class_3417.field_15136, class_3419.field_15252, 0.7f, 0.4f);
        }
        // A Heart Demon Vex spawns near the player every 5 seconds.
        if (s.phaseTickOffset % 100 == 60) {
            var ent = class_1299.field_6059.method_5883(world);
            if (ent != null) {
                double angle = rng.nextDouble() * Math.PI * 2;
                double r = 2.0 + rng.nextDouble() * 2.0;
                double vx = player.method_23317() + Math.cos(angle) * r;
                double vz = player.method_23321() + Math.sin(angle) * r;
                ent.method_5808(vx, player.method_23318() + 1.2, vz, 0f, 0f);
                if (ent instanceof class_1308 mv) mv.method_5980(player);
                ent.method_5665(class_2561.method_43470("Heart Demon")
                    .method_27695(class_124.field_1051, class_124.field_1079));
                world.method_8649(ent);
                s.heartDemonVexes.add(ent.method_5667());
                // Vexes go into BEAST_OWNER but not spawnedBeasts. The arena lets them in, but
                // they never count toward the final-strike bonus.
                BEAST_OWNER.put(ent.method_5667(), player.method_5667());
                world.method_14199(class_2398.field_11237,
                    vx, player.method_23318() + 1.0, vz, 12, 0.3, 0.3, 0.3, 0.05);
            }
        }
    }

    /** Clear any title currently shown to the player. */
    private static void clearHeartDemonTitles(class_3222 player) {
        player.field_13987.method_14364(new net.minecraft.class_5888(false));
    }

    // ── Totem strip (revive-block phases) ────────────────────────────────────

    private static void stripTotems(class_3222 player) {
        for (class_1268 hand : class_1268.values()) {
            class_1799 stack = player.method_5998(hand);
            // Only the two hands are checked. Totems kept elsewhere in the inventory are
            // untouched.
            if (stack.method_31574(net.minecraft.class_1802.field_8288)) {
                player.method_6122(hand, class_1799.field_8037);
                player.method_7353(
                    class_2561.method_43470("Your totem dissolves under heavenly law.")
                        .method_27692(class_124.field_1079),
                    true
                );
            }
        }
    }

    // ── Armor wear ───────────────────────────────────────────────────────────

    private static void tickArmorDurability(class_3222 player) {
        for (net.minecraft.class_1304 slot : new net.minecraft.class_1304[]{
            net.minecraft.class_1304.field_6169, net.minecraft.class_1304.field_6174,
            net.minecraft.class_1304.field_6172, net.minecraft.class_1304.field_6166
        }) {
            class_1799 stack = player.method_6118(slot);
            if (stack.method_7960()) continue;
            // Only damageable pieces in the four armor slots lose durability, one point per bolt.
            if (stack.method_7963()) {
                stack.method_7970(1, player, class_1309.method_56079(net.minecraft.class_1268.field_5808));
            }
        }
    }

    // ── Anchor + arena ───────────────────────────────────────────────────────

    /**
     * Keep the ascender inside the arena: clamp them back within TRIB_RADIUS of
     * the anchor horizontally and between the anchor and Y_LEASH above it.
     * Runs every tick.
     */
    private static void holdAtAnchor(class_3222 player, State s) {
        // Spectators skip both the clamp and the fall-distance reset.
        if (player.method_7325()) return; // spectators are not held
        double dx = player.method_23317() - s.anchorX;
        double dz = player.method_23321() - s.anchorZ;
        double horizSq = dx * dx + dz * dz;
        boolean teleported = false;
        boolean hitWall = false;
        boolean hitFloor = false;
        double newX = player.method_23317();
        double newY = player.method_23318();
        double newZ = player.method_23321();
        if (horizSq > TRIB_RADIUS_SQ) {
            double dist = Math.sqrt(horizSq);
            // This pulls the player back inside the wall by WALL_INSET. A player 4 blocks out gets
            // scale 0.6 and lands 2.4 blocks from the anchor.
            double scale = (TRIB_RADIUS - WALL_INSET) / dist;
            newX = s.anchorX + dx * scale;
            newZ = s.anchorZ + dz * scale;
            teleported = true;
            hitWall = true;
        }
        // Vertical clamp: no dropping below the anchor, no rising more than
        // Y_LEASH above it.
        if (newY < s.anchorY) {
            newY = s.anchorY;
            teleported = true;
            hitFloor = true;
        }
        if (newY > s.anchorY + Y_LEASH) {
            newY = s.anchorY + Y_LEASH;
            teleported = true;
        }
        if (teleported) {
            player.method_5859(newX, newY, newZ);
            // Keep the current velocity, except for the corrections below.
            class_243 v = player.method_18798();
            double vx = v.field_1352;
            double vy = v.field_1351;
            double vz = v.field_1350;
            if (hitWall) {
                // The floor of 1e-6 keeps the division finite. hitWall already implies horizSq
                // above TRIB_RADIUS_SQ.
                double dist = Math.sqrt(Math.max(horizSq, 1e-6));
                // Push gently back toward the anchor so walls feel physical.
                vx = -(dx / dist) * 0.15;
                vz = -(dz / dist) * 0.15;
            }
            // At the floor, downward velocity is zeroed so the player does not keep sinking into
            // the clamp.
            if (hitFloor) vy = Math.max(0, vy);
            player.method_18800(vx, vy, vz);
            player.field_6037 = true;
        }
        // Reset fall distance so the clamping never causes fall damage.
        player.field_6017 = 0;
    }

    /**
     * Push other living entities out of the arena ring and stop them targeting
     * the ascender. Tribulation beasts and Heart Demon Vexes are left in place;
     * those owned by this ascender are kept targeting them.
     */
    private static void enforceArena(class_3222 player, State s) {
        class_3218 w = player.method_51469();
        // The search box reaches 5 blocks horizontally, and from 4 below to 5 above the anchor.
        // Entities outside it are not pushed or de-aggroed.
        double pad = TRIB_RADIUS + 2.0;
        net.minecraft.class_238 box = new net.minecraft.class_238(
            s.anchorX - pad, s.anchorY - 4, s.anchorZ - pad,
            s.anchorX + pad, s.anchorY + 5, s.anchorZ + pad
        );
        // The ring is 0.5 wider than TRIB_RADIUS. Entities are set down at 4.0 blocks, just
        // outside the 3.0 leash wall.
        double ring = 3.5;
        for (class_1309 le : w.method_8390(class_1309.class, box,
            e -> e != player && !e.method_7325())) {
            // Beasts are always allowed — and they're forcibly pointed at the ascender.
            UUID owner = BEAST_OWNER.get(le.method_5667());
            if (owner != null) {
                // A beast owned by a different ascender is left alone, neither pushed out nor
                // retargeted.
                if (owner.equals(player.method_5667()) && le instanceof class_1308 mob) {
                    if (mob.method_5968() != player) mob.method_5980(player);
                }
                continue;
            }
            // Everything else drops aggro on the ascender and is pushed out of the ring.
            if (le instanceof class_1308 mob && mob.method_5968() == player) {
                mob.method_5980(null);
            }
            double dx = le.method_23317() - s.anchorX;
            double dz = le.method_23321() - s.anchorZ;
            double d2 = dx * dx + dz * dz;
            if (d2 < ring * ring) {
                double d = Math.sqrt(d2);
                // An entity standing almost exactly on the anchor has no direction, so it is
                // pushed along +X.
                double nx = d < 1e-3 ? 1.0 : (dx / d);
                double nz = d < 1e-3 ? 0.0 : (dz / d);
                le.method_5859(s.anchorX + nx * (ring + 0.5),
                               le.method_23318(),
                               s.anchorZ + nz * (ring + 0.5));
                le.method_18800(nx * 0.4, le.method_18798().field_1351, nz * 0.4);
                le.field_6037 = true;
            }
        }
    }

    /**
     * Draw a ring of particles at the anchor to mark the tribulation arena.
     * Runs every 5 ticks. Radius = TRIB_RADIUS.
     */
    private static void drawTribulationCircle(class_3222 player, State s) {
        // This also runs during the telegraph, where the offset counts down. Every fifth value
        // still draws the ring.
        if (s.phaseTickOffset % 5 != 0) return;
        class_3218 w = player.method_51469();
        int segments = 32;
        for (int i = 0; i < segments; i++) {
            double angle = (i / (double) segments) * Math.PI * 2.0;
            double px = s.anchorX + Math.cos(angle) * TRIB_RADIUS;
            double pz = s.anchorZ + Math.sin(angle) * TRIB_RADIUS;
            w.method_14199(class_2398.field_29644,
                px, s.anchorY + 0.05, pz, 1, 0.0, 0.01, 0.0, 0.0);
        }
    }

    /**
     * Clear restrictive status effects on survive so they do not leak into
     * post-survival gameplay.
     */
    private static void clearLockdownEffects(class_3222 player) {
        player.method_6016(class_1294.field_5909);
        player.method_6016(class_1294.field_5901);
        player.method_6016(class_1294.field_5903);
        player.method_6016(class_1294.field_5920);
    }

    // ── Survive / fail ───────────────────────────────────────────────────────

    private static void onSurvive(class_3222 player, State s) {
        // Beasts, vexes, weather and scene packets are all cleaned up before ascendDimension. That
        // way they act on the world the tribulation happened in, not the destination.
        clearLockdownEffects(player);
        clearHeartDemonTitles(player);
        hideHeartDemonIllusion(player);
        removeFlagKnockbackResistance(player);
        class_3218 world = player.method_51469();
        cleanupBeasts(s, world);
        discardHeartDemonVexes(world, s);
        // Restore the weather we overrode on trigger.
        restoreWeather(world, s);
        teardownBossBar(s);
        hideTribulationShield(player);
        broadcastSceneHide(player);
        // Reward nearby witnesses BEFORE the ascender is teleported.
        grantWitnessRewards(player, s);
        // Move the player into the next realm's dimension if the target realm calls for it.
        ascendDimension(player, s);
        // Execute the realm-promotion callback so the effects below reflect the
        // NEW realm. Only fires on survival.
        if (s.onSurvive != null) s.onSurvive.run();

        // Re-read after ascendDimension, because the player may now be in a different world.
        class_3218 destWorld = player.method_51469();
        // Only a True Immortal crossing gets the server-wide broadcast.
        boolean ascension = s.profile != null
            && s.profile.targetRealm == CultivationRealm.TRUE_IMMORTAL;
        if (ascension) {
            announceAscension(player, destWorld);
        } else {
            player.method_7353(
                class_2561.method_43470("§6The Heavens recede. §eYou have crossed."),
                false
            );
            destWorld.method_8396(null, player.method_24515(),
                net.minecraft.class_3417.field_14931, class_3419.field_15248, 1.5f, 1.0f);
            destWorld.method_14199(class_2398.field_11207,
                player.method_23317(), player.method_23318(), player.method_23321(),
                40, 0.5, 1.5, 0.5, 0.2);
        }
        // Track journey progression.
        peltavex.immortality.advancement.ModAdvancements.grant(player, peltavex.immortality.advancement.ModAdvancements.SURVIVE_TRIBULATION);
        CultivationData survData = CultivationManager.get(player);
        peltavex.immortality.dao.DaoComprehension.onTribulationSurvived(player, survData);
        peltavex.immortality.journal.JournalManager.markComplete(player, peltavex.immortality.journal.JournalObjective.SURVIVE_TRIBULATION);
    }

    /**
     * Voidbreak crosses into the Spirit World and True Immortal into the Heavenly
     * Realm; each successful crossing grants an Ascension Talisman.
     */
    private static void ascendDimension(class_3222 player, State s) {
        if (s.profile == null) return;
        // The talisman is only given when the teleport succeeds.
        if (s.profile.targetRealm == CultivationRealm.VOIDBREAK) {
            if (peltavex.immortality.dimension.ModDimensions.teleportTo(player,
                    peltavex.immortality.dimension.ModDimensions.SPIRITUAL)) {
                player.method_7353(
                    class_2561.method_43470("§b§lThe Spirit World receives you. §rThe very air is dense with qi.")
                        .method_27692(class_124.field_1075), false);
                giveAscensionTalisman(player);
            }
        } else if (s.profile.targetRealm == CultivationRealm.TRUE_IMMORTAL) {
            if (peltavex.immortality.dimension.ModDimensions.teleportTo(player,
                    peltavex.immortality.dimension.ModDimensions.HEAVENLY)) {
                player.method_7353(
                    class_2561.method_43470("§6§lYou step beyond mortality into the Heavenly Realm.")
                        .method_27692(class_124.field_1065), false);
                giveAscensionTalisman(player);
            }
        }
    }

    /** Grant the Ascension Talisman, dropping it if the inventory is full. */
    private static void giveAscensionTalisman(class_3222 player) {
        var talisman = new class_1799(peltavex.immortality.registry.ModItems.ASCENSION_TALISMAN);
        // If the talisman can't be added to the inventory, it is dropped at the player instead.
        if (!player.method_31548().method_7379(talisman)) {
            player.method_7270(talisman);
            if (!talisman.method_7960()) player.method_7328(talisman, false);
        }
    }

    /** Ascension broadcast — the server-wide news of a new immortal. */
    private static void announceAscension(class_3222 player, class_3218 world) {
        String playerName = player.method_5477().getString();
        class_2561 broadcast = class_2561.method_43470(
                "§6§l☆ " + playerName + " has Ascended. §eMortality is severed; the Dao receives a new immortal.");
        MinecraftServer server = player.method_5682();
        if (server != null) {
            // Every online player in every world hears the sound at their own position.
            for (class_3222 p : server.method_3760().method_14571()) {
                p.method_7353(broadcast, false);
                p.method_51469().method_8396(null, p.method_24515(),
                    net.minecraft.class_3417.field_14671, class_3419.field_15248, 1.5f, 0.7f);
            }
        }
        // Heavenly fanfare in the ascender's world.
        world.method_8396(null, player.method_24515(),
            net.minecraft.class_3417.field_14931, class_3419.field_15248, 2.0f, 0.6f);
        world.method_8396(null, player.method_24515(),
            net.minecraft.class_3417.field_23116, class_3419.field_15248, 2.5f, 0.4f);
        // Big title flash to the new immortal.
        player.field_13987.method_14364(new net.minecraft.class_5905(10, 80, 30));
        player.field_13987.method_14364(new net.minecraft.class_5904(
            class_2561.method_43470("§6§l飞升").method_27692(class_124.field_1065)));
        player.field_13987.method_14364(new net.minecraft.class_5903(
            class_2561.method_43470("§eAscension").method_27692(class_124.field_1054)));
        // Particle celebration.
        world.method_14199(class_2398.field_11207,
            player.method_23317(), player.method_23318(), player.method_23321(),
            120, 1.5, 3.0, 1.5, 0.3);
        world.method_14199(class_2398.field_28479,
            player.method_23317(), player.method_23318() + 1.0, player.method_23321(),
            80, 1.2, 2.0, 1.2, 0.1);
        world.method_14199(class_2398.field_11248,
            player.method_23317(), player.method_23318() + 1.0, player.method_23321(),
            60, 1.0, 1.5, 1.0, 0.5);
    }
}
