/*
 * Wires the sect feature into the Fabric networking and event APIs. initPayloads registers the
 * client-bound and server-bound payload types, and initServer adds join, death, tick, disconnect
 * and block-break hooks plus one receiver for each server-bound payload. Each receiver takes the
 * player and payload from its context and passes the work to server.execute, so SectService calls
 * and the private handlers run as server tasks. The contribute, purchase and upgrade handlers
 * validate the request, take items or CP, and then call sendSync so the client's contribution,
 * rank and cooldown view matches the server. initServer calls initPayloads itself, and a static
 * flag stops a second registration pass.
 */
package peltavex.immortality.network;

import java.util.LinkedHashMap;
import java.util.Map;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.sect.ContributionMission;
import peltavex.immortality.sect.Sect;
import peltavex.immortality.sect.SectAuraManager;
import peltavex.immortality.sect.SectCatalog;
import peltavex.immortality.sect.SectHallBlock;
import peltavex.immortality.sect.SectHallBlockEntity;
import peltavex.immortality.sect.SectRank;
import peltavex.immortality.sect.SectService;
import peltavex.immortality.sect.SectShopOffer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Sect networking: payload registration, connection sync and the server-side
 * contribution, purchase and upgrade handlers.
 */
public final class SectNetworking {

    /**
     * Set at the end of initPayloads, so it turns true only after every registration call above it
     * has returned.
     */
    private static boolean payloadsRegistered = false;

    private SectNetworking() {}

