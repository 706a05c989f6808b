package peltavex.immortality.weapon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationProgression;
import peltavex.immortality.cultivation.CultivationRoots;
import peltavex.immortality.dao.Law;
import peltavex.immortality.dao.LawDomainManager;
import peltavex.immortality.network.FlyingSwordStatePayload;
import peltavex.immortality.registry.ModEntities;
import peltavex.immortality.technique.Technique;
import peltavex.immortality.technique.TechniqueManager;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1829;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * Handles the flying-sword keybind actions: deploying bound swords as a flying formation,
 * riding a sword in flight, and raising or lowering the player's domain.
 */
public final class FlyingSwordManager {
    /**
     * Action codes from the flying-sword keybinds. handle sends any code not listed in its switch,
     * ACTION_TOGGLE included, to the default toggle.
     */
    public static final int ACTION_TOGGLE = 0;
    public static final int ACTION_CYCLE = 1;
    public static final int ACTION_SWORD_FLIGHT = 2;
    public static final int ACTION_TARGET = 3;
    public static final int ACTION_DOMAIN = 4;
    public static final int ACTION_QUICK_EQUIP = 5;

    /** Flying-sword riding makes you this much faster than your base flight speed. */
    public static final float SWORD_FLIGHT_SPEED_MULT = 1.2f;

    /**
     * Launch cost as a share of max Qi. For example, a pool with 400 max Qi pays 20 Qi per launch.
     */
    private static final double DEPLOY_QI_FRACTION = 0.05;
    private static final double TARGET_RANGE = 24.0;
    /** Major tier that unlocks flying swords (Foundation Establishment). */
    private static final int MIN_MAJOR_TIER = 2;

    /**
     * Entity ids of each player's combat swords. An entry is dropped once its set empties, so a
     * present entry means at least one id was tracked.
     */
    private static final Map<UUID, Set<Integer>> ACTIVE = new ConcurrentHashMap<>();
    /** Players currently in sword-flight, keyed to their (single) mount sword's entity id. */
    private static final Map<UUID, Integer> MOUNTS = new ConcurrentHashMap<>();

    private FlyingSwordManager() {}

    /**
     * Dispatches one keybind press. Cycling, targeting, quick-equip and the default toggle go to
     * SwordArrayManager; only sword-flight and domain are handled here.
     */
    public static void handle(class_3222 player, int action) {
        switch (action) {
            case ACTION_CYCLE -> SwordArrayManager.cycleRole(player);
            case ACTION_SWORD_FLIGHT -> toggleSwordFlight(player);
            case ACTION_TARGET -> SwordArrayManager.toggleTarget(player);
            case ACTION_DOMAIN -> toggleDomain(player);
            case ACTION_QUICK_EQUIP -> SwordArrayManager.quickEquipAll(player);
            default -> SwordArrayManager.toggle(player);
        }
    }

    /**
     * Toggles the player's domain from one keybind. An active Sword Domain is lowered first.
     * Otherwise, unless the dao heart is suppressed, an active Law Domain is lowered; failing
     * that, a Metal Law (or no projectable Law) toggles the Sword Domain and any other Law
     * projects its Law Domain.
     */
    private static void toggleDomain(class_3222 player) {
        UUID id = player.method_5667();
        // Sword Domain already raised: lower it.
        if (SwordDomainManager.isActive(id)) { SwordDomainManager.toggle(player); return; }

        // This is checked after the Sword Domain test. A suppressed dao heart can still lower a
        // Sword Domain, but it can neither lower an active Law Domain nor raise any domain.
        if (CultivationManager.get(player).isDaoHeartSuppressed()) {
            player.method_7353(class_2561.method_43470(
                    "Your dao heart is in turmoil — you cannot raise a domain now.")
                    .method_27692(class_124.field_1061), true);
            return;
        }
        if (LawDomainManager.isActive(id)) {
            LawDomainManager.deactivate(player, "Your domain recedes.");
            return;
        }
        CultivationData data = CultivationManager.get(player);
        Law law = LawDomainManager.projectableLaw(data);
        if (law == null) {
            // No projectable Law: fall back to the Sword Domain.
            SwordDomainManager.toggle(player);
            return;
        }
        // Metal Law is projected through the Sword Domain rather than a Law Domain.
        if (law == Law.METAL) SwordDomainManager.toggle(player);
        else LawDomainManager.activate(player, law);
    }

