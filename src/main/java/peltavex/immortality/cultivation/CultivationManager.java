package peltavex.immortality.cultivation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import peltavex.immortality.ModConfig;
import peltavex.immortality.abode.AbodeManager;
import peltavex.immortality.advancement.ModAdvancements;
import peltavex.immortality.alchemy.AlchemyRecipe;
import peltavex.immortality.alchemy.AlchemyRecipes;
import peltavex.immortality.dao.DaoComprehension;
import peltavex.immortality.dao.DaoHeart;
import peltavex.immortality.dao.LawSuppression;
import peltavex.immortality.dimension.ModDimensions;
import peltavex.immortality.hint.SpiritHint;
import peltavex.immortality.hint.SpiritVoice;
import peltavex.immortality.item.GuidebookFactory;
import peltavex.immortality.journal.JournalManager;
import peltavex.immortality.journal.JournalObjective;
import peltavex.immortality.mob.RogueCultivatorEntity;
import peltavex.immortality.network.CultivationNetworking;
import peltavex.immortality.network.CultivatorAuraSyncPayload;
import peltavex.immortality.network.FlyingPlayersPayload;
import peltavex.immortality.network.OpenRevealRootsScreenPayload;
import peltavex.immortality.network.OpenRootRerollPayload;
import peltavex.immortality.network.PlayerRealmSyncPayload;
import peltavex.immortality.network.SectNetworking;
import peltavex.immortality.network.SenseResultPayload;
import peltavex.immortality.network.SenseSettingsPayload;
import peltavex.immortality.network.VoidBlinkPayload;
import peltavex.immortality.sect.SectAuraManager;
import peltavex.immortality.sect.SectPeaks;
import peltavex.immortality.sect.SectService;
import peltavex.immortality.soul.NascentSoulManager;
import peltavex.immortality.technique.TechniqueManager;
import peltavex.immortality.weapon.FlyingSwordManager;
import peltavex.immortality.weapon.SwordQiPool;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1296;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1439;
import net.minecraft.class_1588;
import net.minecraft.class_1646;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_8786;
import net.minecraft.server.MinecraftServer;

public final class CultivationManager {
    private static final String STATE_KEY = "journey_to_immortality_cultivation";
    /**
     * Modifier ids must stay fixed: they are how existing modifiers are found and replaced, and a
     * changed id would leave old ones attached.
     */
    private static final class_2960 FOUNDATION_HEALTH_MODIFIER_ID = class_2960.method_60655("journey-to-immortality", "foundation_health_bonus");
    private static final class_2960 ROOTS_BREAK_SPEED_ID = class_2960.method_60655("journey-to-immortality", "roots_break_speed");
    private static final class_2960 ROOTS_ATTACK_DAMAGE_ID = class_2960.method_60655("journey-to-immortality", "roots_attack_damage");
    private static final class_2960 ROOTS_ARMOR_ID = class_2960.method_60655("journey-to-immortality", "roots_armor");
    private static final class_2960 ROOTS_KNOCKBACK_ID = class_2960.method_60655("journey-to-immortality", "roots_knockback");
    private static final class_2960 ROOTS_FALL_DAMAGE_ID = class_2960.method_60655("journey-to-immortality", "roots_fall_damage");
    /**
     * Meditation multiplies passive XP by 5 and sets the seclusion rate.
     */
    private static final double MEDITATION_MULTIPLIER = 5.0;
    /**
     * Seclusion keeps 70% of the meditation rate.
     */
    private static final double SECLUSION_LOSS = 0.7;
    /**
     * Qi drained per attack swing; an attack is never blocked for lack of qi.
     */
    private static final double ATTACK_QI_COST = 2.0;
    /**
     * Compared against squared distance, so movement beyond about 0.032 blocks breaks meditation.
     */
    private static final double MOVEMENT_EPSILON = 0.001;
    private static final int SYNC_INTERVAL_TICKS = 20;
    private static final int DISCOVERY_SCAN_INTERVAL_TICKS = 20;
    private static final int JOURNAL_REFRESH_INTERVAL_TICKS = 40;
    /**
     * Converts blocks per second into the ability speed value. Example: 15 bps gives about 0.068.
     */
    private static final float FLIGHT_BPS_TO_RAW = 0.0045454544F;
    private static final float QI_LOCK_FLIGHT_CAP_BPS = 15.0f;
    /**
     * These per-player maps live only in memory and are cleared on disconnect.
     */
    private static final Map<UUID, SenseSettingsPayload> SENSE_SETTINGS = new ConcurrentHashMap<>();
    private static final Set<UUID> PENDING_MARROW_REROLL = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> PENDING_BREAKTHROUGH_FINALIZE = ConcurrentHashMap.newKeySet();
    /** Last lifespan-warning stage fired per player (0 none, 1 at 80%, 2 at 95%) — so each warning fires once. */
    private static final Map<UUID, Integer> LIFESPAN_WARNING_STAGE = new ConcurrentHashMap<>();

    private CultivationManager() {}

    public static void updateSenseSettings(class_3222 player, SenseSettingsPayload settings) {
        SENSE_SETTINGS.put(player.method_5667(), settings);
    }

    public static void handleSenseRequest(class_3222 player) {
        CultivationData data = get(player);
        double radius = CultivationProgression.getSenseRadius(data.getRealm(), data.getSubstage());
        if (radius <= 0.0) {
            player.method_7353(class_2561.method_43470("Your spiritual sense is not yet awakened."), true);
            return;
        }
        SenseSettingsPayload settings = SENSE_SETTINGS.get(player.method_5667());
        // The player's range cap (at least 1 block) limits the radius when provided; otherwise the
        // full sense strength is used.
        double rangeCap = (settings != null) ? settings.rangeCap() : radius;
        // The player's cap is floored at 1 block and can never raise the radius past sense
        // strength. Example: strength 32 with cap 0 senses 1 block; with cap 50 it senses 32.
        double effectiveRadius = Math.min(radius, Math.max(1.0, rangeCap));

        class_238 box = player.method_5829().method_1014(effectiveRadius);
        List<class_1297> nearby = player.method_51469().method_8335(player, box);
        double radiusSq = effectiveRadius * effectiveRadius;
        List<SenseResultPayload.Entry> entries = new ArrayList<>();
        for (class_1297 entity : nearby) {
            // The query box is a cube, so the squared-distance test trims results to a sphere of
            // the effective radius.
            if (!(entity instanceof class_1309 living) || living.method_29504() || player.method_5858(entity) > radiusSq) {
                continue;
            }
            boolean isPlayer    = entity instanceof class_3222;
            boolean isHostile   = entity instanceof class_1588;
            boolean isPassive   = entity instanceof class_1296;
            // Each category filter applies independently. "other" covers only entities that are
            // none of player, hostile or passive.
            if (settings != null) {
                if (isPlayer  && !settings.players()) continue;
                if (isHostile && !settings.hostile()) continue;
                if (isPassive && !settings.passive()) continue;
                if (!isPlayer && !isHostile && !isPassive && !settings.other()) continue;
            }
            // The hostile flag for the client comes from the entity type's spawn group, not from
            // the class test used for filtering.
            boolean activelyHostile = entity.method_5864().method_5891() == class_1311.field_6302;
            entries.add(new SenseResultPayload.Entry(
                entity.method_5667(),
                isPlayer, activelyHostile,
                entity.method_23317(), entity.method_23318(), entity.method_23321(),
                entity.method_17681(), entity.method_17682()
            ));
        }
        ServerPlayNetworking.send(player, new SenseResultPayload(entries));
        String msg = entries.isEmpty()
            ? "Spiritual sense: nothing detected within " + String.format("%.0f", effectiveRadius) + " blocks."
            : "Spiritual sense: " + entries.size() + " entit" + (entries.size() == 1 ? "y" : "ies") + " detected.";
        player.method_7353(class_2561.method_43470(msg), true);
    }

