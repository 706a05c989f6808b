/*
 * Connects each server-to-client cultivation packet to its effect on the client. init first has
 * CultivationNetworking register the payload types, then registers one global receiver per payload
 * ID. Every receiver passes its work to context.client().execute, so the state holders and screens
 * it touches are changed on the client thread rather than on the thread that decoded the packet.
 * Most receivers copy payload fields into a static client-state holder, which other code reads
 * later. The few that open screens check what is already showing first, each in its own way. This
 * class keeps no state of its own.
 */
package peltavex.immortality.client;

import peltavex.immortality.client.barrier.BarrierClientState;
import peltavex.immortality.client.barrier.BarrierScreen;
import peltavex.immortality.client.barrier.TribulationShieldClientState;
import peltavex.immortality.client.dao.ClientTimeDilation;
import peltavex.immortality.client.dao.DaoHeartClientState;
import peltavex.immortality.client.dao.HeartDemonBacklashOverlay;
import peltavex.immortality.client.dao.LawDomainClientState;
import peltavex.immortality.client.dao.TimeFreezeScreen;
import peltavex.immortality.client.dao.TimeStopVfx;
import peltavex.immortality.client.formation.FormationClientState;
import peltavex.immortality.client.journal.JournalClientState;
import peltavex.immortality.client.journal.SpiritHintClientState;
import peltavex.immortality.client.mob.MobRealmClientState;
import peltavex.immortality.client.technique.TechniqueScreen;
import peltavex.immortality.client.tribulation.BreakthroughClientState;
import peltavex.immortality.client.tribulation.TribulationVfxClientState;
import peltavex.immortality.client.weapon.FlyingSwordClientState;
import peltavex.immortality.client.weapon.SwordArrayClientState;
import peltavex.immortality.client.weapon.SwordDomainClientState;
import peltavex.immortality.client.weapon.SwordNestClientState;
import peltavex.immortality.client.weapon.SwordQiClientState;
import peltavex.immortality.network.BarrierSyncPayload;
import peltavex.immortality.network.BreakthroughScenePayload;
import peltavex.immortality.network.CultivationNetworking;
import peltavex.immortality.network.CultivationSyncPayload;
import peltavex.immortality.network.CultivatorAuraSyncPayload;
import peltavex.immortality.network.DaoHeartSyncPayload;
import peltavex.immortality.network.DiscoveredItemsSyncPayload;
import peltavex.immortality.network.FlyingPlayersPayload;
import peltavex.immortality.network.FlyingSwordStatePayload;
import peltavex.immortality.network.FormationSyncPayload;
import peltavex.immortality.network.HeartDemonBacklashPayload;
import peltavex.immortality.network.HeartDemonScreenPayload;
import peltavex.immortality.network.JournalSyncPayload;
import peltavex.immortality.network.LawDomainSyncPayload;
import peltavex.immortality.network.MobRealmSyncPayload;
import peltavex.immortality.network.OpenBarrierScreenPayload;
import peltavex.immortality.network.OpenRevealRootsScreenPayload;
import peltavex.immortality.network.OpenRootRerollPayload;
import peltavex.immortality.network.OpenRootsScreenPayload;
import peltavex.immortality.network.PlayerRealmSyncPayload;
import peltavex.immortality.network.SeclusionInfoPayload;
import peltavex.immortality.network.SeclusionStatePayload;
import peltavex.immortality.network.SpiritHintsSyncPayload;
import peltavex.immortality.network.SwordArrayStatePayload;
import peltavex.immortality.network.SwordDomainSyncPayload;
import peltavex.immortality.network.SwordNestSyncPayload;
import peltavex.immortality.network.SwordQiSyncPayload;
import peltavex.immortality.network.TechniquePayloads;
import peltavex.immortality.network.TimeDilationSyncPayload;
import peltavex.immortality.network.TimeStopScreenPayload;
import peltavex.immortality.network.TimeStopVfxPayload;
import peltavex.immortality.network.TribulationSceneSyncPayload;
import peltavex.immortality.network.TribulationShieldSyncPayload;
import peltavex.immortality.network.TribulationVfxEventPayload;
import peltavex.immortality.network.VoidBlinkPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * Fabric's client-only environment marker, because every handler below touches client-side screens
 * and client-state holders.
 */
@Environment(EnvType.CLIENT)
public final class CultivationClientNetworking {