    private static void toggle(class_3222 player) {
        List<FlyingSwordEntity> live = liveCombat(player);
        if (!live.isEmpty()) {
            for (FlyingSwordEntity s : live) s.recall();     // swords return to their stowed state
            return;
        }
        deploy(player);
    }

    private static void deploy(class_3222 player) {
        class_3218 world = player.method_51469();
        CultivationData data = CultivationManager.get(player);
        // A missing realm counts as below the minimum tier.
        if (data.getRealm() == null || data.getRealm().getMajorTier() < MIN_MAJOR_TIER) {
            player.method_7353(class_2561.method_43470(
                    "You must reach Foundation Establishment to control a flying sword."), true);
            return;
        }

        // Flying swords need a bound, Treasure-grade sword.
        int slot = findFlightSwordSlot(player);
        if (slot < 0) {
            player.method_7353(class_2561.method_43470(
                    "You need a Treasure-grade bound sword you can channel to send one flying."), true);
            return;
        }
        // Every refusal comes before anything is spent. Qi is paid before the sword leaves the
        // hotbar, so a refused launch costs nothing.
        double cost = CultivationManager.getMaxQiOf(data) * DEPLOY_QI_FRACTION;
        if (data.getQi() < cost) {
            player.method_7353(class_2561.method_43470("Not enough Qi to launch your sword."), true);
            return;
        }
        data.setQi(data.getQi() - cost);
        CultivationManager.markDirtyAndSync(player);

        // Take the chosen sword from the hotbar; the blade may add bonus swords on top of the
        // formation size.
        class_1661 inv = player.method_31548();
        class_1799 blade = inv.method_5438(slot);
        // The slot is emptied. The blade itself goes to the lead sword below, and the other swords
        // get copies.
        inv.method_5447(slot, class_1799.field_8037);
        int count = formationCount(player) + SpiritArtifact.bonusFlyingSwords(blade);

        int element = elementOf(data);
        class_1309 target = raytrace(world, player, TARGET_RANGE);
        // Swords spawn 1.5 blocks ahead of the eyes along the look direction.
        class_243 base = player.method_33571().method_1019(player.method_5828(1f).method_1021(1.5));
        Set<Integer> ids = ConcurrentHashMap.newKeySet();
        // Phases are spread evenly round a circle. For example, 3 swords get 0, 2π/3 and 4π/3.
        for (int i = 0; i < count; i++) {
            FlyingSwordEntity s = spawnSword(world, player, element, base,
                    (i / (double) count) * Math.PI * 2.0);
            // The lead sword carries the actual bound blade; the rest only display a copy of it.
            if (i == 0) s.setBorrowed(blade, slot);
            else s.setDisplayStack(blade.method_7972());
            if (target != null) s.setTargetId(target.method_5628());
            world.method_8649(s);
            ids.add(s.method_5628());
        }
        // This replaces any earlier set for this player.
        ACTIVE.put(player.method_5667(), ids);
        ServerPlayNetworking.send(player, new FlyingSwordStatePayload(true));
        world.method_8396(null, player.method_24515(), class_3417.field_15001.comp_349(), class_3419.field_15248, 0.8f, 1.6f);
        String msg = count > 1
                ? "七星剑诀! A formation of " + count + " swords takes flight."
                : target != null
                ? "御剑! Your sword locks onto its mark."
                : "御剑! Your sword takes flight, guarding you.";
        player.method_7353(class_2561.method_43470(msg), true);
    }