    public static void init() {
        HeavenlyTribulation.init();
        ServerTickEvents.END_SERVER_TICK.register(CultivationManager::onServerTick);
        // On join the client is sent its data first, then discoveries and the journal. One-time
        // grants and advancement catch-up follow.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            syncToClient(player);
            CultivationNetworking.sendDiscoveredItems(player, get(player).getDiscoveredItems());
            JournalManager.refresh(player, false);
            JournalManager.sync(player);
            grantGuideBookIfNeeded(player);
            unlockAllModRecipes(player);
            // Reconcile advancement milestones with the player's actual state (idempotent).
            CultivationData data = get(player);
            if (data.isRootsAwakened()) {
                ModAdvancements.grant(player, ModAdvancements.ROOT);
                ModAdvancements.grant(player, ModAdvancements.AWAKEN_ROOTS);
                ModAdvancements.grantRealm(player, data.getRealm());
            }
            // Bring the spirit voice in sync with current milestones without re-narrating history.
            SpiritVoice.backfillSilently(player, data);
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            UUID uuid = handler.method_32311().method_5667();
            // Every per-player in-memory entry is dropped, so a rejoin starts with no pending
            // reroll, finalize flag or fired warning.
            SENSE_SETTINGS.remove(uuid);
            PENDING_MARROW_REROLL.remove(uuid);
            PENDING_BREAKTHROUGH_FINALIZE.remove(uuid);
            LIFESPAN_WARNING_STAGE.remove(uuid);
            FortuneEvents.forget(uuid);
            SpiritVoice.forget(uuid);
            SwordQiPool.clear(uuid);
        });
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (player instanceof class_3222 serverPlayer) {
                // Spending qi does not affect the returned result, so the attack always goes
                // ahead.
                spendQi(serverPlayer, ATTACK_QI_COST);
            }
            return class_1269.field_5811;
        });

        ServerLivingEntityEvents.AFTER_DEATH.register((ServerLivingEntityEvents.AfterDeath) (entity, source) -> {
            // The death penalty applies only to players; karma is checked for every death.
            if (entity instanceof class_3222 sp) applyDeathPenalty(sp);
            applyKarmaForKill(entity, source);
        });
    }

    /** Karma for kills made by a player: slaying fellow cultivators or the helpless lowers karma;
     *  slaying rogue cultivators raises it slightly. */
    private static void applyKarmaForKill(class_1309 victim, class_1282 source) {
        // A null source, a non-player killer or a self-kill changes no karma.
        if (source == null || !(source.method_5529() instanceof class_3222 killer) || victim == killer) return;
        // Checks run in order and stop at the first match, so a player victim is never also
        // counted as helpless.
        if (victim instanceof class_3222) { addKarma(killer, -25.0, "You have slain a fellow cultivator — a grave sin weighs on your fate."); return; }
        if (victim instanceof class_1646 || victim instanceof class_1439) { addKarma(killer, -8.0, "Slaying the helpless stains your karma."); return; }
        // Killing rogue cultivators is slightly positive.
        if (victim instanceof RogueCultivatorEntity) { addKarma(killer, 2.0, null); return; }
    }

    /** The effective lifespan cap for this player — base realm lifespan + bonus years, scaled continuously by karma. */
    public static long effectiveLifespanCapTicks(CultivationData data) {
        // An unbounded realm reports Long.MAX_VALUE, but tickLifespan returns before using the cap
        // in that case.
        if (CultivationProgression.isLifespanUnbounded(data.getRealm())) return Long.MAX_VALUE;
        // Bonus years are added before karma scaling, so karma also stretches or shrinks granted
        // years.
        long base = CultivationProgression.getLifespanTicks(data.getRealm(), data.getSubstage()) + data.getBonusLifespanTicks();
        // Karma is clamped to ±1000 and maps linearly onto ±25% of the lifespan. Example: 100
        // years at karma 400 gives factor 1.1, so 110 years.
        double karma = Math.max(-1000.0, Math.min(1000.0, data.getKarma()));
        double factor = 1.0 + (karma / 4000.0); // ±25% max swing
        return (long) (base * factor);
    }

    /** Grant extra life (years) to a player. Karma still applies on top. */
    public static void addLifespanYears(class_3222 player, double years) {
        if (years <= 0.0) return;
        CultivationData data = get(player);
        data.addBonusLifespanTicks(CultivationProgression.yearsToTicks(years));
        persist(player);
        syncToClient(player);
        player.method_7353(
            class_2561.method_43470("Your lifespan is extended by " + (int) years + " years.").method_27692(class_124.field_1075),
            true
        );
    }

    /** Rejuvenate the body by a number of years (rewind its age clock). */
    public static void rejuvenateYears(class_3222 player, double years) {
        if (years <= 0.0) return;
        CultivationData data = get(player);
        data.setAgeTicks(Math.max(0L, data.getAgeTicks() - CultivationProgression.yearsToTicks(years)));
        persist(player);
        syncToClient(player);
        player.method_7353(
            class_2561.method_43470("Your body grows younger by " + (int) years + " years.").method_27692(class_124.field_1075),
            true
        );
    }

    private static void applyDeathPenalty(class_3222 player) {
        CultivationData data = get(player);
        if (data.getRealm() == CultivationRealm.MORTAL) return;
        // Mortals lose nothing, and a config value of 0 or below turns the penalty off.
        double penaltyFraction = ModConfig.get().deathXpPenalty;
        if (penaltyFraction <= 0.0) return;
        double stageMin = CultivationProgression.getStageMinXp(data.getRealm(), data.getSubstage());
        double stageMax = CultivationProgression.getMaxXp(data.getRealm(), data.getSubstage());
        double stageSpan = Math.max(1.0, stageMax - stageMin);
        // Example: stage 1000–2000 with fraction 0.25 loses 250 XP, and never drops below the
        // stage minimum.
        double penalty = stageSpan * penaltyFraction;
        double newXp = Math.max(stageMin, data.getXp() - penalty);
        data.setXp(newXp);
        data.setBreakthroughProgress(getBreakthroughProgress(data));
        data.setMeditating(false);
        player.method_7353(
            class_2561.method_43470("Your qi scatters on death — progress lost.").method_27692(class_124.field_1079),
            false
        );
        markDirtyAndSync(player);
    }

    /** Sends a cultivator standing in the overworld to the spirit/heavenly realm their tier has unlocked. */
    private static void respawnInUnlockedDimension(class_3222 player) {
        CultivationData data = get(player);
        int tier = data.getRealm().getMajorTier();
        class_5321<class_1937> target = null;
        // The higher tier is checked first so it wins. Only players standing in the overworld are
        // moved.
        if (tier >= CultivationRealm.TRUE_IMMORTAL.getMajorTier()) {
            target = ModDimensions.HEAVENLY;
        } else if (tier >= CultivationRealm.VOIDBREAK.getMajorTier()) {
            target = ModDimensions.SPIRITUAL;
        }
        if (target == null) return;
        class_5321<class_1937> current = player.method_51469().method_27983();
        if (current.equals(target)) return;
        if (!current.equals(class_1937.field_25179)) return;
        ModDimensions.teleportTo(player, target);
    }

    /** Unlock every mod crafting recipe for the player. */
    private static void unlockAllModRecipes(class_3222 player) {
        MinecraftServer server = player.method_5682();
        if (server == null) return;
        List<class_8786<?>> toUnlock = new ArrayList<>();
        for (class_8786<?> entry : server.method_3772().method_8126()) {
            // Only recipes in this mod's namespace are unlocked.
            if (entry.comp_1932().method_12836().equals("journey-to-immortality")) {
                toUnlock.add(entry);
            }
        }
        if (!toUnlock.isEmpty()) {
            player.method_7254(toUnlock);
        }
    }

    private static void grantGuideBookIfNeeded(class_3222 player) {
        CultivationData data = get(player);
        if (data.hasReceivedGuideBook()) return;
        class_1799 book = GuidebookFactory.create();
        boolean inserted = player.method_31548().method_7394(book);
        // A full inventory drops the book instead.
        if (!inserted) {
            player.method_7328(book, false);
        }
        // The flag is set even when the book was dropped, so it is granted only once.
        data.setReceivedGuideBook(true);
        player.method_7353(class_2561.method_43470("A guide to the dao has appeared in your possession."), false);
        showStartingHints(player);
        markDirtyAndSync(player);
    }

    private static void showStartingHints(class_3222 player) {
        // On-screen title
        player.field_13987.method_14364(new class_5905(10, 100, 30));
        player.field_13987.method_14364(new class_5904(class_2561.method_43470("Welcome, Cultivator").method_27692(class_124.field_1065)));
        player.field_13987.method_14364(new class_5903(class_2561.method_43470("Press G to open your cultivation hub")
            .method_27692(class_124.field_1054)));
        // Chat message
        player.method_7353(class_2561.method_43470("──── Path of Cultivation ────").method_27692(class_124.field_1065), false);
        player.method_7353(class_2561.method_43470("  G ").method_27692(class_124.field_1054)
            .method_10852(class_2561.method_43470("- Cultivation hub: techniques, stats, sense, folding.").method_27692(class_124.field_1080)), false);
        player.method_7353(class_2561.method_43470("  X ").method_27692(class_124.field_1054)
            .method_10852(class_2561.method_43470("- Hold for the skill wheel; right-click it for actions (meditate, breakthrough, Nascent Soul).").method_27692(class_124.field_1080)), false);
        player.method_7353(class_2561.method_43470("  B ").method_27692(class_124.field_1054)
            .method_10852(class_2561.method_43470("- Hold to release qi pressure (威压).").method_27692(class_124.field_1080)), false);
        player.method_7353(class_2561.method_43470("  C ").method_27692(class_124.field_1054)
            .method_10852(class_2561.method_43470("- Deploy/recall your flying sword (double-jump with a sword to ride it).").method_27692(class_124.field_1080)), false);
        player.method_7353(class_2561.method_43470("  Y ").method_27692(class_124.field_1054)
            .method_10852(class_2561.method_43470("- Mark a target; sneak+Y raises the Sword Domain.").method_27692(class_124.field_1080)), false);
        player.method_7353(class_2561.method_43470("  F ").method_27692(class_124.field_1054)
            .method_10852(class_2561.method_43470("- Parry with a sword in hand.").method_27692(class_124.field_1080)), false);
        player.method_7353(class_2561.method_43470("Read the Guide to the Dao in your inventory for the full path.").method_27692(class_124.field_1080), false);
    }

    public static CultivationData get(class_3222 player) {
        CultivationPersistentState state = getState(player.method_5682());
        return state.getOrCreate(player.method_5667());
    }

    public static long getContributionPoints(class_3222 player) {
        return get(player).getContributionPoints();
    }

    public static long addContributionPoints(class_3222 player, long amount) {
        CultivationData data = get(player);
        data.addContributionPoints(amount);
        getState(player.method_5682()).markPlayerDirty(player.method_5667());
        return data.getContributionPoints();
    }

    public static boolean trySpendContribution(class_3222 player, long amount) {
        CultivationData data = get(player);
        if (!data.trySpendContribution(amount)) {
            return false;
        }
        getState(player.method_5682()).markPlayerDirty(player.method_5667());
        return true;
    }

    public static void persist(class_3222 player) {
        getState(player.method_5682()).markPlayerDirty(player.method_5667());
    }

    public static void setFlightSpeedRatio(class_3222 player, double ratio) {
        CultivationData data = get(player);
        double before = data.getFlightSpeedRatio();
        data.setFlightSpeedRatio(ratio);
        // Only sync when the (clamped) value actually changed.
        if (data.getFlightSpeedRatio() != before) {
            syncToClient(player);
        }
    }

    public static void requestTeleport(class_3222 player, double requestedDistance) {
        CultivationData data = get(player);
        if (!CultivationProgression.canTeleport(data.getRealm())) {
            player.method_7353(class_2561.method_43470("You cannot fold space yet."), true);
            return;
        }
        if (CombatEngagementManager.isEngaged(player)) {
            player.method_7353(class_2561.method_43470("Qi-binding holds you — space refuses to fold."), true);
            return;
        }
        // A fold on cooldown is refused without a message.
        if (data.getTeleportCooldownTicks() > 0) {
            return;
        }
        double maxQi = getMaxQi(data);
        double cost = CultivationProgression.getTeleportQiCost(data.getQi());
        if (data.getQi() < cost) {
            player.method_7353(class_2561.method_43470("Not enough qi to fold space."), true);
            return;
        }
        float maxBps = CultivationProgression.getFlightSpeed(data.getRealm(), data.getSubstage());
        double chosenBps = maxBps * CultivationProgression.clampFlightSpeedRatio(data.getFlightSpeedRatio());
        // Distance depends on the chosen flight speed, so a lower speed ratio also shortens the
        // fold.
        double maxDistance = CultivationProgression.getTeleportDistance(chosenBps, maxQi);
        if (maxDistance <= 0.0) return;
        // A valid requested distance is clamped to the maximum; otherwise the full maximum is used.
        double distance = (Double.isFinite(requestedDistance) && requestedDistance > 0.0)
            ? Math.min(requestedDistance, maxDistance) : maxDistance;

        class_3218 world = player.method_51469();
        class_243 dir = player.method_5828(1.0F).method_1029();
        // The start position is captured before the move so the departure particles appear at the
        // origin.
        double startX = player.method_23317();
        double startY = player.method_23318();
        double startZ = player.method_23321();

        // Stop short of any block in the way so the fold never drops you into a wall.
        class_243 dest = safeStepDestination(world, player, dir, distance);
        double finalX = dest.field_1352;
        double finalY = dest.field_1351;
        double finalZ = dest.field_1350;

        // Qi and cooldown are charged only after every gate has passed.
        data.setQi(data.getQi() - cost);
        data.setTeleportCooldownTicks(CultivationProgression.getTeleportCooldownTicks());
        player.field_6017 = 0.0f;
        player.method_5859(finalX, finalY, finalZ);
        // Zero any flight drift so you don't keep coasting after the blink.
        player.method_18800(0.0, 0.0, 0.0);
        player.field_6037 = true;

        world.method_8396(null, player.method_24515(), class_3417.field_14879, class_3419.field_15248, 0.8F, 1.3F);
        world.method_14199(class_2398.field_11214, startX, startY + 1.0, startZ, 32, 0.5, 0.8, 0.5, 0.1);
        world.method_14199(class_2398.field_11214, finalX, finalY + 1.0, finalZ, 32, 0.5, 0.8, 0.5, 0.1);
        syncToClient(player);
    }

    /** Resolve a teleport's destination: clip the eye-level ray against blocks, then back off by
     *  one block along the look direction so the step never lands inside terrain (or a wall). */
    private static class_243 safeStepDestination(class_3218 world, class_3222 player, class_243 dir, double distance) {
        double startX = player.method_23317();
        double startY = player.method_23318();
        double startZ = player.method_23321();
        double eye = player.method_5751();
        double tx = startX + dir.field_1352 * distance;
        double ty = startY + dir.field_1351 * distance;
        double tz = startZ + dir.field_1350 * distance;
        // The ray runs at eye height from start to target rather than at the feet, so the path
        // checked is the one the player looks along.
        class_239 hit = world.method_17742(new class_3959(
            new class_243(startX, startY + eye, startZ),
            new class_243(tx, ty + eye, tz),
            class_3959.class_3960.field_17558,
            class_3959.class_242.field_1348,
            player
        ));
        // On a block hit, back off one block along the look direction and subtract eye height so
        // the result is a feet position. Example: a hit at y 70.5 with eye 1.62 on a flat look
        // gives feet y 68.88.
        if (hit != null && hit.method_17783() == class_239.class_240.field_1332) {
            class_243 pos = hit.method_17784();
            return new class_243(pos.field_1352 - dir.field_1352 * 1.0, pos.field_1351 - dir.field_1351 * 1.0 - eye, pos.field_1350 - dir.field_1350 * 1.0);
        }
        // With no block hit, the full target point is returned unchanged.
        return new class_243(tx, ty, tz);
    }

    /** Void-Step (虛步): a short, costly spatial blink along your look direction. */
    public static void voidStep(class_3222 player) {
        CultivationData data = get(player);
        if (!CultivationProgression.canVoidStep(data.getRealm())) {
            player.method_7353(class_2561.method_43470("The void will not yield to you yet."), true);
            return;
        }
        if (data.getVoidStepCooldownTicks() > 0) {
            return; // silent on cooldown
        }
        double cost = CultivationProgression.getVoidStepQiCost(data.getRealm());
        if (data.getQi() < cost) {
            player.method_7353(class_2561.method_43470("Not enough qi to step through the void."), true);
            return;
        }

        class_3218 world = player.method_51469();
        class_243 dir = player.method_5828(1.0F).method_1029();
        double startX = player.method_23317();
        double startY = player.method_23318();
        double startZ = player.method_23321();
        // Void-Step always uses a fixed 20-block reach, clipped against blocks the same way as a
        // fold.
        class_243 dest = safeStepDestination(world, player, dir, CultivationProgression.VOID_STEP_DISTANCE);

        data.setQi(data.getQi() - cost);
        data.setVoidStepCooldownTicks(CultivationProgression.getVoidStepCooldownTicks());
        player.field_6017 = 0.0f;
        // The offset is taken from the current position and applied as one relative move. The same
        // offset is sent to the client as floats.
        double dx = dest.field_1352 - player.method_23317();
        double dy = dest.field_1351 - player.method_23318();
        double dz = dest.field_1350 - player.method_23321();
        // Move by the whole offset in one step.
        player.method_45166(dx, dy, dz);
        world.method_8396(null, player.method_24515(), class_3417.field_14879,
            class_3419.field_15248, 0.6F, 1.6F);
        class_2388 shatter = new class_2388(class_2398.field_11217, class_2246.field_10033.method_9564());
        world.method_14199(shatter, startX, startY + 1.0, startZ, 50, 0.35, 0.6, 0.35, 0.22);
        world.method_14199(class_2398.field_23190, startX, startY + 1.0, startZ,
            16, 0.3, 0.5, 0.3, 0.05);
        world.method_14199(class_2398.field_11214, dest.field_1352, dest.field_1351 + 1.0, dest.field_1350,
            16, 0.3, 0.5, 0.3, 0.05);
        world.method_8396(null, player.method_24515(), class_3417.field_15081,
            class_3419.field_15248, 0.7F, 1.1F);
        ServerPlayNetworking.send(player, new VoidBlinkPayload((float) dx, (float) dy, (float) dz));
        syncToClient(player);
    }

    public static void setTravelMode(class_3222 player, boolean travel) {
        get(player).setTravelMode(travel);
    }

    public static void toggleMeditation(class_3222 player, boolean targetState) {
        CultivationData data = get(player);
        // Repeating the current state does nothing, so the advancement, hint and sound do not
        // replay.
        if (data.isMeditating() == targetState) return;
        data.setMeditating(targetState);
        if (targetState) {
            data.setMeditationAnchor(player.method_23317(), player.method_23318(), player.method_23321());
            // Cache the spirit-vein bonus once so the XP tick reads it for free while you sit still.
            double veinBonus = QiDensityField.veinBonus(player.method_51469(), player.method_24515());
            data.setMeditationVeinBonus(veinBonus);
            if (veinBonus >= 0.25) {
                player.method_7353(class_2561.method_43470("The spirit veins here run deep — qi floods in, and your cultivation quickens.")
                        .method_27692(class_124.field_1075), true);
            }
            ModAdvancements.grant(player, ModAdvancements.FIRST_MEDITATION);
            JournalManager.markComplete(player, JournalObjective.FIRST_MEDITATION);
            SpiritVoice.say(player, SpiritHint.FIRST_MEDITATION);
            player.method_51469().method_8396(
                null,
                player.method_24515(),
                class_3417.field_43154,
                class_3419.field_15248,
                0.6F,
                0.8F
            );
        } else {
            data.clearMeditationAnchor();
            data.setMeditationVeinBonus(0.0);
        }
        // Stopping meditation refreshes progress so the bar matches the XP just earned.
        if (!targetState) {
            data.setBreakthroughProgress(getBreakthroughProgress(data));
        }
        syncToClient(player);
    }

    public static void setRealm(class_3222 player, CultivationRealm realm, CultivationSubstage substage) {
        CultivationData data = get(player);
        CultivationSubstage effectiveSub = realm.hasSubstages()
            ? (substage == CultivationSubstage.NONE ? CultivationSubstage.EARLY : substage)
            : CultivationSubstage.NONE;
        // The previous realm and substage are captured before mutation, for the message labels and
        // for root awakening out of Mortal.
        CultivationRealm fromRealm = data.getRealm();
        CultivationSubstage fromSub = data.getSubstage();
        data.setRealm(realm);
        data.setSubstage(effectiveSub);
        data.setMeditating(false);
        data.setBreakthroughBonus(0.0);
        data.setBreakthroughProgress(0.0);
        // XP resets to the new stage's minimum, so progress starts at 0.
        data.setXp(CultivationProgression.getStageMinXp(realm, effectiveSub));
        playBreakthroughSuccess(player, realm, fromRealm != realm);
        awakenRootsIfNeeded(player, data, fromRealm);
        ModAdvancements.grantRealm(player, data.getRealm());
        SpiritVoice.onRealmChanged(player, data.getRealm());
        SectNetworking.sendSync(player);
        String fromLabel = fromSub.isNone() ? fromRealm.getDisplayName() : fromRealm.getDisplayName() + " " + fromSub.getDisplayName();
        String toLabel = effectiveSub.isNone() ? realm.getDisplayName() : realm.getDisplayName() + " " + effectiveSub.getDisplayName();
        player.method_7353(class_2561.method_43470("Realm set: " + fromLabel + " -> " + toLabel), false);
        syncToClient(player);
    }

    public static void fillStageXp(class_3222 player) {
        CultivationData data = get(player);
        double maxXp = CultivationProgression.getMaxXp(data.getRealm(), data.getSubstage());
        data.setXp(maxXp);
        data.setBreakthroughProgress(getBreakthroughProgress(data));
        syncToClient(player);
    }

    public static void forceAdvance(class_3222 player) {
        CultivationData data = get(player);
        CultivationRealm fromRealm = data.getRealm();
        CultivationSubstage fromSub = data.getSubstage();
        // At the max realm advanceRealm does nothing, and this still resets XP and replays the
        // effects for the same realm.
        advanceRealm(data);
        data.setMeditating(false);
        data.setBreakthroughBonus(0.0);
        data.setBreakthroughProgress(0.0);
        data.setXp(CultivationProgression.getStageMinXp(data.getRealm(), data.getSubstage()));
        playBreakthroughSuccess(player, data.getRealm(), fromRealm != data.getRealm());
        awakenRootsIfNeeded(player, data, fromRealm);
        ModAdvancements.grantRealm(player, data.getRealm());
        SpiritVoice.onRealmChanged(player, data.getRealm());
        SectNetworking.sendSync(player);
        String fromLabel = fromSub.isNone() ? fromRealm.getDisplayName() : fromRealm.getDisplayName() + " " + fromSub.getDisplayName();
        String toLabel = data.getSubstage().isNone() ? data.getRealm().getDisplayName() : data.getRealm().getDisplayName() + " " + data.getSubstage().getDisplayName();
        player.method_7353(class_2561.method_43470("Fast-tracked: " + fromLabel + " -> " + toLabel), false);
        syncToClient(player);
    }

    public static void attemptBreakthrough(class_3222 player) {
        if (HeavenlyTribulation.isActive(player.method_5667())) {
            player.method_7353(class_2561.method_43470("The Heavens are still testing you."), true);
            return;
        }
        if (PENDING_BREAKTHROUGH_FINALIZE.contains(player.method_5667())) {
            player.method_7353(class_2561.method_43470("Your dao is still settling."), true);
            return;
        }
        CultivationData data = get(player);
        if (!isBreakthroughReady(data)) {
            player.method_7353(class_2561.method_43470("You are not ready to break through."), true);
            return;
        }
        // Leaving Mortal is gated behind revealing your spiritual roots.
        if (data.getRealm() == CultivationRealm.MORTAL && !data.isRootsAwakened()) {
            player.method_7353(class_2561.method_43470("Your spiritual roots have not yet manifested. Seek a Spirit Reveal Stone."), true);
            return;
        }

        // Base rate ramps from 55% to 90% with stage progress.
        double xpRatio = getBreakthroughProgress(data);
        // Example: progress 0.5 gives 0.55 + 0.175 = 0.725 before bonuses. Progress is capped at
        // 1.0, so this term tops out at 0.90.
        double baseChance = 0.55 + 0.35 * xpRatio;
        // Overflow XP past the stage cap adds up to +5% success.
        double overflowExtra = 0.0;
        double maxXp = CultivationProgression.getMaxXp(data.getRealm(), data.getSubstage());
        double overflowMax = CultivationProgression.getOverflowMaxXp(data.getRealm(), data.getSubstage());
        if (overflowMax > maxXp && data.getXp() > maxXp) {
            // Overflow XP counts only when the overflow cap sits above the stage cap. Example:
            // maxXp 1000, overflowMax 1100, xp 1050 gives a fraction of 0.5 and +2.5%.
            double overflowFrac = Math.min(1.0, (data.getXp() - maxXp) / (overflowMax - maxXp));
            overflowExtra = 0.05 * overflowFrac; // up to +5%
        }
        // Sect peak breakthrough bonus.
        double peakBonus = SectPeaks.breakthroughBonus(player);
        // The pill/item bonus, overflow and sect peak stack additively before clampChance. The
        // stored bonus is reset only on success, so a failed attempt keeps it for the next try.
        double chance = CultivationProgression.clampChance(baseChance + data.getBreakthroughBonus() + overflowExtra + peakBonus);

        boolean success = player.method_59922().method_43058() < chance;
        if (success) {
            CultivationRealm fromRealmAttempt = data.getRealm();
            // The target is read before any advance so the tribulation check and the VFX see the
            // realm being reached, not the current one.
            CultivationRealm peekedTarget = peekTargetRealm(data);
            data.setMeditating(false);
            data.setBreakthroughBonus(0.0);
            // Qualifying breakthroughs must survive a Heavenly Tribulation before the new realm locks in.
            if (HeavenlyTribulation.qualifies(fromRealmAttempt, peekedTarget)) {
                HeavenlyTribulation.trigger(player, peekedTarget, () ->
                    finalizeBreakthrough(player, fromRealmAttempt));
                syncToClient(player);
                return;
            }
            finalizeBreakthrough(player, fromRealmAttempt);
        } else {
            double minXp = CultivationProgression.getStageMinXp(data.getRealm(), data.getSubstage());
            double stageSpan = Math.max(1.0, maxXp - minXp);
            // A failure costs 10% of the stage span and never drops XP below the stage minimum.
            // Example: span 1000 at xp 1950 with minimum 1000 gives 1850.
            double setback = stageSpan * 0.1;
            data.setXp(Math.max(minXp, data.getXp() - setback));
            data.setMeditating(false);
            data.setBreakthroughProgress(getBreakthroughProgress(data));
            player.method_6092(new class_1293(class_1294.field_5911, 400, 0));
            player.method_6092(new class_1293(class_1294.field_5909, 400, 0));
            player.method_7353(class_2561.method_43470("Breakthrough failed. Your qi scatters."), true);

            // Chance of qi deviation grows the lower the success chance was.
            double deviationChance = Math.max(0.10, Math.min(0.60, 0.15 + (1.0 - chance) * 0.50));
            if (player.method_59922().method_43058() < deviationChance) {
                DaoHeart.triggerDeviation(player, data,
                    "Your forced breakthrough collapses — qi runs wild!",
                    "Fortify your foundation and steady your dao heart before trying again.");
            }
        }
        syncToClient(player);
    }

    /** Finalize a successful breakthrough (after any tribulation): the realm advance is applied
     *  only once the breakthrough VFX completes, so the reveal lands before the new realm. */
    private static void finalizeBreakthrough(class_3222 player, CultivationRealm fromRealmAttempt) {
        CultivationData data = get(player);
        CultivationRealm targetRealm = peekTargetRealm(data);
        boolean realmCrossing = targetRealm != data.getRealm();
        // The flag goes up before the VFX starts, so attemptBreakthrough refuses a second attempt
        // while the advance is still waiting on the VFX callback.
        PENDING_BREAKTHROUGH_FINALIZE.add(player.method_5667());
        BreakthroughVfx.play(player, targetRealm, realmCrossing, () -> applyBreakthroughAdvance(player, fromRealmAttempt));
    }

    /** Now actually advance the player to the next realm once the VFX has finished playing. */
    private static void applyBreakthroughAdvance(class_3222 player, CultivationRealm fromRealmAttempt) {
        // The flag is cleared before the early return, so a player removed mid-VFX is not left
        // blocked from future breakthroughs.
        PENDING_BREAKTHROUGH_FINALIZE.remove(player.method_5667());
        if (player.method_31481()) return;
        CultivationData data = get(player);
        advanceRealm(data);
        data.setBreakthroughProgress(0.0);
        player.method_7353(class_2561.method_43470("Breakthrough successful."), true);
        awakenRootsIfNeeded(player, data, fromRealmAttempt);
        ModAdvancements.grantRealm(player, data.getRealm());
        SpiritVoice.onRealmChanged(player, data.getRealm());
        SectNetworking.sendSync(player);
        syncToClient(player);
        // Refresh everyone's view of this player's label now that the realm moved.
        if (player.method_5682() != null) {
            broadcastPlayerLabels(player.method_5682());
        }
    }

    /** Returns the realm the player would advance to on the next breakthrough. Used to decide on a
     *  tribulation and the VFX target. */
    private static CultivationRealm peekTargetRealm(CultivationData data) {
        // This mirrors advanceRealm. EARLY and MIDDLE stay in the realm, while LATE or a realm
        // without substages moves to nextRealm. Keep the two in step, or the tribulation and VFX
        // will target the wrong realm.
        if (data.getRealm().hasSubstages() && data.getSubstage() != CultivationSubstage.LATE) {
            // Minor advance inside the same realm — same realm, next substage.
            return data.getRealm();
        }
        return data.getRealm().nextRealm();
    }

    private static void onServerTick(MinecraftServer server) {
        // Players tick before tribulation, VFX and pressure, so those see this tick's data.
        for (class_3222 player : server.method_3760().method_14571()) {
            tickPlayer(player);
        }
        HeavenlyTribulation.tick(server);
        BreakthroughVfx.tick(server);
        QiPressure.tick(server);
        // Keep every viewer's name-tint label current so realms shift colour as players cultivate
        // and breakthroughs land, not just on join/death. Cheap (one small packet, ~1/sec).
        if (server.method_3780() % 20 == 0) {
            broadcastPlayerLabels(server);
        }
        broadcastFlyingPlayers(server);
        broadcastAuras(server);
    }

    private static java.util.Set<java.util.UUID> lastFlying = new java.util.HashSet<>();
    /** Diff + rebroadcast the set of flying players. */
    private static void broadcastFlyingPlayers(MinecraftServer server) {
        java.util.Set<java.util.UUID> now = new java.util.HashSet<>();
        for (class_3222 p : server.method_3760().method_14571()) {
            if (p.method_31549().field_7479 && !p.method_7325()) now.add(p.method_5667());
        }
        // A new set replaces the old rather than mutating it. The full list goes to every player.
        if (now.equals(lastFlying)) return;
        lastFlying = now;
        FlyingPlayersPayload payload = new FlyingPlayersPayload(new java.util.ArrayList<>(now));
        for (class_3222 p : server.method_3760().method_14571()) {
            ServerPlayNetworking.send(p, payload);
        }
    }

    private static Map<UUID, CultivatorAuraSyncPayload.Entry> lastAuras = new HashMap<>();

    /** Toxicity added per consumed pill, before potency scaling. */
    private static final double PILL_TOXICITY_PER_USE = 9.0;

    /** Diff + rebroadcast cultivator qi-auras to every player; only sent when the set changes, and
     *  only for non-mortal players with at least one active mode. */
    private static void broadcastAuras(MinecraftServer server) {
        java.util.Map<UUID, CultivatorAuraSyncPayload.Entry> now = new HashMap<>();
        java.util.List<CultivatorAuraSyncPayload.Entry> entries = new java.util.ArrayList<>();
        for (class_3222 p : server.method_3760().method_14571()) {
            if (p.method_7325()) continue;
            UUID uuid = p.method_5667();
            CultivationData data = get(p);
            if (data.getRealm() == CultivationRealm.MORTAL) continue; // mortals cast no aura
            int modes = 0;
            // Mode bits sent to clients are 1 meditating, 2 flying, 4 releasing pressure, 8 soul
            // projected, 0x10 tribulation, 0x20 breaking through and 0x40 travel-mode flight.
            // Clients must decode the same bits.
            if (data.isMeditating()) modes |= CultivatorAuraSyncPayload.MODE_MEDITATION; // meditating
            if (p.method_31549().field_7479) {
                modes |= CultivatorAuraSyncPayload.MODE_FLIGHT; // flying
                // Travel Mode flight carries its own flag.
                if (data.isTravelMode()) modes |= CultivatorAuraSyncPayload.MODE_TRAVEL;
            }
            boolean releasing = QiPressure.isChanneling(uuid);
            if (releasing) modes |= CultivatorAuraSyncPayload.MODE_AURA; // releasing qi pressure
            if (NascentSoulManager.isProjected(uuid)) modes |= CultivatorAuraSyncPayload.MODE_NASCENT; // soul projected
            if (HeavenlyTribulation.isActive(uuid)) modes |= CultivatorAuraSyncPayload.MODE_TRIBULATION; // under tribulation
            if (BreakthroughVfx.isBreakingThrough(uuid)) modes |= CultivatorAuraSyncPayload.MODE_BREAKTHROUGH; // breaking through
            // A cultivator with no active mode is left out entirely, so clients see no aura for
            // them.
            if (modes == 0) continue;
            int[] strengths = data.getRootStrengths();
            CultivationRoots.Element dom = CultivationRoots.dominant(strengths);
            // A value of -1 means no dominant root.
            int dominant = (dom != null) ? dom.ordinal() : -1;
            int rootsMask = 0;
            // Bit i is set for each root of strength 30 or more, in Element ordinal order.
            // Example: strengths {40, 10, 30, 0, 0} give mask 0b00101.
            for (int i = 0; i < strengths.length; i++) if (strengths[i] >= 30) rootsMask |= (1 << i);
            float power = auraPower(data.getRealm());
            // The radius is filled only while pressure is being released; otherwise it is 0.
            float auraRadius = releasing ? (float) QiPressure.radiusForPower(QiPressure.powerOf(p)) : 0f;
            CultivatorAuraSyncPayload.Entry entry = new CultivatorAuraSyncPayload.Entry(uuid, modes, dominant, rootsMask, power, auraRadius);
            now.put(uuid, entry);
            entries.add(entry);
        }
        // Nothing is sent while the map matches the last one. When the last aura ends, the map
        // becomes empty and differs, so one empty payload clears clients.
        if (now.equals(lastAuras)) return;
        lastAuras = now;
        CultivatorAuraSyncPayload payload = new CultivatorAuraSyncPayload(entries);
        for (class_3222 p : server.method_3760().method_14571()) {
            ServerPlayNetworking.send(p, payload);
        }
    }

    /** Aura power by realm, 0..1. */
    private static float auraPower(CultivationRealm realm) {
        int maxOrd = CultivationRealm.values().length - 1;
        // Power grows with realm ordinal, eased by the 0.6 power. Example: with 11 realms, ordinal
        // 5 gives 0.5^0.6 ≈ 0.66. A single-realm enum gives 0.
        double t = maxOrd <= 0 ? 0.0 : (double) realm.ordinal() / maxOrd;
        return (float) Math.pow(Math.max(0.0, Math.min(1.0, t)), 0.6);
    }

    /** Broadcast each player's revealed (sub)realm so every client can draw the name-tint over
     *  other players' heads. Players whose roots are unrevealed get no label. */
    public static void broadcastPlayerLabels(MinecraftServer server) {
        java.util.List<PlayerRealmSyncPayload.Entry> entries = new java.util.ArrayList<>();
        for (class_3222 p : server.method_3760().method_14571()) {
            CultivationData d = get(p);
            // Players who have not awakened their roots are omitted, so no tint appears over them.
            if (!d.isRootsAwakened()) continue; // nothing shown until first roots reveal
            CultivationSubTier sub = CultivationProgression.subTier(d.getRealm(), d.getSubstage(), d.getXp());
            // Realm, substage and sub-tier go out as ordinals, so the client enums must keep the
            // same order.
            entries.add(new PlayerRealmSyncPayload.Entry(
                p.method_5667(), d.getRealm().ordinal(), d.getSubstage().ordinal(), sub.ordinal()
            ));
        }
        PlayerRealmSyncPayload payload = new PlayerRealmSyncPayload(entries);
        for (class_3222 p : server.method_3760().method_14571()) {
            ServerPlayNetworking.send(p, payload);
        }
    }

    private static void tickPlayer(class_3222 player) {
        CultivationData data = get(player);
        boolean wasMeditating = data.isMeditating();
        // The interruption check runs before XP gain, so the tick that breaks meditation already
        // earns at the ×1 rate.
        if (wasMeditating && isMeditationInterrupted(player, data)) {
            data.setMeditating(false);
            data.clearMeditationAnchor();
            data.setMeditationVeinBonus(0.0);
        }

        if (data.isMeditating()) {
            gainXp(player, data, MEDITATION_MULTIPLIER);
            // Only meditation builds dao insight.
            DaoComprehension.tickMeditation(player, data);
        } else {
            gainXp(player, data, 1.0);
        }
        // Progress is recomputed every tick so the readiness check and the client bar follow XP.
        data.setBreakthroughProgress(getBreakthroughProgress(data));

        // Dao-Heart deviation risk ticks independently of realm-level logic
        DaoHeart.tick(player, data);

        double maxQi = getMaxQi(data);
        double regen = CultivationProgression.getQiRegenPerTick(maxQi, data.isMeditating());
        // Spiritual roots scale qi recovery.
        if (data.isRootsAwakened()) {
            regen *= CultivationRoots.qiRegenMultiplier(data.getRootStrengths());
        }
        // Dao comprehension boosts regen.
        regen *= DaoComprehension.qiRegenMultiplier(data);
        // Law suppression scales passive regen.
        regen *= LawSuppression.passiveMultiplier(player);
        // Sect peaks can deepen regen.
        regen *= SectPeaks.qiRegenMultiplier(player);
        // Mastering your Sect's path style deepens regen.
        regen *= SectService.pathQiRegenMultiplier(player);
        // Each multiplier above scales the same per-tick regen, so they compound. Example: 1.2 ×
        // 1.5 gives 1.8.
        regenQi(data, maxQi, regen);

        // Flight qi is drained every tick while either flight check holds. Cost depends on major
        // tier, chosen speed ratio and travel mode.
        if (player.method_31549().field_7479 || player.method_6128()) {
            double cost = CultivationProgression.getFlightQiCostPerTick(
                data.getRealm().getMajorTier(),
                data.getFlightSpeedRatio(),
                data.isTravelMode()
            );
            spendQi(player, cost);
            // Flight is cut only when qi is empty, and not for the two exempt modes tickLifespan
            // also skips. Other flight that does not use this ability flag is drained but not cut
            // here.
            if (data.getQi() <= 0.0 && !player.method_7337() && !player.method_7325() && player.method_31549().field_7479) {
                // Out of qi: flight ends.
                player.method_31549().field_7479 = false;
                player.method_7355();
            }
        }

        int cooldown = data.getTeleportCooldownTicks();
        if (cooldown > 0) {
            data.setTeleportCooldownTicks(cooldown - 1);
        }
        int voidCd = data.getVoidStepCooldownTicks();
        if (voidCd > 0) {
            data.setVoidStepCooldownTicks(voidCd - 1);
        }

        updateInternalStats(data);
        applyFoundationBonuses(player, data);
        applyRootBonuses(player, data);

        // Lifespan: ages only once your spiritual roots have awakened. At the end-of-life
        // horizon you wither + die — break through or extend it.
        tickLifespan(player, data);

        // Pill-toxicity (丹毒): decays a little each second, faster while meditating.
        if (player.field_6012 % 20 == 0 && data.getPillToxicity() > 0.0) {
            // Decay happens every 20 ticks: 0.4 at rest and 1.2 while meditating. Example: 80
            // toxicity takes 200 steps (4000 ticks) at rest and about 67 steps while meditating.
            data.setPillToxicity(data.getPillToxicity() - (data.isMeditating() ? 1.2 : 0.4));
        }
        // Rare fortuitous encounters — see FortuneEvents.
        FortuneEvents.tick(player, data);

        // Pick up newly-obtained tracked ingredients and surface the journal.
        if (player.field_6012 % DISCOVERY_SCAN_INTERVAL_TICKS == 0) {
            scanAndUpdateDiscoveries(player, data);
        }
        if (player.field_6012 % JOURNAL_REFRESH_INTERVAL_TICKS == 0) {
            JournalManager.refresh(player, true);
        }
        // Spirit voice: contextual nudges.
        if (player.field_6012 % SYNC_INTERVAL_TICKS == 0) {
            SpiritVoice.tickContextual(player, data);
        }

        // Changes made above flag the saved state before the sync below clears the data's dirty
        // flag, so they reach disk without each step marking it.
        getState(player.method_5682()).markPlayerDirty(player.method_5667());

        // A full sync happens every 20 ticks, or sooner when the data reports itself dirty.
        if (player.field_6012 % SYNC_INTERVAL_TICKS == 0 || data.isDirty()) {
            syncToClient(player);
            data.clearDirty();
        }
    }

    /**
     * Old-age clock: only ticks once your spiritual roots have awakened, and not in creative or
     * spectator. At 80%/95% of your lifespan cap it warns you; if it runs out you wither and die.
     * A cultivator in an unbounded realm never ages.
     */
    private static void tickLifespan(class_3222 player, CultivationData data) {
        if (!ModConfig.get().lifespanEnabled) return;
        if (player.method_7337() || player.method_7325()) return;
        if (!data.isRootsAwakened()) return; // your lifespan clock only starts once your roots manifest

        boolean unbounded = CultivationProgression.isLifespanUnbounded(data.getRealm());
        if (unbounded) {
            LIFESPAN_WARNING_STAGE.remove(player.method_5667());
            return;
        }

        // Age advances one tick per player tick, and only after every exemption above has passed.
        data.tickAge(1L);
        long cap = effectiveLifespanCapTicks(data);
        long age = data.getAgeTicks();

        // Reaching the cap kills the player. The warning bookkeeping below is skipped for that
        // tick.
        if (age >= cap) {
            witherToDeath(player, data);
            return;
        }

        // The cap is floored at 1 to avoid dividing by zero. Example: cap 100 years at age 81 is
        // 0.81, which is stage 1.
        double frac = (double) age / Math.max(1L, cap);
        int stage = frac >= 0.95 ? 2 : (frac >= 0.80 ? 1 : 0);
        int fired = LIFESPAN_WARNING_STAGE.getOrDefault(player.method_5667(), 0);
        // Each stage fires once per rise. A later drop below the line lowers the stored stage, so
        // the same warning can fire again.
        if (stage > fired) {
            LIFESPAN_WARNING_STAGE.put(player.method_5667(), stage);
            fireLifespanWarning(player, stage);
        } else if (stage < fired) {
            // A rejuvenation pushed you back below the line — re-arm future warnings.
            LIFESPAN_WARNING_STAGE.put(player.method_5667(), stage);
        }
    }

    private static void fireLifespanWarning(class_3222 player, int stage) {
        class_3218 world = player.method_51469();
        if (stage >= 2) {
            player.field_13987.method_14364(new class_5905(8, 60, 16));
            player.field_13987.method_14364(new class_5904(
                class_2561.method_43470("Lifespan Nearly Spent").method_27692(class_124.field_1079)));
            player.field_13987.method_14364(new class_5903(
                class_2561.method_43470("Break through, or wither to dust.").method_27692(class_124.field_1065)));
            world.method_8396(null, player.method_24515(),
                class_3417.field_19167, class_3419.field_15248, 1.0F, 0.6F);
        } else {
            player.method_7353(
                class_2561.method_43470("Your hair greys at the temples — your lifespan grows short. Seek a breakthrough.")
                    .method_27692(class_124.field_1065), false);
            world.method_8396(null, player.method_24515(),
                class_3417.field_18310.comp_349(), class_3419.field_15248, 0.7F, 0.6F);
        }
    }

    private static void witherToDeath(class_3222 player, CultivationData data) {
        // The stage is dropped so warnings re-arm for the new life.
        LIFESPAN_WARNING_STAGE.remove(player.method_5667());
        // Age is reset before the kill, so the respawned player does not meet the cap again on the
        // next tick.
        data.setAgeTicks(0L); // clean slate
        class_3218 world = player.method_51469();
        player.field_13987.method_14364(new class_5905(10, 70, 20));
        player.field_13987.method_14364(new class_5904(
            class_2561.method_43470("Your Lifespan is Spent").method_27692(class_124.field_1079)));
        player.field_13987.method_14364(new class_5903(
            class_2561.method_43470("Your body withers to dust, the dao still out of reach.").method_27692(class_124.field_1080)));
        world.method_8396(null, player.method_24515(),
            class_3417.field_14904, class_3419.field_15248, 1.0F, 0.6F);
        world.method_14199(class_2398.field_22247, player.method_23317(), player.method_23323(0.5), player.method_23321(),
            80, 0.4, 0.9, 0.4, 0.02);
        player.method_7353(
            class_2561.method_43470("You died of old age — your lifespan ran out before your next breakthrough.")
                .method_27692(class_124.field_1079), false);
        player.method_5768();
    }

    /** Record a cultivation pill being consumed: drive the pill-toxicity meter up, and warn at
     *  50 / 80 toxicity. Overdosing can spark a qi deviation. {@code potency} scales
     *  how much toxicity a stronger pill adds. */
    public static void notePillConsumed(class_3222 player, double potency) {
        CultivationData data = get(player);
        double before = data.getPillToxicity();
        // Potency is floored at 0.5. Example: potency 0.2 adds 4.5 toxicity and potency 2 adds 18.
        data.addPillToxicity(PILL_TOXICITY_PER_USE * Math.max(0.5, potency));
        double tox = data.getPillToxicity();
        // The 80 check comes first, so a dose that jumps past both lines shows only the stronger
        // warning.
        if (before < 80.0 && tox >= 80.0) {
            player.method_7353(class_2561.method_43470("Pill toxicity floods your meridians — they strain to the edge!")
                .method_27692(class_124.field_1061), true);
        } else if (before < 50.0 && tox >= 50.0) {
            player.method_7353(class_2561.method_43470("丹毒 — pill toxicity builds in your meridians. Ease off the pills.")
                .method_27692(class_124.field_1065), true);
        }
        // Past the danger line, each fresh dose hazards a deviation (worsens with toxicity).
        if (tox > 60.0) {
            // Example: toxicity 80 gives (20 / 40) × 0.6 = 0.30. This is rolled on every dose
            // above 60.
            double chance = ((tox - 60.0) / 40.0) * 0.6; // 0% at 60 → 60% at 100
            if (player.method_59922().method_43058() < chance) {
                DaoHeart.triggerDeviation(player, data,
                    "Pill toxicity overwhelms your meridians — qi deviates!",
                    "Stop dosing and purge the toxin through clean cultivation.");
                // A deviation halves the toxicity as well as triggering.
                data.setPillToxicity(tox * 0.5);
            }
        }
        persist(player);
    }

    /** Adjust a player's karma. {@code message} (nullable) is shown to the player so the
     *  consequence is felt. Returns the new karma value. */
    public static double addKarma(class_3222 player, double amount, String message) {
        // A zero amount changes nothing and sends nothing.
        if (amount == 0.0) return get(player).getKarma();
        CultivationData data = get(player);
        data.addKarma(amount);
        persist(player);
        syncToClient(player);
        if (message != null && !message.isEmpty()) {
            // Red for losses, green for gains.
            player.method_7353(class_2561.method_43470(message).method_27692(amount < 0 ? class_124.field_1079 : class_124.field_1060), false);
        }
        return data.getKarma();
    }

    /** Scan the player's inventory for any tracked crafting ingredient; mark
     *  every match as discovered and push the updated set to the client. */
    private static void scanAndUpdateDiscoveries(class_3222 player, CultivationData data) {
        // Pre-compute the set of item ids we care about.
        Set<String> trackedIds = new HashSet<>();
        for (AlchemyRecipe recipe : AlchemyRecipes.all()) {
            for (class_1792 ingredient : recipe.getIngredients().keySet()) {
                trackedIds.add(class_7923.field_41178.method_10221(ingredient).toString());
            }
        }
        class_1661 inv = player.method_31548();
        boolean changed = false;
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_7960()) continue;
            String id = class_7923.field_41178.method_10221(stack.method_7909()).toString();
            // Only ids that markDiscovered reports as new count as a change, so clients are
            // re-sent the list only when it grows.
            if (trackedIds.contains(id) && data.markDiscovered(id)) {
                changed = true;
            }
        }
        if (changed) {
            CultivationNetworking.sendDiscoveredItems(player, data.getDiscoveredItems());
        }
    }

    private static boolean isMeditationInterrupted(class_3222 player, CultivationData data) {
        if (player.field_6235 > 0 || player.method_29504()) return true;
        if (!player.method_24828()) return true;  // mid-air = jumping, falling, or flying — all interrupt
        // Without an anchor, only the checks above can interrupt.
        if (!data.hasMeditationAnchor()) return false;
        // Any movement off the anchor breaks meditation.
        double dx = player.method_23317() - data.getMeditationAnchorX();
        double dy = player.method_23318() - data.getMeditationAnchorY();
        double dz = player.method_23321() - data.getMeditationAnchorZ();
        return dx * dx + dy * dy + dz * dz > MOVEMENT_EPSILON;
    }

    private static void gainXp(class_3222 player, CultivationData data, double multiplier) {
        // This early return also skips the buff countdown below, so a flat XP buff does not run
        // down during a prep-phase.
        if (data.getRealm().isPrepPhase()) return; // prep-phases don't use cultivation XP
        double maxXp         = CultivationProgression.getMaxXp(data.getRealm(), data.getSubstage());
        double overflowMaxXp = CultivationProgression.getOverflowMaxXp(data.getRealm(), data.getSubstage());

        // Regular passive XP gain.
        double gained = cultivationXpPerTick(player, data, multiplier);
        // A multiplier buff (e.g. a tribulation witness's +50%) scales that gain while it lasts.
        if (data.getXpBuffTicksRemaining() > 0) gained *= data.getXpBuffMultiplier();

        // Temporary flat XP buff
        if (data.getXpBuffTicksRemaining() > 0 && data.getXpFlatBuffPerMin() > 0) {
            // The buff is stored per minute and spread over 1200 ticks. Example: 600 XP/min adds
            // 0.5 per tick.
            gained += data.getXpFlatBuffPerMin() / 1200.0; // per tick
        }

        // Past the stage cap, XP trickles into the overflow at ×0.03, up to overflowMaxXp.
        if (data.getXp() >= maxXp) {
            gained *= CultivationProgression.OVERFLOW_GAIN_RATE;
        }

        // XP is clamped at the overflow cap; past it, further gains are discarded.
        data.setXp(Math.min(overflowMaxXp, data.getXp() + gained));

        // Tick down temporary flat buff
        if (data.getXpBuffTicksRemaining() > 0) {
            data.setXpBuffTicksRemaining(data.getXpBuffTicksRemaining() - 1);
            if (data.getXpBuffTicksRemaining() == 0) {
                data.setXpFlatBuffPerMin(0);
                data.setXpBuffMultiplier(1.0);
                data.setXpBuffSourceRealm("");
            }
        }
    }

    /** All contributions to passive cultivation speed for this player — the per-tick amount that
     *  meditation scales and that seclusion time is paced by. */
    private static double cultivationXpPerTick(class_3222 player, CultivationData data, double multiplier) {
        double basePerTick  = CultivationProgression.getPassiveXpPerTick(data.getRealm(), data.getSubstage());
        double rootsSpeed   = data.isRootsAwakened() ? CultivationRoots.cultivationSpeedMultiplier(data.getRootStrengths()) : 1.0;
        double techSpeed    = TechniqueManager.cultivationSpeedMultiplier(player);
        double sectAura     = SectAuraManager.getMultiplier(player);
        double abodeAura    = AbodeManager.auraMultiplier(player);          // your owned abode
        double sectRank     = SectService.effectiveRank(player, data).getPassiveCultivationMultiplier();
        double sectBuff     = SectService.sectBuffMultiplier(player);              // your sect's collective buff
        double sectPeak     = SectPeaks.cultivationSpeedMultiplier(player);        // established peak techniques
        double sectPath     = SectService.pathCultivationSpeedMultiplier(player);  // mastering your sect's path style
        double sectTerritory = SectService.territoryCultivationMultiplier(player); // your sect holds good ground
        double qiDensity    = QiDensityField.multiplierAt(player);                 // where the spirit veins run
        // Dense-vein bonus deepens while meditating (you're drinking the qi) — cached value, no scan.
        double veinFactor = data.isMeditating() ? (1.0 + data.getMeditationVeinBonus()) : 1.0;
        // Dao comprehension speeds cultivation; suppressed laws slow it.
        double daoSpeed     = DaoComprehension.cultivationSpeedMultiplier(data);
        double daoSuppress  = LawSuppression.passiveMultiplier(player);
        // All factors multiply, so any single zero stops cultivation. The call multiplier and the
        // per-player speed are floored at 0 so a negative value can never drain XP.
        return basePerTick * Math.max(0.0, multiplier) * ModConfig.get().cultivationSpeedMultiplier
            * Math.max(0.0, data.getCultivationSpeedMultiplier())
            * rootsSpeed * techSpeed * sectAura * abodeAura * sectRank * sectBuff * sectPeak * sectPath * sectTerritory * qiDensity * veinFactor * daoSpeed * daoSuppress;
    }

    // ── Seclusion: bulk passive cultivation over a span of years ─────────────────

    /** Passive cultivation XP one year in seclusion adds: the meditation-rate XP per tick over a
     *  year of ticks, scaled by the seclusion loss. */
    public static double seclusionXpPerYear(class_3222 player, CultivationData data) {
        double perTick = cultivationXpPerTick(player, data, MEDITATION_MULTIPLIER);
        // Example: 0.2 XP/tick at the meditation rate × 0.7 loss × one year's ticks gives the
        // yearly seclusion budget.
        return perTick * SECLUSION_LOSS * CultivationProgression.yearsToTicks(1.0);
    }

    /**
     * Advance a player's seclusion cultivation by {@code years}. Fills realm-stage XP the same way
     * meditation does — first to the realm-stage cap, then up to the overflow cap at the overflow
     * rate (×0.03), so the bar has the same ceiling as meditating.
     * Returns {@code true} once the overflow cap is reached (or in a prep-phase / max realm).
     */
    public static boolean advanceSeclusionXp(class_3222 player, CultivationData data, double years) {
        // Prep-phase and max realm count as already full.
        if (data.getRealm().isPrepPhase() || data.getRealm().isMax()) return true;
        double maxXp = CultivationProgression.getMaxXp(data.getRealm(), data.getSubstage());
        double overflowMaxXp = CultivationProgression.getOverflowMaxXp(data.getRealm(), data.getSubstage());
        double xp = data.getXp();
        double budget = seclusionXpPerYear(player, data) * Math.max(0.0, years);
        // The budget first fills the gap to the stage cap at full value. Only the leftover enters
        // the overflow at ×0.03. Example: max 1000, overflow 1100, xp 900 and budget 500 give 100
        // to reach 1000, then 400 × 0.03 = 12, ending at 1012.
        if (xp < maxXp) {
            double need = maxXp - xp;
            if (budget <= need) { xp += budget; budget = 0.0; }
            else { xp = maxXp; budget -= need; }
        }
        if (budget > 0.0 && xp < overflowMaxXp) {
            xp = Math.min(overflowMaxXp, xp + budget * CultivationProgression.OVERFLOW_GAIN_RATE);
        }
        data.setXp(xp);
        // The small tolerance lets floating-point sums that land a hair under the cap still count
        // as full.
        return (xp >= overflowMaxXp - 1e-6);
    }

    /** Years expected to fill the bar to the overflow (full) cap at the current seclusion
     *  cultivation speed (at least 1). Mirrors the two-tier fill in {@link #advanceSeclusionXp}.
     *  Returns {@code fallback} at ceilings or when no XP is gained. */
    public static int seclusionYearsToFull(class_3222 player, CultivationData data, int fallback) {
        if (data.getRealm().isPrepPhase() || data.getRealm().isMax()) return fallback;
        double perYear = seclusionXpPerYear(player, data);
        // No yearly gain means no meaningful estimate, so the fallback is returned.
        if (perYear <= 0.0) return fallback;
        double maxXp = CultivationProgression.getMaxXp(data.getRealm(), data.getSubstage());
        double overflowMaxXp = CultivationProgression.getOverflowMaxXp(data.getRealm(), data.getSubstage());
        double xp = data.getXp();
        double years = 0.0;
        // Example: perYear 100, max 1000, overflow 1100, xp 900 gives 1 year to the cap plus 100 /
        // 3 ≈ 33.3 years of overflow. That rounds up to 35.
        if (xp < maxXp) years += (maxXp - xp) / perYear;
        double s = Math.max(xp, maxXp);
        if (s < overflowMaxXp) years += (overflowMaxXp - s) / (perYear * CultivationProgression.OVERFLOW_GAIN_RATE);
        // The result is never below 1, even when the bar is already full.
        return Math.max(1, (int) Math.ceil(years));
    }

    /** Apply a temporary flat XP-per-minute buff. */
    public static void applyXpFlatBoost(class_3222 player, double xpPerMin, int durationTicks, String sourceRealm) {
        CultivationData data = get(player);
        // A new boost replaces any active one rather than stacking.
        data.setXpFlatBuffPerMin(xpPerMin);
        data.setXpBuffTicksRemaining(durationTicks);
        data.setXpBuffSourceRealm(sourceRealm == null ? "" : sourceRealm);
        syncToClient(player);
    }

    /** Check if the player has an active temporary XP boost. */
    public static boolean hasActiveXpBuff(class_3222 player) {
        return get(player).hasActiveXpBuff();
    }

    /** Instantly restore a flat qi amount, capped at the player's max qi. Returns the amount
     *  actually restored (clamped by max qi). */
    public static double applyFlatQiRestore(class_3222 player, double amount) {
        CultivationData data = get(player);
        double maxQi = getMaxQi(data);
        // A negative amount is treated as 0. The return is the qi actually gained after the cap.
        double newQi = Math.min(maxQi, data.getQi() + Math.max(0.0, amount));
        double delta = newQi - data.getQi();
        data.setQi(newQi);
        syncToClient(player);
        return delta;
    }

    /** Apply a percentage qi restore (fraction 0–1 of max qi). Capped at max qi. Returns
     *  the amount of qi actually restored. */
    public static double applyQiRestore(class_3222 player, double fractionOfMax) {
        CultivationData data = get(player);
        double maxQi = getMaxQi(data);
        // The fraction is floored at 0. Example: max 200 with fraction 0.25 restores up to 50.
        double restoreAmount = maxQi * Math.max(0.0, fractionOfMax);
        double newQi = Math.min(maxQi, data.getQi() + restoreAmount);
        double delta = newQi - data.getQi();
        data.setQi(newQi);
        syncToClient(player);
        return delta;
    }

    /** Add to the player's breakthrough bonus. */
    public static void applyBreakthroughBonus(class_3222 player, double bonus) {
        CultivationData data = get(player);
        // The bonus adds to any stored bonus and lasts until a successful breakthrough or a realm
        // reset clears it.
        data.setBreakthroughBonus(data.getBreakthroughBonus() + bonus);
        syncToClient(player);
    }

    /**
     * Example: min 1000, max 2000, xp 1500 gives 0.5. XP below the minimum counts as 0 and
     * overflow is capped at 1.0. The span is floored at 1.
     */
    private static double getBreakthroughProgress(CultivationData data) {
        double maxXp = CultivationProgression.getMaxXp(data.getRealm(), data.getSubstage());
        double minXp = CultivationProgression.getStageMinXp(data.getRealm(), data.getSubstage());
        // A stage with no XP cap reports no progress.
        if (maxXp <= 0.0) return 0.0;
        double stageXp = Math.max(0.0, data.getXp() - minXp);
        return Math.min(1.0, stageXp / Math.max(1.0, maxXp - minXp));
    }

    private static void updateInternalStats(CultivationData data) {
        double maxQi = getMaxQi(data);
        double maxSense = CultivationProgression.getMaxSenseForXp(
            data.getRealm(),
            data.getSubstage(),
            data.getXp(),
            data.getSenseFutureMultiplier()
        );
        // Qi and sense are clamped down whenever their caps shrink, for example after lost XP.
        // They are never raised here.
        if (data.getQi() > maxQi) data.setQi(maxQi);
        if (data.getSense() > maxSense) data.setSense(maxSense);
    }

    /** Total qi-pool ceiling for {@code data} — realm base × roots. Public so techniques can
     *  reference the qi pool when computing their costs. */
    public static double getMaxQiOf(CultivationData data) { return getMaxQi(data); }

    /** Spend {@code amount} qi if affordable — returns {@code false} (no spend) when the pool
     *  is too low to cover the cost. */
    public static boolean tryConsumeQi(class_3222 player, double amount) {
        CultivationData data = get(player);
        // A non-positive amount succeeds without spending or syncing. An unaffordable amount
        // spends nothing, so there is no partial spend.
        if (amount <= 0.0) return true;
        if (data.getQi() < amount) return false;
        data.setQi(data.getQi() - amount);
        syncToClient(player);
        return true;
    }

    private static double getMaxQi(CultivationData data) {
        double base = CultivationProgression.getMaxQiForXp(data.getRealm(), data.getSubstage(), data.getXp(), data.getQiFutureMultiplier());
        // Spiritual roots scale the qi pool.
        if (data.isRootsAwakened()) base *= CultivationRoots.maxQiMultiplier(data.getRootStrengths());
        return base;
    }

    /** Max qi including technique augmentations. */
    private static double getMaxQi(class_3222 player, CultivationData data) {
        return getMaxQi(data) * TechniqueManager.qiCapMultiplier(player);
    }

    private static void regenQi(CultivationData data, double maxQi, double amountPerTick) {
        if (maxQi <= 0.0 || amountPerTick <= 0.0) return;
        double current = data.getQi();
        // Qi already at or above the cap is left as is, never reduced.
        if (current >= maxQi) return;
        data.setQi(Math.min(maxQi, current + amountPerTick));
    }

    /** Spend qi from a continuous effect (flight, attacks). When the pool drops to the warning
     *  floor from above, play a distinct "qi exhausted" sound. */
    private static void spendQi(class_3222 player, double amount) {
        if (amount <= 0.0) return;
        CultivationData data = get(player);
        double qi = data.getQi();
        // An empty pool returns at once, so draining at zero stays silent. No client sync happens
        // here.
        if (qi <= 0.0) return;
        double newQi = Math.max(0.0, qi - amount);
        data.setQi(newQi);
        double warningFloor = 0.5;
        // The exhaustion sound plays only on the tick qi crosses down to 0.5, not on every tick
        // below it.
        if (qi > warningFloor && newQi <= warningFloor) {
            player.method_51469().method_8396(null, player.method_24515(), class_3417.field_15102, class_3419.field_15248, 0.8f, 0.7f);
        }
    }

    /** Public accessor for the breakthrough-readiness check. */
    public static boolean breakthroughReady(CultivationData data) {
        return isBreakthroughReady(data);
    }

    private static boolean isBreakthroughReady(CultivationData data) {
        if (data.getRealm().isMax()) return false;
        // A prep-phase is always ready, since it does not use stage XP; the max realm never is.
        return data.getRealm().isPrepPhase() || getBreakthroughProgress(data) >= 1.0;
    }

    private static void advanceRealm(CultivationData data) {
        // The max realm is a no-op, so callers can advance without checking.
        if (data.getRealm().isMax()) return;

        if (data.getRealm().hasSubstages()) {
            // Substages step EARLY → MIDDLE → LATE inside a realm. Only LATE, or a realm without
            // substages, moves on to the next realm.
            if (data.getSubstage() == CultivationSubstage.EARLY) {
                data.setSubstage(CultivationSubstage.MIDDLE);
                return;
            } else if (data.getSubstage() == CultivationSubstage.MIDDLE) {
                data.setSubstage(CultivationSubstage.LATE);
                return;
            }
        }

        CultivationRealm nextRealm = data.getRealm().nextRealm();
        data.setRealm(nextRealm);
        if (nextRealm.hasSubstages()) {
            data.setSubstage(CultivationSubstage.EARLY);
        } else {
            data.setSubstage(CultivationSubstage.NONE);
        }
    }

    /**
     * Reveal a mortal's spiritual roots with a Spirit Reveal Stone. The roll happens here so the
     * server has the values; the reveal screen only presents them, with 3 rerolls available.
     */
    public static boolean revealRoots(class_3222 player) {
        CultivationData data = get(player);
        // A reveal happens once and only for a mortal. The roll is made on the server and the
        // screen only shows it, with 3 rerolls.
        if (data.isRootsAwakened()) {
            player.method_7353(class_2561.method_43470("Your roots have already manifested."), true);
            return false;
        }
        if (data.getRealm() != CultivationRealm.MORTAL) {
            player.method_7353(class_2561.method_43470("Only mortals may use a Spirit Reveal Stone."), true);
            return false;
        }

        java.util.Random rng = new java.util.Random();
        int[] rolled = CultivationRoots.rollNew(rng);
        data.setAllRootStrengths(rolled);
        data.setRootsAwakened(true);
        data.setRevealRerollsRemaining(3);

        announceRootsManifest(player, rolled);
        ModAdvancements.grant(player, ModAdvancements.AWAKEN_ROOTS);
        SpiritVoice.say(player, SpiritHint.INTRO);
        sendRevealScreen(player, rolled, 3);
        syncToClient(player);
        return true;
    }

    /** Re-roll the current reveal: each call uses one remaining reroll, rolls fresh values and
     *  re-opens the screen with the updated numbers. */
    public static void useRevealReroll(class_3222 player) {
        CultivationData data = get(player);
        // Rerolls are allowed only while the counter is positive; commitReveal zeroes it.
        if (!data.isRootsAwakened() || data.getRevealRerollsRemaining() <= 0) return;

        java.util.Random rng = new java.util.Random();
        int[] rolled = CultivationRoots.rollNew(rng);
        data.setAllRootStrengths(rolled);
        data.setRevealRerollsRemaining(data.getRevealRerollsRemaining() - 1);

        class_3218 world = player.method_51469();
        world.method_8396(null, player.method_24515(), class_3417.field_26979, class_3419.field_15248, 0.7f, 1.2f);
        sendRevealScreen(player, rolled, data.getRevealRerollsRemaining());
        syncToClient(player);
    }

    /** Commit the final reveal — clears the remaining-reroll counter (so unused rolls evaporate). */
    public static void commitReveal(class_3222 player) {
        CultivationData data = get(player);
        if (data.getRevealRerollsRemaining() > 0) {
            data.setRevealRerollsRemaining(0);
            syncToClient(player);
        }
    }

    private static void sendRevealScreen(class_3222 player, int[] strengths, int rerollsRemaining) {
        // Strengths go in element ordinal order and the array needs at least five entries.
        ServerPlayNetworking.send(player, new OpenRevealRootsScreenPayload(
            strengths[0], strengths[1], strengths[2], strengths[3], strengths[4], rerollsRemaining
        ));
    }

    /**
     * Re-roll every root from scratch and mark the roots awakened.
     */
    public static void rerollAllRoots(class_3222 player) {
        CultivationData data = get(player);
        // Pill rerolls go through grantPendingMarrowReroll instead.
        java.util.Random rng = new java.util.Random(
            player.method_5667().getMostSignificantBits() ^ player.method_5667().getLeastSignificantBits() ^ System.nanoTime()
        );
        int[] rolled = CultivationRoots.rollNew(rng);
        data.setAllRootStrengths(rolled);
        data.setRootsAwakened(true);
        announceRootsManifest(player, rolled);
        syncToClient(player);
    }

    /** Arm a pending marrow reroll and open the root-reroll screen so the player can pick the
     *  root to re-roll. */
    public static void grantPendingMarrowReroll(class_3222 player) {
        CultivationData data = get(player);
        if (!data.isRootsAwakened()) {
            player.method_7353(class_2561.method_43470("Your roots have not yet awakened — the pill's qi disperses."), true);
            return;
        }
        // The pending grant is held only in memory and is dropped on disconnect.
        PENDING_MARROW_REROLL.add(player.method_5667());
        ServerPlayNetworking.send(player, new OpenRootRerollPayload());
    }

    /** Consume the pending marrow-pill grant and re-roll a single root (within the player's
     *  current active-count bucket). No-op if no pending flag exists. */
    public static void consumePendingMarrowReroll(class_3222 player, int elementIndex) {
        // Removing the flag both checks and consumes it, so each marrow grant allows at most one
        // single-root reroll.
        if (!PENDING_MARROW_REROLL.remove(player.method_5667())) return;
        rerollSingleRoot(player, elementIndex);
    }

    /**
     * Single-root re-roll — used by the marrow-pill follow-up.
     */
    public static void rerollSingleRoot(class_3222 player, int elementIndex) {
        CultivationData data = get(player);
        if (!data.isRootsAwakened()) return;
        // Only indices 0–4 are accepted, matching the five elements.
        if (elementIndex < 0 || elementIndex >= 5) return;

        int bucket = CultivationRoots.activeCount(data.getRootStrengths());
        java.util.Random rng = new java.util.Random();
        // The bucket is the active-root count before the change, floored at 1 so a player with no
        // active roots can still reroll.
        int rolled = CultivationRoots.rollSingleElementForBucket(Math.max(1, bucket), rng);
        data.setRootStrength(elementIndex, rolled);
        String elem = CultivationRoots.Element.values()[elementIndex].getDisplayName();
        player.method_7353(class_2561.method_43470("Your " + elem + " root is cleansed and re-tempered: " + rolled + "/100."), false);
        syncToClient(player);
    }

    /**
     * Awakens a player's spiritual roots the first time they advance out of Mortal. Idempotent.
     */
    private static void awakenRootsIfNeeded(class_3222 player, CultivationData data, CultivationRealm fromRealm) {
        if (data.isRootsAwakened()) return;
        // This runs only when the advance started in Mortal and has left it, and only if roots are
        // not yet awakened.
        if (fromRealm != CultivationRealm.MORTAL) return;
        if (data.getRealm() == CultivationRealm.MORTAL) return;
        // The seed is the player's UUID alone, so this awakening roll is always the same for a
        // given player.
        java.util.Random rng = new java.util.Random(player.method_5667().getMostSignificantBits() ^ player.method_5667().getLeastSignificantBits());
        int[] rolled = CultivationRoots.rollNew(rng);
        data.setAllRootStrengths(rolled);
        data.setRootsAwakened(true);
        announceRootsManifest(player, rolled);
        ModAdvancements.grant(player, ModAdvancements.AWAKEN_ROOTS);
        SpiritVoice.say(player, SpiritHint.INTRO);
    }

    private static void announceRootsManifest(class_3222 player, int[] strengths) {
        int active = CultivationRoots.activeCount(strengths);
        String bucket = CultivationRoots.bucketName(active);
        player.method_7353(class_2561.method_43470("Your spiritual roots manifest — " + bucket + " constitution."), false);
        class_3218 world = player.method_51469();
        world.method_8396(null, player.method_24515(), class_3417.field_14891, class_3419.field_15248, 1.0f, 0.8f);
        world.method_14199(class_2398.field_22246, player.method_23317(), player.method_23323(0.5), player.method_23321(), 30, 0.5, 0.7, 0.5, 0.05);
    }

    private static void playBreakthroughSuccess(class_3222 player, CultivationRealm targetRealm, boolean realmCrossing) {
        // Breakthrough VFX on both minor and major advances, scaled to the realm just reached.
        BreakthroughVfx.play(player, targetRealm, realmCrossing);
        // Extra sound only for actual realm crossings.
        if (realmCrossing) {
            player.method_51469().method_8396(null, player.method_24515(), class_3417.field_23116, class_3419.field_15248, 1.5f, 0.7f);
        }
    }

    private static void applyFoundationBonuses(class_3222 player, CultivationData data) {
        // Sword flight ends as soon as ability flight is off.
        if (!player.method_31549().field_7479 && FlyingSwordManager.isSwordFlying(player)) {
            FlyingSwordManager.endSwordFlight(player);
        }
        boolean realmAllowsFlight = CultivationProgression.getFlightSpeed(data.getRealm(), data.getSubstage()) > 0.0f;
        // While engaged in combat, flight speed is capped.
        boolean engaged = CombatEngagementManager.isEngaged(player);
        boolean allowFlight = realmAllowsFlight;
        if (!player.method_7337() && !player.method_7325()) {
            boolean allowFlying = allowFlight;
            // The permission is written only when it differs, which avoids an abilities update
            // every tick. Losing permission also stops any flight in progress.
            if (player.method_31549().field_7478 != allowFlying) {
                player.method_31549().field_7478 = allowFlying;
                if (!allowFlying && player.method_31549().field_7479) {
                    player.method_31549().field_7479 = false;
                }
                player.method_7355();
            }
        }
        if (allowFlight) {
            float maxBps = CultivationProgression.getFlightSpeed(data.getRealm(), data.getSubstage());
            float ratio = (float) CultivationProgression.clampFlightSpeedRatio(data.getFlightSpeedRatio());
            float chosenBps = maxBps * ratio;
            if (FlyingSwordManager.isSwordFlying(player)) {
                chosenBps *= 1.2f;
            }
            // Engagement caps flight speed.
            if (engaged) chosenBps = Math.min(chosenBps, QI_LOCK_FLIGHT_CAP_BPS);
            // Example: max 20 bps at ratio 0.5 gives 10 bps, ×1.2 on a sword gives 12, and ×
            // 0.0045454544 ≈ 0.0545 raw. While engaged, the result is capped at 15 bps first.
            float rawSpeed = chosenBps * FLIGHT_BPS_TO_RAW;
            player.method_31549().method_7248(rawSpeed);
            player.method_7355();
        } else if (!player.method_7337() && !player.method_7325()) {
            // A realm with no flight speed gets a flat 0.05 raw speed, except in the two exempt
            // modes.
            player.method_31549().method_7248(0.05f);
            player.method_7355();
        }
        class_1324 attribute = player.method_5996(class_5134.field_23716);
        if (attribute == null) {
            return;
        }
        // Max health above the vanilla 20 comes from the realm's foundation.
        double totalHealth = CultivationProgression.getTotalHealthPoints(data.getRealm(), data.getSubstage());
        // Health above 20 comes from the realm. Example: a total of 30 adds a 10-point modifier,
        // and a total of 20 or less removes it.
        double bonusHealth = Math.max(0.0, totalHealth - 20.0);
        class_1322 existing = attribute.method_6199(FOUNDATION_HEALTH_MODIFIER_ID);
        if (bonusHealth <= 0.0) {
            if (existing != null) {
                attribute.method_6200(FOUNDATION_HEALTH_MODIFIER_ID);
            }
            return;
        }
        class_1322 modifier = new class_1322(
            FOUNDATION_HEALTH_MODIFIER_ID,
            bonusHealth,
            class_1322.class_1323.field_6328
        );
        if (existing == null) {
            attribute.method_26837(modifier);
        } else if (existing.comp_2449() != bonusHealth) {
            attribute.method_6200(FOUNDATION_HEALTH_MODIFIER_ID);
            attribute.method_26837(modifier);
        }
    }

    /**
     * Live root-driven stat buffs:
     * <ul>
     *   <li>Metal → +break_speed, +attack_dmg</li>
     *   <li>Earth → +armor, +knockback resistance, -fall dmg</li>
     *   <li>Wood  → periodic heal once strength ≥ 30</li>
     *   <li>Water → water breathing while submerged (strength ≥ 30), plus conduit power at ≥ 60</li>
     *   <li>Fire  → fire_resistance refresh while burning and fire strength ≥ 70</li>
     * </ul>
     * Attribute modifiers self-clear when the root value drops to zero; status effects are
     * short-lived (60 ticks) and only re-applied while the condition holds, so a player who
     * loses the condition loses the effect within ~3s.
     */
    private static void applyRootBonuses(class_3222 player, CultivationData data) {
        boolean awake = data.isRootsAwakened();
        int[] s = data.getRootStrengths();
        // Before awakening, every factor is 0, so the attribute modifiers below are removed.
        double metal = awake ? CultivationRoots.strengthFactor(s[CultivationRoots.Element.METAL.ordinal()]) : 0.0;
        double earth = awake ? CultivationRoots.strengthFactor(s[CultivationRoots.Element.EARTH.ordinal()]) : 0.0;

        upsertModifier(player, class_5134.field_49076, ROOTS_BREAK_SPEED_ID,
            0.3 * metal, class_1322.class_1323.field_6328);
        upsertModifier(player, class_5134.field_23721, ROOTS_ATTACK_DAMAGE_ID,
            0.15 * metal, class_1322.class_1323.field_6330);
        upsertModifier(player, class_5134.field_23724, ROOTS_ARMOR_ID,
            4.0 * earth, class_1322.class_1323.field_6328);
        upsertModifier(player, class_5134.field_23718, ROOTS_KNOCKBACK_ID,
            0.5 * earth, class_1322.class_1323.field_6328);
        upsertModifier(player, class_5134.field_49077, ROOTS_FALL_DAMAGE_ID,
            -0.5 * earth, class_1322.class_1323.field_6328);

        if (!awake) return;  // remaining rules apply only after roots have manifested

        int woodStrength = s[CultivationRoots.Element.WOOD.ordinal()];
        if (woodStrength >= 30) {
            // A stronger Wood root heals more often (never more often than every 20 ticks).
            double wf = CultivationRoots.strengthFactor(woodStrength);
            // Example: factor 0 heals every 60 ticks and factor 1 every 30. The interval never
            // drops below 20 ticks.
            int interval = Math.max(20, (int) Math.round(60.0 - 30.0 * wf));
            if ((player.field_6012 % interval) == 0 && player.method_6032() < player.method_6063() && !player.method_29504()) {
                player.method_6025(0.5f);
            }
        }

        int waterStrength = s[CultivationRoots.Element.WATER.ordinal()];
        // Checked every 20 ticks while submerged. Effects last 60 ticks, so they lapse about 3 s
        // after the condition ends.
        if (waterStrength >= 30 && player.method_5869() && (player.field_6012 % 20) == 0) {
            player.method_6092(new class_1293(class_1294.field_5923, 60, 0, true, false, false));
            if (waterStrength >= 60) {
                player.method_6092(new class_1293(class_1294.field_5927, 60, 0, true, false, false));
            }
        }

        int fireStrength = s[CultivationRoots.Element.FIRE.ordinal()];
        // Fire resistance needs strength 70 and either fire check to hold. It is refreshed every
        // 20 ticks for 60 ticks.
        if (fireStrength >= 70 && (player.method_5809() || player.method_5771()) && (player.field_6012 % 20) == 0) {
            player.method_6092(new class_1293(class_1294.field_5918, 60, 0, true, false, false));
        }
    }

    /** Add or update a single attribute modifier; no-op if attribute missing or unchanged; removes it if v≈0. */
    private static void upsertModifier(
        class_3222 player,
        class_6880<class_1320> attribute,
        class_2960 id,
        double value,
        class_1322.class_1323 operation
    ) {
        class_1324 inst = player.method_5996(attribute);
        if (inst == null) return;
        class_1322 existing = inst.method_6199(id);
        // Near-zero values remove the modifier, so a root dropping to zero clears its buff.
        if (Math.abs(value) < 1e-9) {
            if (existing != null) inst.method_6200(id);
            return;
        }
        // The modifier is rebuilt only when its value or operation differs.
        if (existing != null && existing.comp_2449() == value && existing.comp_2450() == operation) return;
        if (existing != null) inst.method_6200(id);
        inst.method_26837(new class_1322(id, value, operation));
    }

    private static CultivationPersistentState getState(MinecraftServer server) {
        // All players share one saved state under STATE_KEY. Changing the key loads an empty
        // state.
        return server.method_30002().method_17983()
            .method_17924(CultivationPersistentState.TYPE, STATE_KEY);
    }

    private static void syncToClient(class_3222 player) {
        CultivationData data = get(player);
        CultivationNetworking.sendSync(player, data);
    }

    public static void markDirtyAndSync(class_3222 player) {
        syncToClient(player);
    }
}