    /**
     * Only static registration logic lives here, so the private constructor prevents instances.
     */
    private CultivationClientNetworking() {}

    /**
     * Has to run before any of these packets can arrive, because a payload with no receiver
     * registered here gets no handling on the client. The order of the receivers among themselves
     * does not matter, since each is keyed by its own payload ID. Only the initPayloads call has
     * to come first, because the receivers are looked up by IDs whose payload types that call
     * registers.
     */
    public static void init() {
        // Register payload types first
        CultivationNetworking.initPayloads();

        // ── Seclusion: info packet opens the seclusion screen ───────────────
        ClientPlayNetworking.registerGlobalReceiver(
                SeclusionInfoPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        class_310.method_1551().method_1507(new SeclusionScreen(payload))));

        // ── Seclusion: state sync ───────────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                SeclusionStatePayload.ID,
                (payload, context) -> context.client().execute(() ->
                        SeclusionClientState.update(
                                payload.active(),
                                payload.yearsElapsed(),
                                payload.yearsTarget())));

        // ── Flying sword: state sync ────────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                FlyingSwordStatePayload.ID,
                (payload, context) -> context.client().execute(() ->
                        FlyingSwordClientState.setActive(payload.active())));

        // ── Sword array: state sync ─────────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                SwordArrayStatePayload.ID,
                (payload, context) -> context.client().execute(() ->
                        SwordArrayClientState.setCount(payload.count())));

        // ── Sword qi: current / max sync ────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                SwordQiSyncPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        SwordQiClientState.set(payload.current(), payload.max())));

        // ── Sword domains: known domains sync ───────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                SwordDomainSyncPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        SwordDomainClientState.set(payload.entries())));

        // ── Law domains: domain snapshot ────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                LawDomainSyncPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        LawDomainClientState.set(payload.entries())));

        // ── Heart of the Dao: gauge sync ────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                DaoHeartSyncPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        DaoHeartClientState.update(
                                payload.value(),
                                payload.comprehended(),
                                payload.capacity(),
                                payload.suppressed())));

        // ── Time stop: VFX for the affected entities ────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                TimeStopVfxPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        TimeStopVfx.add(payload.entityIds(), payload.durationTicks())));

        // ── Time freeze: local player's screen effect ───────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                TimeStopScreenPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        TimeFreezeScreen.trigger(payload.durationTicks())));

        // ── Time dilation sync ──────────────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                TimeDilationSyncPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        ClientTimeDilation.set(payload.entries())));

        // ── Heart-demon backlash overlay ────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                HeartDemonBacklashPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        HeartDemonBacklashOverlay.trigger(payload.durationTicks())));

        // ── Sword nest: stored-sword / formation cache ──────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                SwordNestSyncPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        SwordNestClientState.set(payload.swords(), payload.formation())));

        // ── Item discovery: which items the player has discovered ───────────
        ClientPlayNetworking.registerGlobalReceiver(
                DiscoveredItemsSyncPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        CultivationClientState.setDiscoveredItems(payload.itemIds())));

        // ── Spirit hints: seen hint ids ─────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                SpiritHintsSyncPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        SpiritHintClientState.update(payload.seenIds())));

        // ── Objective journal: quest flags, comprehensions, primary dao ─────
        ClientPlayNetworking.registerGlobalReceiver(
                JournalSyncPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        JournalClientState.update(
                                payload.completedObjectives(),
                                payload.daoInsights(),
                                payload.lawComprehension(),
                                payload.primaryDao())));

        // ── Formation: synced formations ────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                FormationSyncPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        FormationClientState.set(payload.formations())));

        // ── Cultivation: state sync ─────────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                CultivationSyncPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        CultivationClientState.update(
                                payload.realmOrdinal(), payload.substageOrdinal(), payload.xp(), payload.maxXp(), payload.stageMinXp(),
                                payload.qi(), payload.maxQi(), payload.sense(), payload.maxSense(),
                                payload.qiCurrentMultiplier(), payload.qiFutureMultiplier(),
                                payload.senseCurrentMultiplier(), payload.senseFutureMultiplier(),
                                payload.cultivationSpeedMultiplier(), payload.breakthroughBonus(),
                                payload.meditating(), payload.breakthroughReady(),
                                payload.flightSpeedRatio(),
                                payload.rootsAwakened(),
                                payload.rootMetal(), payload.rootWood(), payload.rootWater(), payload.rootFire(), payload.rootEarth(),
                                payload.xpBuffActive()
                                , payload.ageYears(), payload.maxLifespanYears(), payload.karma(), payload.pillToxicity())));

        // ── Root reroll: open the reroll screen if no screen is open ────────
        ClientPlayNetworking.registerGlobalReceiver(
                OpenRootRerollPayload.ID,
                (payload, context) -> context.client().execute(() -> {
                    class_310 mc = context.client();
                    // The reroll screen opens only when field_1755 is null. If anything is already
                    // showing, the packet is dropped, not queued, and only a later packet can open
                    // the screen.
                    if (mc.field_1755 == null) {
                        // The screen is built with no arguments, so none of this packet's fields
                        // reach it.
                        mc.method_1507(new MarrowRerollScreen());
                    }
                }));

        // ── Roots: open the roots screen if no screen is open ───────────────
        ClientPlayNetworking.registerGlobalReceiver(
                OpenRootsScreenPayload.ID,
                (payload, context) -> context.client().execute(() -> {
                    class_310 mc = context.client();
                    // Same guard as the reroll handler: any open screen, including another
                    // RootsScreen, blocks this one, and the packet then has no effect.
                    if (mc.field_1755 == null) {
                        // Like the reroll screen, RootsScreen is given none of the payload's
                        // fields.
                        mc.method_1507(new RootsScreen());
                    }
                }));

        // ── Reveal roots: update the open screen or open a new one ──────────
        ClientPlayNetworking.registerGlobalReceiver(
                OpenRevealRootsScreenPayload.ID,
                (payload, context) -> context.client().execute(() -> {
                    class_310 mc = context.client();
                    // Packs the five root strengths in the fixed order metal, wood, water, fire,
                    // earth, so index 0 is metal and index 4 is earth. Both screen paths below
                    // receive this same array, and the cultivation sync passes the roots in the
                    // same order.
                    int[] strengths = {payload.rootMetal(), payload.rootWood(), payload.rootWater(),
                            payload.rootFire(), payload.rootEarth()};
                    // field_1755 is read once into current, so the type test and the update act on
                    // the same object.
                    class_437 current = mc.field_1755;
                    // Unlike the two handlers above, this one never drops the packet. An already
                    // open RevealRootsScreen is refreshed in place with the new strengths and
                    // remaining rerolls, and any other screen, or none, leads to a new one.
                    if (current instanceof RevealRootsScreen existing) {
                        existing.update(strengths, payload.rerollsRemaining());
                    } else {
                        // There is no null check on this path, so a new reveal screen takes the
                        // place of whatever other screen was open.
                        mc.method_1507(new RevealRootsScreen(strengths, payload.rerollsRemaining()));
                    }
                }));

        // ── Barrier: state sync ─────────────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                BarrierSyncPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        BarrierClientState.setBarriers(payload.barriers())));

        // ── Tribulation shield dome ─────────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                TribulationShieldSyncPayload.ID,
                (payload, context) -> context.client().execute(() -> {
                    // show decides the whole packet. When it is false, the position and radius
                    // fields are ignored and the dome state is cleared, so one payload type both
                    // places and removes the shield.
                    if (payload.show()) {
                        // Centre and radius pass through unchecked, so any range rule belongs to
                        // the sender or the state holder.
                        TribulationShieldClientState.set(payload.x(), payload.y(), payload.z(), payload.radius());
                    } else {
                        // clear takes no arguments, so a hide packet ends the current dome no
                        // matter what coordinates the payload carries.
                        TribulationShieldClientState.clear();
                    }
                }));

        // ── Tribulation VFX: storm scene (kept until cleared) ───────────────
        ClientPlayNetworking.registerGlobalReceiver(
                TribulationSceneSyncPayload.ID,
                (payload, context) -> context.client().execute(() -> {
                    // Nothing else in this class calls TribulationVfxClientState.clear for the
                    // scene, so a packet with active false is the only way this code ends a storm
                    // scene.
                    if (payload.active()) {
                        // Position, radius, intensity and colour all pass through to the scene
                        // unchanged.
                        TribulationVfxClientState.setScene(payload.x(), payload.y(), payload.z(),
                                payload.radius(), payload.intensity(), payload.colorRgb());
                    } else {
                        TribulationVfxClientState.clear();
                    }
                }));

        // ── Tribulation VFX: one bolt event (kind 1 = finale stroke) ────────
        ClientPlayNetworking.registerGlobalReceiver(
                TribulationVfxEventPayload.ID,
                (payload, context) -> context.client().execute(() -> {
                    // Worked case: a payload whose kind equals KIND_FINALE gives finale true. Then
                    // addBolt runs with the finale flag, and addFinale follows with the same
                    // position, colour and scale. Any other kind adds only the ordinary bolt, with
                    // finale false.
                    boolean finale = payload.kind() == TribulationVfxEventPayload.KIND_FINALE;
                    TribulationVfxClientState.addBolt(payload.x(), payload.y(), payload.z(),
                            payload.colorRgb(), payload.scale(), finale);
                    // The finale effect is added after the bolt, on top of it rather than in place
                    // of it.
                    if (finale) {
                        TribulationVfxClientState.addFinale(payload.x(), payload.y(), payload.z(),
                                payload.colorRgb(), payload.scale());
                    }
                }));

        // ── Breakthrough scene ──────────────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                BreakthroughScenePayload.ID,
                (payload, context) -> context.client().execute(() -> {
                    // Both set and clear take payload.player(), so the clearing branch names the
                    // player whose breakthrough entry it targets.
                    if (payload.active()) {
                        BreakthroughClientState.set(payload.player(), payload.intensity(),
                                payload.colorRgb(), payload.tier(), payload.crossing());
                    } else {
                        // Only the player field is used when clearing. Intensity, colour, tier and
                        // crossing are ignored in this branch.
                        BreakthroughClientState.clear(payload.player());
                    }
                }));

        // ── Barrier screen: open if allowed ─────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                OpenBarrierScreenPayload.ID,
                (payload, context) -> context.client().execute(BarrierScreen::openIfAllowed));

        // ── Heart-demon illusion overlay (open/close) ───────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                HeartDemonScreenPayload.ID,
                (payload, context) -> context.client().execute(() -> {
                    // kind selects the action: 0 closes, 2 opens in DISCONNECT mode, and every
                    // other value, such as 1, opens in DEATH mode.
                    class_310 client = context.client();
                    if (payload.kind() == 0) {
                        // close — only tear down our own illusion overlay; never a menu
                        if (client.field_1755 instanceof HeartDemonIllusionScreen) {
                            // Because of the type test, a close packet never dismisses a screen of
                            // another type, such as a menu the player opened.
                            client.method_1507(null);
                        }
                        // This return keeps a close packet from falling through to the open logic
                        // below. There, kind 0 is not 2, so it would build a DEATH-mode screen.
                        return;
                    }
                    // If another (non-illusion) screen is open, leave it alone.
                    if (client.field_1755 != null
                            && !(client.field_1755 instanceof HeartDemonIllusionScreen)) {
                        // When the current screen is already a HeartDemonIllusionScreen this check
                        // passes. A new packet then replaces the illusion, for example switching
                        // it from DEATH to DISCONNECT mode with a new subtitle.
                        return;
                    }
                    HeartDemonIllusionScreen.Mode mode = payload.kind() == 2
                            ? HeartDemonIllusionScreen.Mode.DISCONNECT
                            : HeartDemonIllusionScreen.Mode.DEATH;
                    // A new screen is built every time instead of updating the open one, unlike
                    // the reveal-roots handler. The payload's subtitle goes into it unchanged.
                    client.method_1507(new HeartDemonIllusionScreen(mode, payload.subtitle()));
                }));

        // ── Technique: state sync ───────────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                TechniquePayloads.TechniqueSync.ID,
                (payload, context) -> context.client().execute(() ->
                        TechniqueScreen.ClientState.INSTANCE.applySync(payload)));

        // ── Mob realm: per-entity tier ──────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                MobRealmSyncPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        MobRealmClientState.put(payload.entityId(), payload.tier())));

        // ── Player realm: batched realm snapshot ────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                PlayerRealmSyncPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        PlayerRealmClientState.apply(payload.entries())));

        // ── Flying players: flying player UUIDs ─────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                FlyingPlayersPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        FlightVisuals.setFlying(payload.uuids())));

        // ── Cultivator aura state sync ──────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                CultivatorAuraSyncPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        AuraClientState.set(payload.entries())));

        // ── Void blink: camera lag from the blink offset ────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                VoidBlinkPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        VoidCameraLag.onBlink(payload.dx(), payload.dy(), payload.dz())));
    }
}
