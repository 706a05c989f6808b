/*
 * Wires the cultivation mod's custom network traffic on the Fabric payload API. initPayloads
 * registers every client-to-server and server-to-client payload type with its codec, once per run.
 * initServer calls it first and then attaches one server receiver per client payload, and each
 * receiver forwards the payload's fields to the matching manager through the server's task
 * executor. The send helpers go the other way: sendSync turns a player's CultivationData into one
 * CultivationSyncPayload, with some values derived here, and sendDiscoveredItems sends a list of
 * ids.
 */
package peltavex.immortality.network;

import java.util.ArrayList;
import java.util.Collection;

import peltavex.immortality.barrier.BarrierManager;
import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationProgression;
import peltavex.immortality.cultivation.QiPressure;
import peltavex.immortality.cultivation.SeclusionManager;
import peltavex.immortality.dao.DaoAbilities;
import peltavex.immortality.dao.Law;
import peltavex.immortality.journal.JournalManager;
import peltavex.immortality.soul.NascentSoulManager;
import peltavex.immortality.technique.Technique;
import peltavex.immortality.technique.TechniqueManager;
import peltavex.immortality.weapon.FlyingSwordManager;
import peltavex.immortality.weapon.ParryManager;
import peltavex.immortality.weapon.SwordArrayManager;
import peltavex.immortality.weapon.SwordNestManager;
import peltavex.immortality.weapon.SwordQiManager;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class CultivationNetworking {
    /**
     * The six identifiers share the "journey-to-immortality" namespace and differ only in path;
     * none of them is read by the registration code below, which takes the IDs from the payload
     * classes.
     */
    public static final class_2960 MEDITATION_TOGGLE = class_2960.method_60655("journey-to-immortality", "meditation_toggle");

    public static final class_2960 BREAKTHROUGH_ATTEMPT = class_2960.method_60655("journey-to-immortality", "breakthrough_attempt");
    public static final class_2960 CULTIVATION_SYNC = class_2960.method_60655("journey-to-immortality", "cultivation_sync");
    public static final class_2960 SENSE_REQUEST = class_2960.method_60655("journey-to-immortality", "sense_request");
    public static final class_2960 SENSE_RESULT = class_2960.method_60655("journey-to-immortality", "sense_result");
    public static final class_2960 SENSE_SETTINGS_UPDATE = class_2960.method_60655("journey-to-immortality", "sense_settings_update");

    /**
     * Set to true only after the last registration below succeeds, so a later call to initPayloads
     * returns at once instead of registering the same payload types a second time. If a
     * registration throws partway, the flag stays false.
     */
    private static boolean payloadsRegistered = false;

    /**
     * Private and empty because the class only holds static members and is never instantiated.
     */
    private CultivationNetworking() {
    }

    /**
     * Safe to call from several entry points, such as initServer, because of the guard flag; only
     * the first call does any work.
     */
    public static void initPayloads() {
        if (payloadsRegistered) {
            return;
        }

        // playC2S registers types the client sends and the server decodes; playS2C registers the
        // reverse direction. Each type needs its codec registered on the side that encodes or
        // decodes it, so a payload left out here cannot cross the wire.
        PayloadTypeRegistry.playC2S().register(MeditationTogglePayload.ID, MeditationTogglePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(BreakthroughAttemptPayload.ID, BreakthroughAttemptPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ReleaseQiPayload.ID, ReleaseQiPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ToggleNascentSoulPayload.ID, ToggleNascentSoulPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SenseSettingsPayload.ID, SenseSettingsPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SenseRequestPayload.ID, SenseRequestPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(FlightSpeedRatioPayload.ID, FlightSpeedRatioPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(FlightModePayload.ID, FlightModePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(VoidStepPayload.ID, VoidStepPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(TeleportRequestPayload.ID, TeleportRequestPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RerollRootElementPayload.ID, RerollRootElementPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RevealRerollPayload.ID, RevealRerollPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RevealCommitPayload.ID, RevealCommitPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenRevealRootsScreenPayload.ID, OpenRevealRootsScreenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(CultivationSyncPayload.ID, CultivationSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SenseResultPayload.ID, SenseResultPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(DiscoveredItemsSyncPayload.ID, DiscoveredItemsSyncPayload.CODEC);

        PayloadTypeRegistry.playS2C().register(JournalSyncPayload.ID, JournalSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SpiritHintsSyncPayload.ID, SpiritHintsSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(FormationSyncPayload.ID, FormationSyncPayload.CODEC);


        PayloadTypeRegistry.playS2C().register(OpenRootRerollPayload.ID, OpenRootRerollPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenRootsScreenPayload.ID, OpenRootsScreenPayload.CODEC);

        PayloadTypeRegistry.playC2S().register(PlaceBarrierPayload.ID, PlaceBarrierPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(CollapseBarrierPayload.ID, CollapseBarrierPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(BarrierSyncPayload.ID, BarrierSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenBarrierScreenPayload.ID, OpenBarrierScreenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TribulationShieldSyncPayload.ID, TribulationShieldSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TribulationSceneSyncPayload.ID, TribulationSceneSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TribulationVfxEventPayload.ID, TribulationVfxEventPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(BreakthroughScenePayload.ID, BreakthroughScenePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(HeartDemonScreenPayload.ID, HeartDemonScreenPayload.CODEC);

        PayloadTypeRegistry.playC2S().register(TechniquePayloads.EquipTechnique.ID, TechniquePayloads.EquipTechnique.CODEC);
        PayloadTypeRegistry.playC2S().register(TechniquePayloads.UnequipTechnique.ID, TechniquePayloads.UnequipTechnique.CODEC);
        PayloadTypeRegistry.playC2S().register(TechniquePayloads.UseActiveTechnique.ID, TechniquePayloads.UseActiveTechnique.CODEC);
        PayloadTypeRegistry.playC2S().register(TechniquePayloads.EquipSkill.ID, TechniquePayloads.EquipSkill.CODEC);
        PayloadTypeRegistry.playC2S().register(TechniquePayloads.UnequipSkill.ID, TechniquePayloads.UnequipSkill.CODEC);
        PayloadTypeRegistry.playS2C().register(TechniquePayloads.TechniqueSync.ID, TechniquePayloads.TechniqueSync.CODEC);

        PayloadTypeRegistry.playS2C().register(MobRealmSyncPayload.ID, MobRealmSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(PlayerRealmSyncPayload.ID, PlayerRealmSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(FlyingPlayersPayload.ID, FlyingPlayersPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(CultivatorAuraSyncPayload.ID, CultivatorAuraSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(VoidBlinkPayload.ID, VoidBlinkPayload.CODEC);

        PayloadTypeRegistry.playC2S().register(FlyingSwordControlPayload.ID, FlyingSwordControlPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SwordQiSwingPayload.ID, SwordQiSwingPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SwordArrayFirePayload.ID, SwordArrayFirePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SwordHeavyPayload.ID, SwordHeavyPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ParryPayload.ID, ParryPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SwordNestActionPayload.ID, SwordNestActionPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SwordNestSyncPayload.ID, SwordNestSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(FlyingSwordStatePayload.ID, FlyingSwordStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SwordArrayStatePayload.ID, SwordArrayStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SwordQiSyncPayload.ID, SwordQiSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SwordDomainSyncPayload.ID, SwordDomainSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(LawDomainSyncPayload.ID, LawDomainSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(DaoHeartSyncPayload.ID, DaoHeartSyncPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(DaoAbilityPayload.ID, DaoAbilityPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SetPrimaryDaoPayload.ID, SetPrimaryDaoPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TimeStopVfxPayload.ID, TimeStopVfxPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TimeStopScreenPayload.ID, TimeStopScreenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TimeDilationSyncPayload.ID, TimeDilationSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(HeartDemonBacklashPayload.ID, HeartDemonBacklashPayload.CODEC);

        PayloadTypeRegistry.playC2S().register(RequestSeclusionInfoPayload.ID, RequestSeclusionInfoPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(EnterSeclusionPayload.ID, EnterSeclusionPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SeclusionInfoPayload.ID, SeclusionInfoPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SeclusionStatePayload.ID, SeclusionStatePayload.CODEC);

        payloadsRegistered = true;
    }

    /**
     * Calls initPayloads before any receiver so that every payload ID named below already has a
     * registered type. Each handler reads nothing itself beyond the payload's fields and passes
     * them to the server's execute, so the manager call is queued as a task on the server rather
     * than run inside the network callback.
     */
    public static void initServer() {
        initPayloads();
        ServerPlayNetworking.registerGlobalReceiver(MeditationTogglePayload.ID, (payload, context) -> {
            // Passes the state carried by the payload, not a request to flip, so the outcome
            // depends on that value rather than on the current meditation flag.
            context.server().execute(() -> CultivationManager.toggleMeditation(context.player(), payload.targetState()));
        });

        ServerPlayNetworking.registerGlobalReceiver(DaoAbilityPayload.ID, (payload, context) ->
                context.server().execute(() -> DaoAbilities.activate(context.player(), payload.law(), payload.ability())));

        // Routed through the private setPrimaryDao below, which checks the law id before changing
        // any data.
        ServerPlayNetworking.registerGlobalReceiver(SetPrimaryDaoPayload.ID, (payload, context) ->
                context.server().execute(() -> setPrimaryDao(context.player(), payload.lawId())));
        // This payload carries no fields that are read; its arrival alone triggers the attempt.
        // The same holds for the nascent soul toggle, parry, sense request, void step, reveal
        // reroll, reveal commit and barrier collapse handlers.
        ServerPlayNetworking.registerGlobalReceiver(BreakthroughAttemptPayload.ID, (payload, context) -> {
            context.server().execute(() -> CultivationManager.attemptBreakthrough(context.player()));
        });

        ServerPlayNetworking.registerGlobalReceiver(ToggleNascentSoulPayload.ID, (payload, context) -> {
            context.server().execute(() -> NascentSoulManager.toggle(context.player()));
        });

        // The boolean lets the client report both the start and the end of channeling with one
        // payload type.
        ServerPlayNetworking.registerGlobalReceiver(ReleaseQiPayload.ID, (payload, context) -> {
            context.server().execute(() -> QiPressure.setChanneling(context.player(), payload.active()));
        });

        ServerPlayNetworking.registerGlobalReceiver(RequestSeclusionInfoPayload.ID,
                (payload, context) -> context.server().execute(() -> SeclusionManager.openInfo(context.player())));
        // The number of years comes straight from the client payload and reaches
        // SeclusionManager.begin with no check in this class.
        ServerPlayNetworking.registerGlobalReceiver(EnterSeclusionPayload.ID,
                (payload, context) -> context.server().execute(() -> SeclusionManager.begin(context.player(), payload.years())));

        ServerPlayNetworking.registerGlobalReceiver(FlyingSwordControlPayload.ID, (payload, context) ->
                context.server().execute(() -> FlyingSwordManager.handle(context.player(), payload.action())));
        ServerPlayNetworking.registerGlobalReceiver(SwordQiSwingPayload.ID, (payload, context) ->
                context.server().execute(() -> SwordQiManager.airSwing(context.player(), payload.heavy())));
        ServerPlayNetworking.registerGlobalReceiver(SwordArrayFirePayload.ID, (payload, context) ->
                context.server().execute(() -> SwordArrayManager.setFiring(context.player(), payload.active())));
        ServerPlayNetworking.registerGlobalReceiver(SwordHeavyPayload.ID, (payload, context) ->
                context.server().execute(() -> SwordQiManager.heavyCharge(context.player(), payload.charge())));
        ServerPlayNetworking.registerGlobalReceiver(ParryPayload.ID, (payload, context) ->
                context.server().execute(() -> ParryManager.parry(context.player())));
        // The action, index and data fields are forwarded together, so their meaning is defined by
        // SwordNestManager.handle, not here.
        ServerPlayNetworking.registerGlobalReceiver(SwordNestActionPayload.ID, (payload, context) ->
                context.server().execute(() -> SwordNestManager.handle(context.player(), payload.action(), payload.index(), payload.data())));

        // Unlike the other handlers, this one passes the whole payload object, so
        // updateSenseSettings reads whichever settings fields it needs.
        ServerPlayNetworking.registerGlobalReceiver(SenseSettingsPayload.ID, (payload, context) -> {
            context.server().execute(() -> CultivationManager.updateSenseSettings(context.player(), payload));
        });

        ServerPlayNetworking.registerGlobalReceiver(SenseRequestPayload.ID, (payload, context) -> {
            context.server().execute(() -> CultivationManager.handleSenseRequest(context.player()));
        });

        ServerPlayNetworking.registerGlobalReceiver(FlightSpeedRatioPayload.ID, (payload, context) -> {
            context.server().execute(() -> CultivationManager.setFlightSpeedRatio(context.player(), payload.ratio()));
        });

        ServerPlayNetworking.registerGlobalReceiver(TeleportRequestPayload.ID, (payload, context) -> {
            context.server().execute(() -> CultivationManager.requestTeleport(context.player(), payload.distance()));
        });

        ServerPlayNetworking.registerGlobalReceiver(FlightModePayload.ID, (payload, context) -> {
            context.server().execute(() -> CultivationManager.setTravelMode(context.player(), payload.travel()));
        });

        ServerPlayNetworking.registerGlobalReceiver(VoidStepPayload.ID, (payload, context) -> {
            context.server().execute(() -> CultivationManager.voidStep(context.player()));
        });

        // elementIndex picks which root element the pending reroll applies to and is passed on
        // without a range check in this class.
        ServerPlayNetworking.registerGlobalReceiver(RerollRootElementPayload.ID, (payload, context) -> {
            context.server().execute(() -> CultivationManager.consumePendingMarrowReroll(context.player(), payload.elementIndex()));
        });

        ServerPlayNetworking.registerGlobalReceiver(RevealRerollPayload.ID, (payload, context) -> {
            context.server().execute(() -> CultivationManager.useRevealReroll(context.player()));
        });

        ServerPlayNetworking.registerGlobalReceiver(RevealCommitPayload.ID, (payload, context) -> {
            context.server().execute(() -> CultivationManager.commitReveal(context.player()));
        });

        // The radius is taken from the payload as sent and handed to placeBarrier.
        ServerPlayNetworking.registerGlobalReceiver(PlaceBarrierPayload.ID, (payload, context) -> {
            context.server().execute(() -> BarrierManager.placeBarrier(context.player(), payload.radius()));
        });

        ServerPlayNetworking.registerGlobalReceiver(CollapseBarrierPayload.ID, (payload, context) -> {
            context.server().execute(() -> BarrierManager.collapseBarrier(context.player()));
        });

        // The category travels as an enum ordinal, so it is checked against the bounds of
        // Category.values() before indexing. With three categories, ordinals 0 to 2 reach
        // TechniqueManager.equip, while 3 or -1 is dropped with no reply and no exception.
        ServerPlayNetworking.registerGlobalReceiver(TechniquePayloads.EquipTechnique.ID, (payload, context) ->
                context.server().execute(() -> {
                    // values() returns a new array on each call, which is why it is stored in cats
                    // and read once for the bounds check and once for the lookup.
                    Technique.Category[] cats = Technique.Category.values();
                    int ord = payload.categoryOrdinal();
                    if (ord >= 0 && ord < cats.length)
                        TechniqueManager.equip(context.player(), payload.techniqueId(), cats[ord], payload.slotIndex());
                }));
        // Uses the same ordinal bounds check as the equip handler, so a bad category index is
        // ignored rather than throwing inside the server task.
        ServerPlayNetworking.registerGlobalReceiver(TechniquePayloads.UnequipTechnique.ID, (payload, context) ->
                context.server().execute(() -> {
                    Technique.Category[] cats = Technique.Category.values();
                    int ord = payload.categoryOrdinal();
                    if (ord >= 0 && ord < cats.length)
                        TechniqueManager.unequip(context.player(), cats[ord], payload.slotIndex());
                }));
        // Neither techniqueId nor activeIndex is checked in this class; both go to useActive
        // exactly as received.
        ServerPlayNetworking.registerGlobalReceiver(TechniquePayloads.UseActiveTechnique.ID, (payload, context) ->
                context.server().execute(() ->
                        TechniqueManager.useActive(context.player(), payload.techniqueId(), payload.activeIndex())));
        // Skill slots are addressed by slot index plus technique and active index, with no
        // category involved, so no ordinal check is needed here.
        ServerPlayNetworking.registerGlobalReceiver(TechniquePayloads.EquipSkill.ID, (payload, context) ->
                context.server().execute(() ->
                        TechniqueManager.equipSkill(context.player(), payload.slotIndex(), payload.techniqueId(), payload.activeIndex())));
        ServerPlayNetworking.registerGlobalReceiver(TechniquePayloads.UnequipSkill.ID, (payload, context) ->
                context.server().execute(() ->
                        TechniqueManager.unequipSkill(context.player(), payload.slotIndex())));
    }

    /**
     * Receives lawId straight from the client, so each guard below quietly ends the call on bad
     * input. A null player or an id that Law.byId cannot resolve does nothing, and choosing the
     * Dao that is already primary also returns before any state changes.
     */
    private static void setPrimaryDao(class_3222 player, String lawId) {
        if (player == null) return;
        Law law = Law.byId(lawId);
        if (law == null) return;
        CultivationData data = CultivationManager.get(player);
        // This early return also skips the journal sync and the chat message, so re-sending the
        // current choice produces no feedback and no network traffic.
        if (law.id.equals(data.getPrimaryDao())) return;
        // Stores law.id from the resolved Law, not the raw string, so the saved value is always
        // the id of a known law.
        data.setPrimaryDao(law.id);
        // Journal data is synced after the change so the client's view picks up the new primary
        // Dao. The confirmation message below is sent only on an actual change.
        JournalManager.sync(player);
        player.method_7353(class_2561.method_43470("Primary Dao (主修) set to the " + law.displayName + ".")
                .method_27692(class_124.field_1065), false);
    }

    /**
     * Copies ids into a new ArrayList, so the payload keeps its own list and later changes to the
     * caller's collection do not reach it.
     */
    public static void sendDiscoveredItems(class_3222 player, Collection<String> ids) {
        ServerPlayNetworking.send(player, new DiscoveredItemsSyncPayload(new ArrayList<>(ids)));
    }

    /**
     * Builds the full cultivation snapshot for one player and sends it. Max qi and max sense are
     * derived here from realm, substage, current XP and the future multipliers, not read from
     * stored fields.
     */
    public static void sendSync(class_3222 player, CultivationData data) {
        double maxQi = CultivationProgression.getMaxQiForXp(
                data.getRealm(),
                data.getSubstage(),
                data.getXp(),
                data.getQiFutureMultiplier()
        );
        double maxSense = CultivationProgression.getMaxSenseForXp(
            data.getRealm(),
            data.getSubstage(),
            data.getXp(),
            data.getSenseFutureMultiplier()
        );
        // The constructor arguments are positional, so their order must match
        // CultivationSyncPayload's record components exactly. Swapping two neighbouring doubles,
        // such as qi and maxQi, would still compile but would put the wrong values in those fields
        // on the client.
        CultivationSyncPayload payload = new CultivationSyncPayload(
            data.getRealm().ordinal(),
            data.getSubstage().ordinal(),
            data.getXp(),
            CultivationProgressionSync.maxXpFor(data),
            CultivationProgressionSync.stageMinXpFor(data),
            data.getQi(),
            maxQi,
            data.getSense(),
            maxSense,
            data.getQiCurrentMultiplier(),
            data.getQiFutureMultiplier(),
            data.getSenseCurrentMultiplier(),
            data.getSenseFutureMultiplier(),
            data.getCultivationSpeedMultiplier(),
            data.getBreakthroughBonus(),
            data.isMeditating(),
            CultivationProgressionSync.isBreakthroughReady(data),
            data.getFlightSpeedRatio(),
            data.isRootsAwakened(),
            data.getRootStrength(0),
            data.getRootStrength(1),
            data.getRootStrength(2),
            data.getRootStrength(3),
            data.getRootStrength(4),
                data.hasActiveXpBuff(),
                CultivationProgression.ticksToYears(data.getAgeTicks()),
                CultivationProgression.isLifespanUnbounded(data.getRealm())
                ? -1.0 : CultivationProgression.ticksToYears(
                CultivationManager.effectiveLifespanCapTicks(data)),
                data.getKarma(),
                data.getPillToxicity()
        );
        ServerPlayNetworking.send(player, payload);
    }

    /**
     * Groups the values derived from realm and substage, so sendSync and isBreakthroughReady share
     * one definition of the XP cap.
     */
    private static final class CultivationProgressionSync {
        private static double maxXpFor(CultivationData data) {
            return CultivationProgression.getMaxXp(data.getRealm(), data.getSubstage());
        }

        private static double stageMinXpFor(CultivationData data) {
            return CultivationProgression.getStageMinXp(data.getRealm(), data.getSubstage());
        }

        /**
         * The check order matters. A max realm reports false first, even if it is in a preparation
         * phase. A preparation phase then reports true whatever the XP. Any other realm needs a
         * positive cap that XP has reached.
         */
        private static boolean isBreakthroughReady(CultivationData data) {
            if (data.getRealm().isMax()) {
                return false;
            }
            // A realm in its preparation phase always permits an attempt.
            if (data.getRealm().isPrepPhase()) {
                return true;
            }
            // This is the same cap sent as maxXp, so the ready flag and the client's XP bar use
            // one value.
            double maxXp = maxXpFor(data);
            // With a cap of 1000, XP of 1000 gives true and XP of 999.5 gives false. A cap of 0 or
            // below gives false, so such a stage never reports ready just because its XP is at
            // least zero.
            return maxXp > 0.0 && data.getXp() >= maxXp;
        }

    }
}
