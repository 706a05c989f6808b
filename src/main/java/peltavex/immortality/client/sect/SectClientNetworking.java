/*
 * Registers client receivers for ten server-to-client sect packets and applies each one on the
 * client's main thread. Seven of the receivers only copy payload fields into the static cache in
 * SectClientState, where other code reads them later. The other three open or refresh a sect
 * screen. Each handler defers its work through context.client().execute, so cache writes and
 * screen changes happen on the client thread rather than the networking thread, and init sets all
 * of this up in one call.
 */
package peltavex.immortality.client.sect;

import peltavex.immortality.network.OpenMonumentScreenPayload;
import peltavex.immortality.network.OpenPeakScreenPayload;
import peltavex.immortality.network.OpenSectScreenPayload;
import peltavex.immortality.network.SectLibrarySyncPayload;
import peltavex.immortality.network.SectMembershipSyncPayload;
import peltavex.immortality.network.SectNetworking;
import peltavex.immortality.network.SectSyncPayload;
import peltavex.immortality.network.SectTerritorySyncPayload;
import peltavex.immortality.network.SectWarSyncPayload;
import peltavex.immortality.network.TerritoryShieldSyncPayload;
import peltavex.immortality.network.WorldSeedSyncPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class SectClientNetworking {

    /**
     * Never instantiated; the class only provides the static init method.
     */
    private SectClientNetworking() {
    }

    public static void init() {
        // Called ahead of every registerGlobalReceiver call below; new receivers belong after it.
        SectNetworking.initPayloads();

        // Personal contribution, rank, local qi density and mission cooldowns;
        // SectClientState.update floors both contribution values at zero.
        ClientPlayNetworking.registerGlobalReceiver(SectSyncPayload.ID, (payload, context) ->
                context.client().execute(() -> SectClientState.update(
                        payload.contributionPoints(),
                        payload.lifetimeContribution(),
                        payload.rankOrdinal(),
                        payload.localQiDensity(),
                        payload.missionCooldowns())));

        // Only the seed arrives here; setWorldSeed also records that a seed was received, so a
        // real seed of 0 can be told apart from no seed yet.
        ClientPlayNetworking.registerGlobalReceiver(WorldSeedSyncPayload.ID, (payload, context) ->
                context.client().execute(() -> SectClientState.setWorldSeed(payload.seed())));

        // The whole membership snapshot replaces the cached one, including the five member lists,
        // which are stored as received.
        ClientPlayNetworking.registerGlobalReceiver(SectMembershipSyncPayload.ID, (payload, context) ->
                context.client().execute(() -> SectClientState.setMembership(payload.inSect(),
                        payload.sectName(), payload.myRole(), payload.treasuryBalance(),
                        payload.treasuryContributed(), payload.level(), payload.myElement(),
                        payload.path(), payload.taxRate(), payload.motd(),
                        payload.memberUuids(), payload.memberNames(), payload.memberRoles(),
                        payload.memberElements(), payload.memberContribs())));

        // An empty enemy name list here makes SectClientState.hasActiveWar return false
        // afterwards.
        ClientPlayNetworking.registerGlobalReceiver(SectWarSyncPayload.ID, (payload, context) ->
                context.client().execute(() ->
                        SectClientState.setWars(payload.enemyNames(), payload.myScores(),
                                payload.enemyScores(), payload.winScore(), payload.warBuffUntil())));

        ClientPlayNetworking.registerGlobalReceiver(SectLibrarySyncPayload.ID, (payload, context) ->
                context.client().execute(() -> SectClientState.setLibrary(payload.techniqueIds())));

        // Unlike the membership, war, library and progress setters, setTerritory does not call
        // ClientUiSync.bump.
        ClientPlayNetworking.registerGlobalReceiver(SectTerritorySyncPayload.ID, (payload, context) ->
                context.client().execute(() -> SectClientState.setTerritory(payload.hasTerritory(),
                        payload.dimension(), payload.veinX(), payload.veinZ(), payload.ownColor(),
                        payload.monumentX(), payload.monumentY(), payload.monumentZ(),
                        payload.slotCount(), payload.canManage())));

        // The parallel chunk lists are rebuilt into a per-dimension lookup that replaces the
        // previous one entirely.
        ClientPlayNetworking.registerGlobalReceiver(TerritoryShieldSyncPayload.ID, (payload, context) ->
                context.client().execute(() -> SectClientState.setTerritoryChunks(payload.dims(),
                        payload.cx(), payload.cz(), payload.colors(), payload.info())));

        ClientPlayNetworking.registerGlobalReceiver(OpenPeakScreenPayload.ID, (payload, context) ->
                context.client().execute(() -> {
                    class_310 mc = context.client();
                    // If a PeakHallScreen is already the open screen it is left as is and this
                    // payload's element is ignored; otherwise a new one is opened for that
                    // element.
                    if (!(mc.field_1755 instanceof PeakHallScreen)) {
                        mc.method_1507(new PeakHallScreen(payload.element()));
                    }
                }));

        ClientPlayNetworking.registerGlobalReceiver(OpenMonumentScreenPayload.ID, (payload, context) ->
                context.client().execute(() -> {
                    class_310 mc = context.client();
                    class_437 screen = mc.field_1755;
                    // An open MonumentScreen is updated in place, keeping the same screen object;
                    // any other screen, or none, is replaced by a new MonumentScreen built from
                    // the same seven values.
                    if (screen instanceof MonumentScreen ms) {
                        ms.update(payload.canManage(), payload.isMaster(), payload.forbiddenRadius(),
                                payload.coreRadius(), payload.innerRadius(),
                                payload.territoryRadius(), payload.taxRate());
                    } else {
                        mc.method_1507(new MonumentScreen(payload.canManage(), payload.isMaster(),
                                payload.forbiddenRadius(), payload.coreRadius(), payload.innerRadius(),
                                payload.territoryRadius(), payload.taxRate()));
                    }
                }));

        ClientPlayNetworking.registerGlobalReceiver(OpenSectScreenPayload.ID, (payload, context) ->
                context.client().execute(() -> {
                    class_310 mc = context.client();
                    // The hall position is stored before the screen check, so it is updated even
                    // when a SectHallScreen is already open and no new screen is created.
                    SectClientState.setViewedHall(payload.hallPos());
                    if (!(mc.field_1755 instanceof SectHallScreen)) mc.method_1507(new SectHallScreen());
                }));
    }
}
