package peltavex.immortality.weapon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationRoots;
import peltavex.immortality.network.SwordArrayStatePayload;
import peltavex.immortality.registry.ModEntities;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_1829;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side sword-array manager.
 *
 * <p>A player can bind the spirit swords they have claimed (认主) into a single orbiting
 * <b>sword array</b>. The number that may be bound is capped by their cultivation realm plus
 * any Sword-Domain bonus. Once bound, the swords leave the inventory and circle the player as
 * {@link FlyingSwordEntity array members}; they can then be launched at a marked target or in
 * free flight, or driven by an idle role or a grand formation.</p>
 *
 * <p>State is in-memory only; the array is dispersed (swords recalled) on a full toggle.
 * The carried item of each bound sword is handed over via {@link FlyingSwordEntity#setBorrowed}.</p>
 */
public final class SwordArrayManager {

    public static final int MODE_FREE = 0;
    public static final int MODE_TARGET = 1;

    /** Autonomous combat role for idle swords. */
    public static final int ROLE_ORBIT = 0;   // circle the player
    public static final int ROLE_ATTACK = 1;  // hunt nearby hostiles
    public static final int ROLE_GUARD = 2;   // deflect incoming projectiles

    /** Grand sword formations (阵法). */
    public enum Formation {
        NONE("None"),
        THOUSAND_SWORD("Thousand Sword"),
        GUARD_WALL("Guard Wall"),
        EXECUTION("Execution"),
        MULTI_LAYER("Multi-Layer");
        public final String display;
        Formation(String d) { this.display = d; }
    }

    /**
     * At 20 ticks per second this allows up to five launches a second.
     */
    private static final int LAUNCH_INTERVAL = 4;   // ticks between launches during firing
    private static final double TARGET_RANGE = 28.0;
    private static final double ATTACK_SEEK_RANGE = 18.0; // attack-role auto-hunt reach
    private static final double GUARD_RADIUS = 6.0;  // projectile-deflection reach

    // owner uuid → ordered list of bound array-member entity ids (slot = index)
    private static final Map<UUID, List<Integer>> ARRAYS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> MODE = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> TARGET = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> FIRING = new ConcurrentHashMap<>();
    // the idle autonomous role, the formation, and the launch cursor
    private static final Map<UUID, Integer> ROLE = new ConcurrentHashMap<>();
    private static final Map<UUID, Formation> FORMATION = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> CURSOR = new ConcurrentHashMap<>();

    private SwordArrayManager() {}

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(SwordArrayManager::tick);
    }

    /** Whether {@code stack} is a sword the player has claimed (以剑认主). */
    private static boolean isClaimedBy(class_1799 stack, class_3222 player) {
        return SpiritArtifact.isBound(stack) && SpiritArtifact.canWield(stack, player.method_5667());
    }

    /**
     * With no sword held, dismiss the whole array (or hint when there is none). With a claimed
     * sword held, bind one of it into the array if the cultivation cap allows.
     */
    public static void toggle(class_3222 player) {
        class_1799 held = player.method_6047();
        // Any non-sword in the main hand, including an empty hand, means dismiss rather than bind.
        if (!(held.method_7909() instanceof class_1829)) {
            // No blade held → dismiss the whole array in one move.
            if (aliveCount(player) > 0) dismiss(player);
            else player.method_7353(class_2561.method_43470("Hold a sword and press to bind it into your sword array.")
                    .method_27692(class_124.field_1080), true);
            return;
        }
        if (!isClaimedBy(held, player)) {
            player.method_7353(class_2561.method_43470("Only a sword you've claimed (认主) can join your array.")
                    .method_27692(class_124.field_1061), true);
            return;
        }
        int max = maxSwords(player);
        if (max <= 0) {
            player.method_7353(class_2561.method_43470("Your cultivation cannot yet command a sword array.")
                    .method_27692(class_124.field_1061), true);
            return;
        }
        int alive = aliveCount(player);
        if (alive >= max) {
            player.method_7353(class_2561.method_43470("Your sword array is full (" + alive + "/" + max + ").")
                    .method_27692(class_124.field_1080), true);
            return;
        }
        // Bind one claimed held blade into the array.
        class_1799 one = held.method_46651(1);
        held.method_7934(1);
        bindOne(player, one, alive);
        // Reports alive+1 because bindOne adds exactly one member.
        sendState(player, alive + 1);
        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_14606.comp_349(),
                class_3419.field_15248, 0.6f, 1.6f);
        player.method_7353(class_2561.method_43470("Sword bound into your array (" + (alive + 1) + "/" + max + ").")
                .method_27692(class_124.field_1075), true);
    }

    /**
     * Quick-equip: sweep the whole inventory and bind every claimed sword it can, until the
     * cultivation-capped array is full — the mass counterpart to the single-blade {@link #toggle}.
     */
    public static void quickEquipAll(class_3222 player) {
        int max = maxSwords(player);
        if (max <= 0) {
            player.method_7353(class_2561.method_43470("Your cultivation cannot yet command a sword array.")
                    .method_27692(class_124.field_1061), true);
            return;
        }
        int alive = aliveCount(player);
        if (alive >= max) {
            player.method_7353(class_2561.method_43470("Your sword array is already full (" + alive + "/" + max + ").")
                    .method_27692(class_124.field_1080), true);
            return;
        }
        class_1661 inv = player.method_31548();
        int added = 0;
        // Both loops stop at the cap. A stack may be only partly consumed, and later slots are
        // never reached.
        for (int i = 0; i < inv.method_5439() && alive < max; i++) {
            class_1799 st = inv.method_5438(i);
            if (!(st.method_7909() instanceof class_1829) || !isClaimedBy(st, player)) continue;
            while (st.method_7947() > 0 && alive < max) {
                class_1799 one = st.method_46651(1);
                st.method_7934(1);
                bindOne(player, one, alive);
                alive++;
                added++;
            }
        }
        // Nothing was consumed, so no state update or sound is sent.
        if (added == 0) {
            player.method_7353(class_2561.method_43470("No claimed swords in your inventory to equip.")
                    .method_27692(class_124.field_1080), true);
            return;
        }
        sendState(player, alive);
        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_14717.comp_349(),
                class_3419.field_15248, 0.7f, 1.4f);
        player.method_7353(class_2561.method_43470("Bound " + added + " sword" + (added == 1 ? "" : "s")
                + " into your array (" + alive + "/" + max + ").").method_27692(class_124.field_1075), true);
    }

    /**
     * Bind a single already-detached claimed sword into the array.
     * Returns whether it was accepted (non-empty, claimed, and within the cap).
     */
    public static boolean equipStack(class_3222 player, class_1799 one) {
        // Every rejection returns before touching the stack, so on false the caller still holds
        // it.
        if (one.method_7960()) return false;
        if (!isClaimedBy(one, player)) return false;
        int max = maxSwords(player);
        if (max <= 0) return false;
        int alive = aliveCount(player);
        if (alive >= max) return false;
        bindOne(player, one, alive);
        sendState(player, alive + 1);
        return true;
    }

    /** Spawn one bound array-member sword carrying {@code one} at owner-eye level. */
    private static void bindOne(class_3222 player, class_1799 one, int slot) {
        class_3218 world = player.method_51469();
        CultivationData data = CultivationManager.get(player);
        FlyingSwordEntity sword = new FlyingSwordEntity(ModEntities.FLYING_SWORD, world);
        class_243 eye = player.method_33571();
        sword.method_5814(eye.field_1352, eye.field_1351, eye.field_1350);
        sword.setOwnerUuid(player.method_5667());
        sword.setElement(elementOf(data));
        // The detached one-item stack becomes the entity's carried item, and its grade later sets
        // the launch range.
        sword.setBorrowed(one, -1);
        sword.setArrayMember(true);
        // The initial slot and array size assume this blade becomes the last member. For example,
        // slot 2 means 3 blades. The tick re-packs slots every tick anyway.
        sword.setArraySlot(slot, slot + 1);
        // Mode 5 is the dormant state. Every launch path only picks blades in this mode.
        sword.setMode(FlyingSwordEntity.MODE_ARRAY); // dormant array member
        world.method_8649(sword);
        // The id is appended, so its list index equals the slot passed in only when the list was
        // pruned first. Callers pass aliveCount or a count derived from it.
        ARRAYS.computeIfAbsent(player.method_5667(), k -> new ArrayList<>()).add(sword.method_5628());
    }

    /** Release the array: recall every member and drop state. */
    private static void dismiss(class_3222 player) {
        // State is removed before the blades are recalled. Any later onArraySwordRemoved for these
        // ids finds no list and returns early.
        List<Integer> arr = ARRAYS.remove(player.method_5667());
        MODE.remove(player.method_5667());
        TARGET.remove(player.method_5667());
        FIRING.remove(player.method_5667());
        ROLE.remove(player.method_5667());
        FORMATION.remove(player.method_5667());
        CURSOR.remove(player.method_5667());
        if (arr != null) {
            class_3218 world = player.method_51469();
            for (int id : arr) {
                if (world.method_8469(id) instanceof FlyingSwordEntity s) {
                    // Membership is cleared first so the recalled blade no longer acts as an array
                    // member.
                    s.setArrayMember(false);
                    s.recall();
                }
            }
        }
        sendState(player, 0);
        player.method_7353(class_2561.method_43470("Your sword array disperses — the blades return to hand.")
                .method_27692(class_124.field_1080), true);
    }

    /**
     * 御剑认敌: if the player is gazing at a valid foe, mark it as the array's single target and
     * switch to target mode; otherwise, if a mark is set, release it back to free flight.
     * Does nothing when no array is up.
     */
    public static void toggleTarget(class_3222 player) {
        // Marking requires at least one live blade. A tap otherwise gives no feedback.
        if (aliveCount(player) == 0) return; // no swords → a tap does nothing
        class_1309 look = raytrace(player);
        if (look != null) {
            MODE.put(player.method_5667(), MODE_TARGET);
            TARGET.put(player.method_5667(), look.method_5628());
            player.method_7353(class_2561.method_43470("Target Mode — marked " + look.method_5477().getString() + ".")
                    .method_27692(class_124.field_1061), true);
        } else if (MODE.getOrDefault(player.method_5667(), MODE_FREE) == MODE_TARGET) {
            MODE.put(player.method_5667(), MODE_FREE);
            TARGET.remove(player.method_5667());
            player.method_7353(class_2561.method_43470("Mark released — Free Flight.")
                    .method_27692(class_124.field_1075), true);
        } else {
            player.method_7353(class_2561.method_43470("Look at a foe to mark it.").method_27692(class_124.field_1080), true);
        }
    }

    /** Cycle the idle blades' autonomous role. */
    public static void cycleRole(class_3222 player) {
        if (aliveCount(player) == 0) return;
        // Cycles orbit, attack, guard, then back to orbit.
        int next = (ROLE.getOrDefault(player.method_5667(), ROLE_ORBIT) + 1) % 3;
        ROLE.put(player.method_5667(), next);
        String label = switch (next) {
            case ROLE_ATTACK -> "Attack — your blades hunt nearby foes on their own.";
            case ROLE_GUARD -> "Guard — your blades bat away incoming projectiles.";
            default -> "Orbit — your blades guard you in a halo.";
        };
        player.method_7353(class_2561.method_43470("Sword role: " + label).method_27692(class_124.field_1075), true);
        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_14606.comp_349(),
                class_3419.field_15248, 0.4f, 1.9f);
    }

    /** Begin/stop the 万剑归宗 holding-fire launcher. */
    public static void setFiring(class_3222 player, boolean active) {
        if (active) {
            FIRING.put(player.method_5667(), true);
            // The first press fires at once instead of waiting for an interval tick. With no
            // array, launchOne returns on the empty list.
            launchOne(player, liveArray(player)); // an immediate launch on press, then a steady stream
        } else {
            FIRING.remove(player.method_5667());
        }
    }

    private static void tick(MinecraftServer server) {
        if (ARRAYS.isEmpty()) return;
        long now = server.method_3780();
        // Iterates a snapshot of the owners, because cleanup removes entries from ARRAYS during
        // this pass.
        for (UUID id : new ArrayList<>(ARRAYS.keySet())) {
            class_3222 player = server.method_3760().method_14602(id);
            // While the owner is offline their blades and settings are kept, and nothing drives
            // the array.
            if (player == null) continue; // owner offline: leave state untouched
            List<FlyingSwordEntity> live = liveArray(player);
            // An owner whose blades are all gone gets all state cleared and a zero count sent.
            if (live.isEmpty()) { cleanup(player); continue; }
            // keep slots tight (0..n-1) so the orbit formation has no holes
            for (int i = 0; i < live.size(); i++) live.get(i).setArraySlot(i, live.size());
            // while target-marking, spawn a few particles above the mark so the lock reads visually
            if (MODE.getOrDefault(id, MODE_FREE) == MODE_TARGET && now % 4 == 0) {
                class_1309 t = target(player);
                if (t != null) player.method_51469().method_14199(class_2398.field_11209,
                        t.method_23317(), t.method_23318() + t.method_17682() + 0.45, t.method_23321(), 2, 0.05, 0.05, 0.05, 0.0);
            }
            // the holding-fire launcher overrides roles and formations while firing
            boolean firing = FIRING.getOrDefault(id, false);
            // While firing, launches happen only on interval ticks. On the other ticks nothing
            // runs, so roles and formations are fully suspended, not just overridden.
            if (firing && now % LAUNCH_INTERVAL == 0) {
                launchOne(player, live);
                continue;
            }
            if (!firing) {
                Formation f = FORMATION.getOrDefault(id, Formation.NONE);
                if (f == Formation.NONE) applyRole(player, live, now);
                else applyFormation(player, live, now, f);
            }
        }
    }

    /**
     * Sets the player's active sword formation; the members follow it from the next server tick.
     * An out-of-range index clamps, and {@link Formation#NONE} hands the blades back to their role.
     */
    public static void setFormation(class_3222 player, int ordinal) {
        Formation[] all = Formation.values();
        // Out-of-range ordinals clamp to the ends, so -1 selects NONE and 9 selects MULTI_LAYER.
        Formation f = all[Math.max(0, Math.min(all.length - 1, ordinal))];
        FORMATION.put(player.method_5667(), f);
        player.method_7353(class_2561.method_43470("Sword formation: " + f.display).method_27692(class_124.field_1075), true);
        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_14806.comp_349(),
                class_3419.field_15248, 0.5f, 1.5f);
    }

    /** Active formation ordinal for this player (0 = none). */
    public static int formationOrdinal(class_3222 player) {
        return FORMATION.getOrDefault(player.method_5667(), Formation.NONE).ordinal();
    }

    // --- grand formations (阵法) ---

    /** Drive the array for an active formation (other than {@link Formation#NONE}). */
    private static void applyFormation(class_3222 player, List<FlyingSwordEntity> live, long now, Formation f) {
        switch (f) {
            case THOUSAND_SWORD -> {
                if (now % LAUNCH_INTERVAL == 0) launchOne(player, live); // steady barrage, the orbit reloads
            }
            case GUARD_WALL -> {
                for (FlyingSwordEntity s : live) s.recallFromAttack();
                // Deflection runs every other tick, while every blade is held home.
                if (now % 2 == 0) guardSweep(player);                    // tight, fast deflection ring
            }
            case EXECUTION -> {
                // send one dormant blade at the marked foe whenever none is already hunting (mode 7)
                class_1309 foe = target(player);
                boolean someoneStalking = false;
                // Mode 7 marks a blade already stalking the target. While one exists, no new blade
                // is sent.
                for (FlyingSwordEntity s : live) if (s.getMode() == FlyingSwordEntity.MODE_TARGET_ORBIT) { someoneStalking = true; break; }
                if (foe != null && !someoneStalking) {
                    for (FlyingSwordEntity s : live) {
                        if (s.getMode() == FlyingSwordEntity.MODE_ARRAY) {
                            s.launch(player.method_5828(1.0F), rangeForGrade(s.getCarried()), foe.method_5628());
                            break; // only one blade at a time
                        }
                    }
                }
                // Every blade except an active stalker is pulled home, which includes blades from
                // an earlier role or volley.
                for (FlyingSwordEntity s : live) if (s.getMode() != FlyingSwordEntity.MODE_TARGET_ORBIT) s.recallFromAttack();
            }
            case MULTI_LAYER -> {
                // first half hunts the nearest foe, the rest stay in orbit; projectiles are deflected.
                int half = Math.max(1, live.size() / 2);
                class_1309 foe = nearestFoe(player, ATTACK_SEEK_RANGE);
                for (int i = 0; i < live.size(); i++) {
                    FlyingSwordEntity s = live.get(i);
                    if (i < half) {
                        // Hunters that are already out, or any tick off the interval, leave that
                        // blade untouched.
                        if (foe != null && s.getMode() == FlyingSwordEntity.MODE_ARRAY && now % LAUNCH_INTERVAL == 0) {
                            s.launch(player.method_5828(1.0F), rangeForGrade(s.getCarried()), foe.method_5628());
                        }
                    } else {
                        s.recallFromAttack();
                    }
                }
                if (now % 2 == 0) guardSweep(player);
            }
            // Only reached for NONE, which tick already routes to applyRole.
            default -> applyRole(player, live, now); // NONE → passive role
        }
    }

    /**
     * Drive the array by its idle role when no formation is active: attack launches one dormant
     * blade at the nearest foe, guard recalls the blades and deflects projectiles, orbit recalls.
     */
    private static void applyRole(class_3222 player, List<FlyingSwordEntity> live, long now) {
        int role = ROLE.getOrDefault(player.method_5667(), ROLE_ORBIT);
        switch (role) {
            case ROLE_ATTACK -> {
                // Off-interval ticks return without recalling, so chasers keep hunting between
                // launches.
                if (now % LAUNCH_INTERVAL != 0) return;
                class_1309 foe = nearestFoe(player, ATTACK_SEEK_RANGE);
                if (foe == null) {
                    // nothing to hunt → make sure the blades are back home in formation
                    for (FlyingSwordEntity s : live) s.recallFromAttack();
                    return;
                }
                for (FlyingSwordEntity s : live) {
                    if (s.getMode() == FlyingSwordEntity.MODE_ARRAY) {
                        s.launch(player.method_5828(1.0F), rangeForGrade(s.getCarried()), foe.method_5628());
                        // Only one dormant blade launches per interval even when several are idle.
                        break; // one hunter per launch interval
                    }
                }
            }
            case ROLE_GUARD -> {
                // pull any autonomous chaser home, then deflect anything closing on the ward.
                for (FlyingSwordEntity s : live) s.recallFromAttack();
                if (now % 2 == 0) guardSweep(player);
            }
            default -> { // ROLE_ORBIT
                for (FlyingSwordEntity s : live) s.recallFromAttack();
            }
        }
    }

    // --- combat-role helpers ---

    /** Shoot down projectiles near the player and harvest a little sword qi for it. */
    private static void guardSweep(class_3222 player) {
        class_3218 world = player.method_51469();
        double radius = GUARD_RADIUS;
        // a Guarding inscription on any blade widens the ward
        for (FlyingSwordEntity s : liveArray(player)) {
            // A Guarding inscription on any one member raises the ward radius for the whole array
            // from 6 to 10.
            if (SpiritArtifact.hasInscription(s.getCarried(), SwordInscription.GUARDING)) { radius = 10.0; break; }
        }
        class_238 box = player.method_5829().method_1014(radius);
        boolean any = false;
        for (class_1297 e : world.method_8333(player, box, x -> x instanceof class_1676)) {
            class_1676 proj = (class_1676) e;
            class_1297 po = proj.method_24921();
            // A projectile whose owner is the player is skipped, so the player's own shots pass
            // the ward.
            if (po != null && po.method_5667().equals(player.method_5667())) continue; // ignore the player's own shots
            proj.method_31472(); // swat it out of the sky
            any = true;
            world.method_14199(class_2398.field_11205, proj.method_23317(), proj.method_23318(), proj.method_23321(), 6, 0.1, 0.1, 0.1, 0.1);
        }
        if (any) {
            // Qi is granted once per sweeping tick, however many projectiles were removed.
            SwordQiPool.add(player, 1.0); // a small qi harvest per deflecting tick
            world.method_8396(null, player.method_24515(), class_3417.field_15213, class_3419.field_15248, 0.4f, 1.8f);
        }
    }

    /** The nearest valid foe within {@code range} of the player, or null. */
    private static class_1309 nearestFoe(class_3222 player, double range) {
        class_3218 world = player.method_51469();
        class_238 box = player.method_5829().method_1014(range);
        class_1309 best = null;
        // Starting at range squared rejects entities in the corners of the cubic search box that
        // lie beyond the true radius. For example, at 18 blocks the limit is 324.
        double bestSq = range * range;
        for (class_1297 e : world.method_8333(player, box, x -> FlyingSwordTargeting.isAutoFoe(player, x))) {
            double d = e.method_5858(player);
            if (d < bestSq) { bestSq = d; best = (class_1309) e; }
        }
        return best;
    }

    /**
     * Free-flight volley: every dormant array member flies forward along the player's gaze.
     * Members already out are left alone.
     */
    public static void launchAllForward(class_3222 player) {
        List<FlyingSwordEntity> live = liveArray(player);
        if (live.isEmpty()) return;
        var dir = player.method_5828(1.0F);
        boolean any = false;
        for (FlyingSwordEntity s : live) {
            if (s.getMode() == FlyingSwordEntity.MODE_ARRAY) {
                s.launch(dir, rangeForGrade(s.getCarried()), -1);
                any = true;
            }
        }
        if (any) {
            player.method_51469().method_8396(null, player.method_24515(), class_3417.field_15001.comp_349(),
                    class_3419.field_15248, 0.9f, 1.2f);
        }
    }

    /**
     * Send one dormant member toward the current target / aim. Rotates a cursor across the
     * array each launch so successive shots come from successive blades.
     */
    private static void launchOne(class_3222 player, List<FlyingSwordEntity> live) {
        int n = live.size();
        if (n == 0) return;
        // The cursor is reduced modulo the current size because it was stored against an earlier,
        // possibly larger array. For example, cursor 4 with 3 live blades starts at index 1.
        int start = CURSOR.getOrDefault(player.method_5667(), 0) % n;
        FlyingSwordEntity available = null;
        for (int k = 0; k < n; k++) {
            int idx = (start + k) % n;
            if (live.get(idx).getMode() == FlyingSwordEntity.MODE_ARRAY) {
                available = live.get(idx);
                // The cursor moves past the blade just launched, so the next search begins with
                // its neighbour.
                CURSOR.put(player.method_5667(), (idx + 1) % n);
                break;
            }
        }
        if (available == null) return; // every blade is already out
        var dir = player.method_5828(1.0F);
        int mode = MODE.getOrDefault(player.method_5667(), MODE_FREE);
        int targetId = -1;
        // In target mode without a valid mark, targetId stays -1 and the blade flies along the
        // gaze.
        if (mode == MODE_TARGET) {
            class_1309 t = target(player);
            if (t != null) targetId = t.method_5628();
        }
        double range = rangeForGrade(available.getCarried());
        available.launch(dir, range, targetId);
        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_15001.comp_349(),
                class_3419.field_15248, 0.5f, 1.7f);
    }

    /**
     * A bound member entity is gone. Drop it from tracking so the cap stays honest; if that
     * empties the array, clear all of the owner's state.
     */
    public static void onArraySwordRemoved(UUID owner, int entityId, MinecraftServer server) {
        List<Integer> arr = ARRAYS.get(owner);
        if (arr == null) return;
        // Boxing to Integer makes this remove by value. List.remove(int) would treat the entity id
        // as an index and drop the wrong slot or throw.
        arr.remove(Integer.valueOf(entityId));
        // Without a server the id is still dropped, but an emptied list stays in ARRAYS. The next
        // tick finds no live members and clears the owner's state.
        if (server == null) return;
        class_3222 player = server.method_3760().method_14602(owner);
        if (arr.isEmpty()) {
            ARRAYS.remove(owner);
            MODE.remove(owner);
            TARGET.remove(owner);
            FIRING.remove(owner);
            ROLE.remove(owner);
            FORMATION.remove(owner);
            CURSOR.remove(owner);
            if (player != null) sendState(player, 0);
        } else if (player != null) {
            sendState(player, arr.size());
        }
    }

    // ---------------- helpers ----------------

    /** Concurrent sword ceiling for the player's realm, plus Sword-Domain bonus capacity, capped at 50. */
    private static int maxSwords(class_3222 player) {
        CultivationData data = CultivationManager.get(player);
        // A missing realm counts as tier 0, which allows no array.
        int base = switch (data.getRealm() == null ? 0 : data.getRealm().getMajorTier()) {
            case 0 -> 0; case 1 -> 1; case 2 -> 3; case 3 -> 6; case 4 -> 12;
            case 5 -> 24; case 6 -> 36; case 7 -> 44; default -> 50;
        };
        // Sword-Domain bonus only adds to a realm that already allows swords, and the total never
        // exceeds 50. For example, tier 3 gives 6, plus a bonus of 4 gives 10. Tier 8 or higher
        // stays 50.
        return base <= 0 ? 0 : Math.min(50, base + SwordDomainManager.bonusCapacity(player));
    }

    private static double rangeForGrade(class_1799 stack) {
        return switch (SpiritArtifact.grade(stack)) {
            case SPIRIT -> 20.0;
            case TREASURE -> 40.0;
            case IMMORTAL -> 60.0;
            default -> 10.0;
        };
    }

    /** Live array members, first pruning any entity that has despawned/died out of the list. */
    private static List<FlyingSwordEntity> liveArray(class_3222 player) {
        List<FlyingSwordEntity> out = new ArrayList<>();
        List<Integer> arr = ARRAYS.get(player.method_5667());
        if (arr == null) return out;
        class_3218 world = player.method_51469();
        // This prunes the tracked id list in place, so every caller of liveArray or aliveCount
        // also drops dead or missing members from ARRAYS.
        arr.removeIf(id -> {
            class_1297 e = world.method_8469(id);
            return !(e instanceof FlyingSwordEntity s && s.method_5805());
        });
        for (int id : arr) {
            if (world.method_8469(id) instanceof FlyingSwordEntity s) out.add(s);
        }
        return out;
    }

    private static int aliveCount(class_3222 player) {
        return liveArray(player).size();
    }

    /** Clear all of the player's array state once no member is left. */
    private static void cleanup(class_3222 player) {
        ARRAYS.remove(player.method_5667());
        MODE.remove(player.method_5667());
        TARGET.remove(player.method_5667());
        FIRING.remove(player.method_5667());
        ROLE.remove(player.method_5667());
        FORMATION.remove(player.method_5667());
        CURSOR.remove(player.method_5667());
        sendState(player, 0);
    }

    private static class_1309 target(class_3222 player) {
        Integer id = TARGET.get(player.method_5667());
        if (id == null) return null;
        class_1297 e = player.method_51469().method_8469(id);
        // The mark is re-validated on every read. A dead or no-longer-valid mark yields null, but
        // its TARGET entry stays until released or cleaned up.
        return (e instanceof class_1309 le && le.method_5805()
                && FlyingSwordTargeting.isValidHomingTarget(player, le)) ? le : null;
    }

    private static void sendState(class_3222 player, int count) {
        // The client only receives the member count, so every change to ARRAYS must be followed by
        // a send.
        ServerPlayNetworking.send(player, new SwordArrayStatePayload(count));
    }

    private static int elementOf(CultivationData data) {
        CultivationRoots.Element dom = CultivationRoots.dominant(data.getRootStrengths());
        // An absent dominant element maps to 0.
        return dom == null ? 0 : dom.ordinal();
    }

    /** Closest valid homing target whose hitbox intersects a ray cast along the player's look. */
    private static class_1309 raytrace(class_3222 player) {
        class_243 eye = player.method_33571();
        // Normalised so the dot products below measure distance in blocks.
        class_243 dir = player.method_5828(1.0F).method_1029();
        double radius = 0.8;
        // The broad-phase box spans from the eye to TARGET_RANGE along the gaze, inflated by the
        // ray radius. The exact cylinder test follows below.
        class_238 scan = new class_238(eye, eye.method_1019(dir.method_1021(TARGET_RANGE))).method_1014(radius);
        class_1309 best = null;
        double bestAlong = Double.MAX_VALUE;
        for (class_1297 e : player.method_51469().method_8333(player, scan,
                x -> FlyingSwordTargeting.isValidHomingTarget(player, x))) {
            class_243 center = e.method_19538().method_1031(0, e.method_17682() * 0.5, 0);
            // This is the distance along the look ray to the point nearest the entity's centre. It
            // only holds because dir was normalised.
            double along = center.method_1020(eye).method_1026(dir);
            if (along < 0 || along > TARGET_RANGE) continue;
            // The perpendicular miss distance is allowed the ray radius plus half the entity's
            // width. For example, a 0.6-wide mob passes at up to 1.1 blocks off the ray.
            if (center.method_1022(eye.method_1019(dir.method_1021(along))) > radius + e.method_17681() * 0.5) continue;
            if (along < bestAlong) { bestAlong = along; best = (class_1309) e; }
        }
        return best;
    }
}