    /** Register the sect payload types once. */
    public static void initPayloads() {
        // Makes repeat calls return early, which is why initServer can call initPayloads whether
        // or not the mod initializer already did.
        if (payloadsRegistered) return;

        // S2C payloads (server -> client)
        PayloadTypeRegistry.playS2C().register(SectSyncPayload.ID, SectSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenSectScreenPayload.ID, OpenSectScreenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SectMembershipSyncPayload.ID, SectMembershipSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SectWarSyncPayload.ID, SectWarSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SectLibrarySyncPayload.ID, SectLibrarySyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenPeakScreenPayload.ID, OpenPeakScreenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenMonumentScreenPayload.ID, OpenMonumentScreenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SectTerritorySyncPayload.ID, SectTerritorySyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TerritoryShieldSyncPayload.ID, TerritoryShieldSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(WorldSeedSyncPayload.ID, WorldSeedSyncPayload.CODEC);

        // C2S payloads (client -> server)
        PayloadTypeRegistry.playC2S().register(SectContributePayload.ID, SectContributePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SectPurchasePayload.ID, SectPurchasePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SectUpgradePayload.ID, SectUpgradePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(FoundSectPayload.ID, FoundSectPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(DisbandSectPayload.ID, DisbandSectPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ManageMemberPayload.ID, ManageMemberPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(LeaveSectPayload.ID, LeaveSectPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SectDonatePayload.ID, SectDonatePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SectRolePayload.ID, SectRolePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SetSectPathPayload.ID, SetSectPathPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(DeclareWarPayload.ID, DeclareWarPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SetMotdPayload.ID, SetMotdPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SetSectHomePayload.ID, SetSectHomePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RecallToHallPayload.ID, RecallToHallPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(DepositTechniquesPayload.ID, DepositTechniquesPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(LearnFromLibraryPayload.ID, LearnFromLibraryPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SectTerritoryActionPayload.ID, SectTerritoryActionPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(MonumentConfigPayload.ID, MonumentConfigPayload.CODEC);

        payloadsRegistered = true;
    }

    /** Register the feature's server-side receivers & lifecycle hooks. */
    public static void initServer() {
        // Ensures the payload types are registered before any receiver for them is registered
        // below, even if the caller never called initPayloads.
        initPayloads();

        // On each join the client gets membership, the full territory map and the MOTD from
        // SectService, then the seed payload, all addressed to the player taken from the
        // connection handler.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            SectService.syncMembership(player);
            SectService.sendTerritoriesTo(player); // full sect map (client may have stale data)
            SectService.sendMotdOnJoin(player);
            // Send the server level seed to this client on every join.
            ServerPlayNetworking.send(player, new WorldSeedSyncPayload(player.method_51469().method_8412()));
        });

        // Player kills count toward sect wars; rogue kills toward rogue renown.
        net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // A death counts only when the source is non-null and method_5529 yields a class_3222;
            // a null source or any other attacker returns at once.
            class_1297 attacker = source == null ? null : source.method_5529();
            if (!(attacker instanceof class_3222 killer)) return;
            // A class_3222 victim feeds the war tally, a RogueCultivatorEntity feeds rogue renown,
            // and any other entity is ignored.
            if (entity instanceof class_3222 victim) {
                SectService.recordWarKill(killer, victim);
            } else if (entity instanceof peltavex.immortality.mob.RogueCultivatorEntity rogue) {
                peltavex.immortality.cultivation.RogueRenown.onRogueSlain(killer, rogue);
            }
        });

        // Periodic sect upkeep, staggered on the server tick counter.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // The modulus and offset pairs stagger the jobs. At counter 1200 tickWars runs, at
            // 1800 tickSpiritVeins, at 300 and 900 tickVeinRegen, every 200 tickTerritories and
            // every 10 tickTerritoryMessages. Multiples of 1200 also hit the 200 and 10 checks, so
            // tickWars, tickTerritories and tickTerritoryMessages share those ticks.
            if (server.method_3780() % 1200 == 0) SectService.tickWars(server);
            if (server.method_3780() % 1200 == 600) SectService.tickSpiritVeins(server);
            if (server.method_3780() % 600 == 300) SectService.tickVeinRegen(server);
            if (server.method_3780() % 200 == 0) SectService.tickTerritories(server);
            if (server.method_3780() % 10 == 0) SectService.tickTerritoryMessages(server);
        });
        // Clears the recall, territory-message and patrol entries keyed by the player's
        // method_5667 value, so these per-player caches drop a player when they leave.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            SectService.clearRecallCooldown(handler.method_32311().method_5667());
            SectService.clearTerritoryMessageCache(handler.method_32311().method_5667());
            SectService.clearPatrolCooldown(handler.method_32311().method_5667());
        });

        // Territory protection: abode ownership decides first, then the sect's territory rules.
        net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents.BEFORE.register(
                (world, player, pos, state, be) -> {
                    // In Fabric's BEFORE event, returning true lets the break proceed, so breakers
                    // that are not class_3222 pass without any check.
                    if (!(player instanceof class_3222 sp)) return true;
                    // Another cultivator's abode blocks all foreign building.
                    Boolean abode = peltavex.immortality.abode.AbodeManager.canBuild(world, pos, sp);
                    // canBuild answers in three states. Null means no abode covers pos, so the
                    // sect rules decide. True allows and false denies, and in both cases the sect
                    // check below is skipped.
                    if (abode != null) {
                        if (!abode) {
                            sp.method_7353(class_2561.method_43470(
                                    "§cThis lies within another cultivator's abode."), true);
                            return false;
                        }
                        return true;
                    }
                    // Reached only when no abode applies, so SectService.canBuildAt has the final
                    // say here.
                    if (!SectService.canBuildAt(world, pos, sp)) {
                        sp.method_7353(class_2561.method_43470(
                                "§cYou lack permission to alter this sect's territory."), true);
                        return false;
                    }
                    return true;
                });

        // Missions: mission id -> handler.
        ServerPlayNetworking.registerGlobalReceiver(SectContributePayload.ID, (payload, context) -> {
            MinecraftServer server = context.server();
            class_3222 player = context.player();
            // The mission id is copied from the payload now and handled later in a task queued
            // through server.execute, alongside the inventory and CP state it changes.
            server.execute(() -> handleContribute(player, payload.missionId()));
        });

        // Shop: offer id -> handler.
        ServerPlayNetworking.registerGlobalReceiver(SectPurchasePayload.ID, (payload, context) -> {
            MinecraftServer server = context.server();
            class_3222 player = context.player();
            // offerId is a raw client string; handlePurchase looks it up in SectCatalog and
            // re-checks path, rank and CP before granting anything.
            server.execute(() -> handlePurchase(player, payload.offerId()));
        });

        // Sect Hall upgrade: world position -> handler.
        ServerPlayNetworking.registerGlobalReceiver(SectUpgradePayload.ID, (payload, context) -> {
            MinecraftServer server = context.server();
            class_3222 player = context.player();
            // hallPos comes from the client, so handleUpgrade checks it for null, distance and
            // block type before reading any tier.
            server.execute(() -> handleUpgrade(player, payload.hallPos()));
        });

        ServerPlayNetworking.registerGlobalReceiver(FoundSectPayload.ID, (payload, context) -> {
            MinecraftServer server = context.server();
            class_3222 player = context.player();
            server.execute(() -> SectService.foundSect(player, payload.name()));
        });

        ServerPlayNetworking.registerGlobalReceiver(DisbandSectPayload.ID, (payload, context) -> {
            MinecraftServer server = context.server();
            class_3222 player = context.player();
            server.execute(() -> SectService.disband(player));
        });

        ServerPlayNetworking.registerGlobalReceiver(LeaveSectPayload.ID, (payload, context) -> {
            MinecraftServer server = context.server();
            class_3222 player = context.player();
            server.execute(() -> SectService.leaveSect(player));
        });

        ServerPlayNetworking.registerGlobalReceiver(ManageMemberPayload.ID, (payload, context) -> {
            MinecraftServer server = context.server();
            class_3222 player = context.player();
            server.execute(() -> {
                java.util.UUID target;
                // A targetUuid that fromString cannot parse throws, and the return drops the
                // request with no message to the player.
                try { target = java.util.UUID.fromString(payload.targetUuid()); }
                catch (IllegalArgumentException e) { return; }
                // action 1 kicks, anything else adds
                if (payload.action() == ManageMemberPayload.ACTION_KICK) {
                    SectService.kickMember(player, target);
                } else {
                    SectService.addMember(player, target);
                }
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(SectDonatePayload.ID, (payload, context) -> {
            MinecraftServer server = context.server();
            class_3222 player = context.player();
            server.execute(() -> SectService.donate(player, payload.amount()));
        });

        ServerPlayNetworking.registerGlobalReceiver(SectRolePayload.ID, (payload, context) -> {
            MinecraftServer server = context.server();
            class_3222 player = context.player();
            server.execute(() -> {
                java.util.UUID target;
                // Same parse guard as the member receiver: an unparsable UUID ends the task before
                // setElder is called.
                try { target = java.util.UUID.fromString(payload.targetUuid()); }
                catch (IllegalArgumentException e) { return; }
                // action 0 promotes to elder, anything else demotes
                SectService.setElder(player, target, payload.action() == SectRolePayload.ACTION_PROMOTE);
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(SetSectPathPayload.ID, (payload, context) -> {
            MinecraftServer server = context.server();
            class_3222 player = context.player();
            server.execute(() -> SectService.choosePath(player, payload.pathOrdinal()));
        });

        ServerPlayNetworking.registerGlobalReceiver(DeclareWarPayload.ID, (payload, context) -> {
            MinecraftServer server = context.server();
            class_3222 player = context.player();
            server.execute(() -> SectService.declareWar(player, payload.targetName()));
        });

        ServerPlayNetworking.registerGlobalReceiver(SetMotdPayload.ID, (payload, context) -> {
            MinecraftServer server = context.server();
            class_3222 player = context.player();
            server.execute(() -> SectService.setMotd(player, payload.motd()));
        });

        ServerPlayNetworking.registerGlobalReceiver(SetSectHomePayload.ID, (payload, context) -> {
            MinecraftServer server = context.server();
            class_3222 player = context.player();
            server.execute(() -> SectService.setHome(player, payload.hallPos()));
        });

        ServerPlayNetworking.registerGlobalReceiver(RecallToHallPayload.ID, (payload, context) -> {
            MinecraftServer server = context.server();
            class_3222 player = context.player();
            server.execute(() -> SectService.recallToHall(player));
        });

        ServerPlayNetworking.registerGlobalReceiver(DepositTechniquesPayload.ID, (payload, context) -> {
            MinecraftServer server = context.server();
            class_3222 player = context.player();
            server.execute(() -> SectService.depositTechniques(player));
        });

        ServerPlayNetworking.registerGlobalReceiver(LearnFromLibraryPayload.ID, (payload, context) -> {
            MinecraftServer server = context.server();
            class_3222 player = context.player();
            server.execute(() -> SectService.learnFromLibrary(player, payload.techniqueId()));
        });

        ServerPlayNetworking.registerGlobalReceiver(SectTerritoryActionPayload.ID, (payload, context) -> {
            MinecraftServer server = context.server();
            class_3222 player = context.player();
            server.execute(() -> {
                switch (payload.action()) {
                    case SectTerritoryActionPayload.ISSUE_PERMIT -> {
                        // arg = target player UUID; anything else -> all online.
                        try {
                            // The try covers both the UUID parse and the issueBuilderPermit call,
                            // so an IllegalArgumentException from either one leads to the
                            // all-online branch.
                            SectService.issueBuilderPermit(player,
                                    java.util.UUID.fromString(payload.arg()));
                        } catch (IllegalArgumentException e) {
                            SectService.issueBuilderPermitsToOnline(player);
                        }
                    }
                    case SectTerritoryActionPayload.RECALL_PERMITS -> SectService.recallBuilderPermits(player);
                    case SectTerritoryActionPayload.GET_COMPASS ->
                            SectService.giveSectCompass(player);
                    default -> { /* unknown action */ }
                }
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(MonumentConfigPayload.ID, (payload, context) -> {
            MinecraftServer server = context.server();
            class_3222 player = context.player();
            server.execute(() -> {
                // Players with no sect are ignored before the field or value is read.
                Sect sect = SectService.getSectOf(player);
                if (sect == null) return;
                int v = payload.value();
                // Each zone case replaces one of the three percentages with v and passes the
                // sect's current values for the other two, so configureZones always gets a full
                // triple. For example, CORE_RADIUS with v 40, forbidden 10 and inner 70 calls
                // configureZones(player, 10, 40, 70). TAX skips the triple and goes to setTaxRate.
                switch (payload.field()) {
                    case MonumentConfigPayload.FORBIDDEN_RADIUS ->
                            SectService.configureZones(player, v, sect.getCorePct(), sect.getInnerPct());
                    case MonumentConfigPayload.CORE_RADIUS ->
                            SectService.configureZones(player, sect.getForbiddenPct(), v, sect.getInnerPct());
                    case MonumentConfigPayload.INNER_RADIUS ->
                            SectService.configureZones(player, sect.getForbiddenPct(), sect.getCorePct(), v);
                    case MonumentConfigPayload.TAX ->
                            SectService.setTaxRate(player, v);
                    default -> { /* unknown field */ }
                }
            });
        });
    }

    /** Push current contribution/rank/cooldown state for {@code player} to their client. */
    public static void sendSync(class_3222 player) {
        CultivationData data = CultivationManager.get(player);
        // The rank sent is the effective rank from SectService, not a stored value, and it travels
        // as an ordinal, so the client must read SectRank in the same declaration order.
        SectRank rank = SectService.effectiveRank(player, data);
        long now = System.currentTimeMillis();

        // Only ship cooldowns that are still active — expired ones carry no info.
        Map<String, Long> active = new LinkedHashMap<>();
        // Cooldowns hold absolute ready times in epoch milliseconds, written by handleContribute.
        // An entry counts as active only when it is strictly after now, and LinkedHashMap keeps
        // the source map's iteration order in the payload.
        for (var entry : data.getSectMissionCooldowns().entrySet()) {
            if (entry.getValue() > now) active.put(entry.getKey(), entry.getValue());
        }

        // The density multiplier is sampled at send time, so the client's value only changes when
        // sendSync runs again.
        double qiDensity = peltavex.immortality.cultivation.QiDensityField.multiplierAt(player);
        // The argument order must match SectSyncPayload's constructor: spendable points, lifetime
        // total, rank ordinal, qi multiplier, then the cooldown map.
        ServerPlayNetworking.send(player, new SectSyncPayload(
            data.getContributionPoints(),
            data.getLifetimeContribution(),
            rank.ordinal(),
            qiDensity,
            active
        ));
    }

    private static void handleContribute(class_3222 player, String missionId) {
        // Unknown mission ids end the request with no message.
        ContributionMission mission = SectCatalog.getMission(missionId);
        if (mission == null) return;

        CultivationData data = CultivationManager.get(player);
        long now = System.currentTimeMillis();
        // A mission never attempted has no entry and defaults to 0, which is before any real now,
        // so it counts as ready.
        long readyAt = data.getSectMissionCooldowns().getOrDefault(missionId, 0L);
        // When the cooldown is running, the remainder is shown through formatRemaining; a readyAt
        // 125000 ms ahead reads "2m 5s".
        if (readyAt > now) {
            player.method_7353(
                class_2561.method_43470("§eThat mission is on cooldown (" + formatRemaining(readyAt - now) + " left)."),
                true);
            return;
        }

        // Items are counted across the whole inventory before anything is removed, so a player who
        // is short keeps all their items.
        int have = countItem(player, mission);
        if (have < mission.requiredCount()) {
            player.method_7353(
                class_2561.method_43470("§cYou need " + mission.requiredCount() + "x " + mission.displayName()
                    + " (have " + have + ")."),
                true);
            return;
        }

        // removeItems can take the full required count because countItem has just confirmed at
        // least that many, with no step in between.
        removeItems(player, mission, mission.requiredCount());
        SectRank rank = SectService.effectiveRank(player, data);
        // Example: cpReward 15 at a multiplier of 1.5 gives Math.round(22.5) = 23 gross. The max
        // keeps a product that rounds to 0 at 1 CP before tax.
        long gross = Math.max(1L, Math.round(mission.cpReward() * rank.getRewardMultiplier()));
        // The tax applies to the already-floored gross, and the resulting reward is what gets
        // added and shown.
        long reward = SectService.applyMissionTax(player, gross);
        // The new ready time is written before the points are added and before sendSync, so the
        // sync already carries the fresh cooldown.
        data.setSectMissionCooldown(missionId, now + mission.cooldownMillis());
        // total is the balance returned by addContributionPoints, and the closing message shows
        // it.
        long total = CultivationManager.addContributionPoints(player, reward);
        sendSync(player);

        player.method_7353(
            class_2561.method_43470("§aContribution accepted! §6+" + reward + " CP §7(total: " + total + ")"),
            true);
    }

    private static void handlePurchase(class_3222 player, String offerId) {
        SectShopOffer offer = SectCatalog.getOffer(offerId);
        if (offer == null) return; // unknown id — ignore

        CultivationData data = CultivationManager.get(player);

        // Checks run from cheapest to costliest: path, then rank, then CP. A refusal at any step
        // returns before points are spent.
        if (!offer.availableFor(SectService.pathOf(player))) {
            player.method_7353(
                class_2561.method_43470("§cThat offer is only sold to a sect walking the "
                    + offer.path().getDisplayName() + "."), true);
            return;
        }

        SectRank rank = SectService.effectiveRank(player, data);
        // Ranks compare by ordinal, so a rank passes when it is declared at or after offer.minRank
        // in SectRank.
        if (rank.ordinal() < offer.minRank().ordinal()) {
            player.method_7353(
                class_2561.method_43470("§cRequires rank: §f" + offer.minRank().getDisplayName() + "§c."),
                true);
            return;
        }

        // trySpendContribution is the only place CP is taken here. On false the method returns
        // before sync or grant, and the message reads the balance from data.
        if (!CultivationManager.trySpendContribution(player, offer.cpCost())) {
            player.method_7353(
                class_2561.method_43470("§cNot enough contribution points. Need " + offer.cpCost()
                    + " CP (have " + data.getContributionPoints() + ")."),
                true);
            return;
        }

        // The order is spend, sync, grant, message, so the final message reads the balance after
        // the deduction.
        sendSync(player);
        offer.grant(player);

        player.method_7353(
            class_2561.method_43470("§aPurchased §f" + offer.displayName() + " §7(-" + offer.cpCost()
                + " CP, " + data.getContributionPoints() + " left)"),
            true);
    }

    private static void handleUpgrade(class_3222 player, class_2338 hallPos) {
        // hallPos must be non-null, within 64.0 by method_5649 measured to the block centre (+0.5
        // on each axis), and hold both a SectHallBlockEntity and a SectHallBlock state. Each
        // failure returns with no message.
        class_3218 world = player.method_51469();
        // Reject a missing or distant position, and anything that is not a Sect Hall.
        if (hallPos == null || player.method_5649(hallPos.method_10263() + 0.5, hallPos.method_10264() + 0.5,
                hallPos.method_10260() + 0.5) > 64.0) return;
        class_2586 be = world.method_8321(hallPos);
        class_2680 state = world.method_8320(hallPos);
        if (!(be instanceof SectHallBlockEntity) || !(state.method_26204() instanceof SectHallBlock)) return;

        // The tier lives in the block state's TIER property; 3 or above is treated as maxed and
        // refused before any cost is looked up.
        int tier = state.method_11654(SectHallBlock.TIER);
        if (tier >= 3) {
            player.method_7353(
                class_2561.method_43470("§eThis Sect Hall is already at the highest tier."), true);
            return;
        }

        // The price depends on the current tier, not the target tier.
        long cost = SectAuraManager.upgradeCost(tier);
        // Fund from the sect treasury first, falling back to personal contribution.
        boolean fromTreasury = SectService.tryFundFromTreasury(player, cost);
        if (!fromTreasury && !CultivationManager.trySpendContribution(player, cost)) {
            player.method_7353(
                class_2561.method_43470("§cUpgrade needs " + cost + " CP (have "
                    + CultivationManager.getContributionPoints(player)
                    + ", or fund it from the sect treasury)."), true);
            return;
        }

        int newTier = tier + 1;
        // The upgrade is stored only by writing a state with TIER set to newTier back to hallPos;
        // the block entity is not touched here.
        world.method_8501(hallPos, state.method_11657(SectHallBlock.TIER, newTier));
        // sendSync refreshes the player's personal CP view; it carries no treasury balance, so a
        // treasury-paid upgrade leaves the synced CP unchanged.
        sendSync(player);

        player.method_7353(
            class_2561.method_43470("§6Sect Hall upgraded to Tier " + newTier + "! §7Paid from "
                + (fromTreasury ? "the sect treasury" : "your CP") + "."), true);
    }

    private static String formatRemaining(long millis) {
        // Integer division truncates, so 125999 ms gives 125 s, shown as "2m 5s", and 59999 ms
        // shows "59s". A negative input divides to a negative value, which max raises to 0, shown
        // as "0s".
        long totalSeconds = Math.max(0, millis / 1000);
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        return minutes > 0 ? minutes + "m " + seconds + "s" : seconds + "s";
    }

    /**
     * Sums the counts of every slot whose item is the same instance (==) as mission.requiredItem,
     * across all method_5439 slots.
     */
    private static int countItem(class_3222 player, ContributionMission mission) {
        class_1661 inv = player.method_31548();
        int count = 0;
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_7909() == mission.requiredItem()) {
                count += stack.method_7947();
            }
        }
        return count;
    }

    /**
     * Walks slots in index order and takes from each matching stack until the amount is met. For
     * example, amount 10 over stacks of 4 and 8 takes 4, then 6, leaving 2 in the second stack. If
     * fewer are present the loop ends with remaining above zero, so callers check with countItem
     * first.
     */
    private static void removeItems(class_3222 player, ContributionMission mission, int amount) {
        class_1661 inv = player.method_31548();
        int remaining = amount;
        for (int i = 0; i < inv.method_5439() && remaining > 0; i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_7909() == mission.requiredItem()) {
                int take = Math.min(remaining, stack.method_7947());
                stack.method_7934(take);
                remaining -= take;
            }
        }
    }
}