    private static FlyingSwordEntity spawnSword(class_3218 world, class_3222 p, int element,
                                                class_243 pos, double phase) {
        FlyingSwordEntity s = new FlyingSwordEntity(ModEntities.FLYING_SWORD, world);
        s.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        s.setOwnerUuid(p.method_5667());
        s.setElement(element);
        s.setMode(FlyingSwordEntity.MODE_HOMING);
        s.setPhase(phase);
        return s;
    }

    /**
     * Formation size from the equipped Gilded Edge Scripture layer: layer 1 \u2192 3 swords,
     * 6 \u2192 5, 9 \u2192 7; otherwise 1.
     */
    private static int formationCount(class_3222 p) {
        // Layers between thresholds round down: 2–5 give 3 swords, 7–8 give 5, and 0 or below
        // gives 1.
        int tier = TechniqueManager.equippedLayer(p, Technique.GILDED_EDGE_SCRIPTURE.id);
        if (tier >= 9) return 7;
        if (tier >= 6) return 5;
        if (tier >= 1) return 3;
        return 1;
    }

    private static void cycle(class_3222 player) {
        List<FlyingSwordEntity> live = liveCombat(player);
        if (live.isEmpty()) return;
        // Modes: 0 = homing, 1 = orbit, 2 = anchor.
        int next = switch (live.get(0).getMode()) {
            case FlyingSwordEntity.MODE_HOMING -> FlyingSwordEntity.MODE_ORBIT;
            case FlyingSwordEntity.MODE_ORBIT -> FlyingSwordEntity.MODE_ANCHOR;
            default -> FlyingSwordEntity.MODE_HOMING;
        };
        String label;
        class_1309 target = null;
        class_243 anchor = null;
        if (next == FlyingSwordEntity.MODE_HOMING) {
            target = raytrace(player.method_51469(), player, TARGET_RANGE);
            label = target != null ? "Homing — locked onto a new mark." : "Homing — no target in sight.";
        } else if (next == FlyingSwordEntity.MODE_ANCHOR) {
            anchor = player.method_33571().method_1019(player.method_5828(1f).method_1021(8.0));
            label = "Anchor — the swords hold the point you marked.";
        } else {
            label = "Orbit — the swords guard you.";
        }
        for (FlyingSwordEntity s : live) {
            s.setMode(next);
            if (next == FlyingSwordEntity.MODE_HOMING) s.setTargetId(target != null ? target.method_5628() : -1);
            if (next == FlyingSwordEntity.MODE_ANCHOR) s.setAnchorPos(anchor);
        }
        player.method_7353(class_2561.method_43470(label), true);
        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_14606.comp_349(),
                class_3419.field_15248, 0.5f, 1.8f);
    }

    /** Live combat swords the player has out, pruning ids of swords that are gone or dead. */
    private static List<FlyingSwordEntity> liveCombat(class_3222 player) {
        // Swords that are gone or dead are pruned from the set first, so the returned list and the
        // tracked ids agree.
        List<FlyingSwordEntity> out = new ArrayList<>();
        Set<Integer> set = ACTIVE.get(player.method_5667());
        if (set == null) return out;
        class_3218 world = player.method_51469();
        set.removeIf(id -> {
            class_1297 e = world.method_8469(id);
            return !(e instanceof FlyingSwordEntity s && s.method_5805());
        });
        for (Integer id : set) {
            if (world.method_8469(id) instanceof FlyingSwordEntity s) out.add(s);
        }
        // Removing the empty entry keeps ACTIVE free of players with no swords out.
        if (set.isEmpty()) ACTIVE.remove(player.method_5667());
        return out;
    }

    // ----- Sword-flight: ride a bound sword -----

    /** True if this player is currently riding a flying sword. */
    public static boolean isSwordFlying(class_3222 player) {
        // Stale mounts are cleared here as they are found, so callers need no separate cleanup
        // when the sword vanishes.
        Integer id = MOUNTS.get(player.method_5667());
        if (id == null) return false;
        class_1297 e = player.method_51469().method_8469(id);
        if (e instanceof FlyingSwordEntity s && s.method_5805()) return true;
        MOUNTS.remove(player.method_5667()); // stale (sword gone) — clean up
        return false;
    }

    /**
     * Toggles sword-flight. Mounting needs the ability to fly (or a realm with flight) and a
     * Treasure-grade bound sword you can channel, which becomes the mount.
     */
    private static void toggleSwordFlight(class_3222 player) {
        // A press while mounted dismounts, and none of the mount checks below run.
        if (isSwordFlying(player)) { endSwordFlight(player); return; }

        CultivationData data = CultivationManager.get(player);
        // Either an existing flight permission or a realm whose flight speed is above zero allows
        // riding.
        boolean canFly = player.method_31549().field_7478 // already allowed to fly
                || CultivationProgression.getFlightSpeed(data.getRealm(), data.getSubstage()) > 0.0f;
        if (!canFly) {
            player.method_7353(class_2561.method_43470(
                    "Your cultivation cannot yet ride a sword in flight."), true);
            return;
        }
        int slot = findFlightSwordSlot(player);
        if (slot < 0) {
            player.method_7353(class_2561.method_43470(
                    "You need a Treasure-grade bound sword you can channel to ride."), true);
            return;
        }

        class_3218 world = player.method_51469();
        class_1661 inv = player.method_31548();
        class_1799 blade = inv.method_5438(slot);
        inv.method_5447(slot, class_1799.field_8037);             // consume the mount sword

        FlyingSwordEntity sword = new FlyingSwordEntity(ModEntities.FLYING_SWORD, world);
        // The mount is placed 0.35 blocks below the player's position, under their feet.
        class_243 under = player.method_19538().method_1031(0, -0.35, 0);
        sword.method_5814(under.field_1352, under.field_1351, under.field_1350);
        sword.setOwnerUuid(player.method_5667());
        sword.setElement(elementOf(data));
        // Mode 4 marks the mount; combat swords start at mode 0.
        sword.setMode(FlyingSwordEntity.MODE_MOUNT);
        // The mount carries the actual blade, as in the combat deploy.
        sword.setBorrowed(blade, slot);
        world.method_8649(sword);
        // Only one mount per player is tracked. This point is reached only when the player is not
        // already flying.
        MOUNTS.put(player.method_5667(), sword.method_5628());

        // If the player may fly but isn't flying yet, start flying right away.
        if (player.method_31549().field_7478 && !player.method_31549().field_7479) {
            player.method_31549().field_7479 = true;
            player.method_7355();
        }
        world.method_8396(null, player.method_24515(), class_3417.field_14717.comp_349(), class_3419.field_15248, 0.7f, 1.2f);
        player.method_7353(class_2561.method_43470(
                "御剑飞行! You step onto your sword and soar — flight quickened."), true);
    }

    /** Ends sword-flight, recalling the mount sword. */
    public static void endSwordFlight(class_3222 player) {
        // The mount link is dropped before the recall, so the player reads as not flying even if
        // the sword entity is already gone.
        Integer id = MOUNTS.remove(player.method_5667());
        if (id == null) return;
        if (player.method_51469().method_8469(id) instanceof FlyingSwordEntity s) {
            s.recall();
        }
    }

    /**
     * Adds a sword to its owner's active set, telling the player that swords are out when it is
     * the first one. Idempotent — safe to call repeatedly.
     */
    public static void ensureTracked(UUID owner, int entityId, class_3222 player) {
        if (owner == null) return;
        // Only the first sword added to an empty set sends the swords-out state. Later adds, and
        // re-adds of a known id, send nothing.
        Set<Integer> set = ACTIVE.computeIfAbsent(owner, k -> ConcurrentHashMap.newKeySet());
        boolean wasEmpty = set.isEmpty();
        if (set.add(entityId) && wasEmpty && player != null) {
            ServerPlayNetworking.send(player, new FlyingSwordStatePayload(true));
        }
    }

    /** Called when a sword leaves the world. Drops it from the active set (telling the owner when
     *  the last one is gone) and clears any mount link to it. */
    public static void onSwordRemoved(UUID owner, int entityId, MinecraftServer server) {
        boolean lastCombat = false;
        Set<Integer> set = ACTIVE.get(owner);
        // The set is removed only when this removal emptied it; removing an untracked id changes
        // nothing.
        if (set != null && set.remove(entityId) && set.isEmpty()) {
            ACTIVE.remove(owner);
            lastCombat = true;
        }
        // The two-argument remove clears the mount only if it points at this sword, so an older
        // sword's removal cannot end a newer ride.
        MOUNTS.remove(owner, entityId);
        // The swords-away state is sent only when this removal emptied the combat set, and only if
        // the owner is online.
        if (lastCombat && server != null) {
            class_3222 p = server.method_3760().method_14602(owner);
            if (p != null) ServerPlayNetworking.send(p, new FlyingSwordStatePayload(false));
        }
    }

    private static int elementOf(CultivationData data) {
        CultivationRoots.Element dom = CultivationRoots.dominant(data.getRootStrengths());
        // No dominant root gives element 0, the same value as the first element's ordinal.
        return dom == null ? 0 : dom.ordinal();
    }

    /**
     * The first hotbar slot, other than the selected one, holding a bound, flight-capable sword
     * the player can channel at their realm; -1 if there is none.
     */
    private static int findFlightSwordSlot(class_3222 player) {
        CultivationData data = CultivationManager.get(player);
        // With no realm the tier is 0, so only swords channelable at tier 0 qualify.
        int tier = data.getRealm() == null ? 0 : data.getRealm().getMajorTier();
        class_1661 inv = player.method_31548();
        // Only hotbar slots 0–8 are searched, lowest first.
        for (int i = 0; i < 9; i++) {
            if (i == inv.field_7545) continue;                 // not the held slot
            class_1799 st = inv.method_5438(i);
            if (st.method_7909() instanceof class_1829
                    && SpiritArtifact.isBound(st)
                    && SpiritArtifact.grade(st).canFly()
                    && SpiritArtifact.canChannel(st, tier)) return i;
        }
        return -1;
    }

    private static class_1309 raytrace(class_3218 world, class_3222 player, double range) {
        class_243 eye = player.method_33571();
        // The direction is normalised, so the projection below is a distance in blocks.
        class_243 dir = player.method_5828(1f).method_1029();
        double radius = 0.7;
        // A coarse box covers the whole ray, widened by the radius; the exact test follows.
        class_238 scan = new class_238(eye, eye.method_1019(dir.method_1021(range))).method_1014(radius);
        class_1309 best = null;
        double bestAlong = Double.MAX_VALUE;
        for (class_1297 e : world.method_8333(player, scan, x -> FlyingSwordTargeting.isValidHomingTarget(player, x))) {
            class_243 c = e.method_19538().method_1031(0, e.method_17682() * 0.5, 0);
            // This projects the entity's mid-height centre onto the ray. Centres behind the eye or
            // past the range are rejected.
            double along = c.method_1020(eye).method_1026(dir);
            if (along < 0 || along > range) continue;
            class_243 closest = eye.method_1019(dir.method_1021(along));
            // A hit needs the centre within 0.7 plus half the entity's width of the ray; a
            // 0.6-wide entity gives 1.0 blocks. Among hits, the nearest along the ray wins, not
            // the one closest to the line.
            if (c.method_1022(closest) <= radius + e.method_17681() * 0.5 && along < bestAlong) {
                bestAlong = along; best = (class_1309) e;
            }
        }
        return best;
    }
}
