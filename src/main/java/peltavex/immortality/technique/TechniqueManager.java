/*
 * Runs the server side of a technique system whose state lives in each player's CultivationData.
 * init registers tick, join, disconnect and death callbacks. The public learn, equip, unequip,
 * equipSkill, unequipSkill and useActive methods each validate a request, change the
 * TechniqueState, mark the cultivation data dirty and send the player a TechniqueSync snapshot. On
 * every server tick, tickPlayer grows mastery for equipped techniques, counts down cooldowns,
 * rewrites four attribute modifiers and may fire a low-health passive. Casting spends qi, starts a
 * cooldown and routes to element handler classes or to local ability methods chosen by technique
 * path and index, while the ALLOW_DEATH callback can spend qi to cancel a player's death.
 */
package peltavex.immortality.technique;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationProgression;
import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.cultivation.CultivationRoots;
import peltavex.immortality.cultivation.CultivationSubstage;
import peltavex.immortality.network.TechniquePayloads;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1282;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2392;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4081;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Drives the Techniques system server-side:
 * <ul>
 *   <li>Assigns a Path of the player's dominant root on first reveal.</li>
 *   <li>Increments per-technique mastery over time for equipped techniques.</li>
 *   <li>Manages cooldowns and dispatches active abilities.</li>
 *   <li>Applies attribute modifiers (HP, armor, attack, knockback) from equipped techniques.</li>
 *   <li>Penalises cult-art swapping with an XP drop and a mastery loss.</li>
 *   <li>Synchronises state to the owning client.</li>
 * </ul>
 */
public final class TechniqueManager {

    private TechniqueManager() {}

    /**
     * Fixed identifiers for the four attribute modifiers. upsertModifier looks each one up by its
     * id on every tick, so reusing the same id replaces the previous bonus instead of stacking a
     * new one.
     */
    private static final class_2960 MOD_HP_ID       = id("technique_max_hp");
    private static final class_2960 MOD_ARMOR_ID    = id("technique_armor");
    private static final class_2960 MOD_ATTACK_ID   = id("technique_attack");
    private static final class_2960 MOD_KB_ID       = id("technique_knockback");

    /** Multiplier applied to every Technique active's qi cost across the whole mod. */
    public static final double QI_COST_SCALE = 0.125;

    /**
     * Cadence of the periodic sync in tickPlayer, measured against the player's field_6012
     * counter. Only players with at least one defined technique equipped get this timed sync.
     */
    private static final int SYNC_INTERVAL_TICKS    = 40;
    // Per-real-minute mastery gain; scales with the major realm tier.
    private static final double BASE_MASTERY_PER_MINUTE  = 0.5;
    private static final double MASTERY_PER_TIER         = 0.2;
    /**
     * Applied in tickPlayer while data.isMeditating() is true. The quarter-rate slowdown near the
     * mastery cap multiplies on top of it.
     */
    private static final double MEDITATION_MASTERY_MULTIPLIER = 3.0;

    /** Cooldown for reactive passives. */
    private static final int PASSIVE_PROC_COOLDOWN = 6_000; // 5 min
    /** Fraction of max qi consumed to proc a death passive. */
    private static final double DEATH_PASSIVE_QI_FRACTION = 0.30;
    /** Qi consumed by Nine-Life Overgrowth. */
    private static final double NINE_LIFE_QI_COST = 500.0;

    /**
     * Holds the last CORE art per player UUID and is used only to detect art swaps. It is held in
     * memory, filled by grantPathIfPossible or by the first CORE equip, and cleared on disconnect.
     * After a rejoin, the next CORE equip only records the art and applies no penalty.
     */
    private static final Map<UUID, class_2960> LAST_CULT_ART = new HashMap<>();

    /**
     * Registration order: ReactiveBuffs.init first, then the tick handler, the join and disconnect
     * handlers, and finally the death gate.
     */
    public static void init() {
        ReactiveBuffs.init();
        ServerTickEvents.END_SERVER_TICK.register(TechniqueManager::onServerTick);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            // Pruning runs before the path grant, so knowsAnyPath sees only ids that still have a
            // definition. The sync that follows carries the cleaned state.
            pruneStaleTechniques(player);
            grantPathIfPossible(player);
            sendSync(player);
        });
        // Removing the entry keeps the map from growing with departed players and resets swap
        // detection for their next session.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
            LAST_CULT_ART.remove(handler.method_32311().method_5667()));
        // onAllowDeath returns false to keep a player alive when a death passive fires, and true
        // to let the death proceed.
        ServerLivingEntityEvents.ALLOW_DEATH.register(TechniqueManager::onAllowDeath);
    }

    // ------------------------------------------------------------------
    // Tick loop
    // ------------------------------------------------------------------

    private static void onServerTick(MinecraftServer server) {
        // Per-player work runs first. After it, the global timers for temporary blocks, timed
        // modifiers, timed entities and visual effects advance once per server tick, however many
        // players are online.
        for (class_3222 p : server.method_3760().method_14571()) {
            tickPlayer(p);
        }
        AbilityUtil.tickTempBlocks(server);
        AbilityUtil.tickTimedModifiers(server);
        AbilityUtil.tickTimedEntities(server);
        Vfx.tick(server);
    }

    /**
     * Per-tick pipeline for one player, in this order: late path grant, mastery growth, cooldown
     * countdown, attribute refresh, low-health passive, skill-slot resize, then the periodic sync.
     */
    private static void tickPlayer(class_3222 player) {
        CultivationData data = CultivationManager.get(player);
        TechniqueState state = data.getTechniqueState();
        // Retried on every tick while roots are awakened and no Path is known. grantPathIfPossible
        // itself waits until all reveal rerolls are used up.
        if (data.isRootsAwakened() && !knowsAnyPath(state)) {
            grantPathIfPossible(player);
        }

        // Mastery accumulation for every equipped technique.
        double tier = Math.max(1, data.getRealm().getMajorTier());
        // Per-real-minute mastery converted to a per-tick rate (1200 ticks per minute).
        double perMinute = BASE_MASTERY_PER_MINUTE + MASTERY_PER_TIER * tier;
        // Example: major tier 3 gives 0.5 + 0.2 × 3 = 1.1 per minute, so 1.1 / 1200 ≈ 0.000917 per
        // tick, or ≈ 0.00275 while meditating. A tier of 0 is raised to 1 by the Math.max above,
        // which gives 0.7 per minute.
        double perTick = perMinute / 1200.0
            * (data.isMeditating() ? MEDITATION_MASTERY_MULTIPLIER : 1.0);
        // Progress units combine realm and substage. They are compared against each definition's
        // minProgressUnits to set the mastery cap.
        int playerUnits = Technique.progressUnits(data.getRealm(), data.getSubstage());
        // Set only when a slot holds a technique with a definition; the timed sync at the end
        // depends on it.
        boolean anyEquipped = false;
        for (Technique.Category cat : Technique.Category.values()) {
            for (class_2960 eq : state.equipped(cat)) {
                // Null entries are padding added by equip or grantPathIfPossible. Ids with no
                // definition are skipped as well.
                if (eq == null) continue;
                Technique.Definition def = Technique.get(eq);
                if (def == null) continue;
                anyEquipped = true;
                // Mastery cap grows by one per progress unit above the technique's minimum, up to 9.
                int cap = Math.max(0, Math.min(9, playerUnits - def.minProgressUnits() + 1));
                // Example: 5 player units and a minimum of 3 give a cap of 5 − 3 + 1 = 3. 14 units
                // and a minimum of 2 give 13, which is clamped to 9. Below the technique's minimum
                // the cap is 0 or less, and mastery does not grow.
                if (cap <= 0) continue;
                double current = state.getMastery(eq);
                // Full rate until within one layer of the cap, quarter rate after, none at the cap.
                if (current + 1.0 < cap) {
                    // Example with cap 3: mastery 1.5 grows at the full rate because 2.5 < 3,
                    // mastery 2.4 grows at a quarter of the rate, and 3.0 or more does not grow.
                    state.addMastery(eq, perTick);
                } else if (current < cap) {
                    state.addMastery(eq, perTick * 0.25);
                }
            }
        }

        // Runs before tickNineLifeOvergrowth, which reads the cooldown through passiveReady.
        state.tickCooldowns();
        // Recomputed from the equipped set on every tick, so equip and unequip changes reach the
        // attributes within one tick without separate bookkeeping.
        applyAttributeBonuses(player, state);
        tickNineLifeOvergrowth(player, data, state);

        // Resize skill slots if realm has progressed.
        int skillSlotsNow = Technique.skillSlots(data.getRealm());
        // Compared against the realm's allowance on every tick. A size mismatch in either
        // direction is handed to resizeSkillSlots.
        if (state.skillSlots().size() != skillSlotsNow) {
            state.resizeSkillSlots(skillSlotsNow);
        }

        // Players with nothing equipped get no periodic sync here; their state is sent by the
        // action methods and on join.
        if (anyEquipped && player.field_6012 % SYNC_INTERVAL_TICKS == 0) sendSync(player);
    }

    // ------------------------------------------------------------------
    // Learn / equip
    // ------------------------------------------------------------------

    public static void learn(class_3222 player, class_2960 id) {
        // Learning checks, in order: the definition exists, the technique is not already known,
        // the player has enough progress units, and the root strength is high enough when the
        // definition carries a rootGate. Any failure sends a message and leaves the state
        // untouched.
        Technique.Definition def = Technique.get(id);
        if (def == null) {
            player.method_7353(class_2561.method_43470("That technique does not exist."), true);
            return;
        }
        TechniqueState state = stateOf(player);
        CultivationData data = CultivationManager.get(player);
        if (state.known().contains(id)) {
            player.method_7353(class_2561.method_43470("You already know " + def.displayName + "."), true);
            return;
        }
        int playerUnits = Technique.progressUnits(data.getRealm(), data.getSubstage());
        if (playerUnits < def.minProgressUnits()) {
            player.method_7353(class_2561.method_43470("Your realm is too low to grasp this technique."), true);
            return;
        }
        // A definition without a rootGate skips the root check entirely.
        if (def.rootGate != null) {
            int strength = data.getRootStrength(def.rootGate.rootIndex());
            if (strength < def.rootGate.minStrength()) {
                player.method_7353(class_2561.method_43470("Your roots are unsuited to this technique."), true);
                return;
            }
        }
        // Only adds to the known set; nothing is equipped here.
        state.known().add(id);
        player.method_7353(class_2561.method_43470("You have learned " + def.displayName + "."), false);
        player.method_51469().method_8396(null, player.method_24515(),
            class_3417.field_15119, class_3419.field_15248, 0.8f, 1.4f);
        // Every successful change in this class ends with this pair: markDirtyAndSync handles the
        // cultivation data, and sendSync sends the technique snapshot.
        CultivationManager.markDirtyAndSync(player);
        sendSync(player);
    }

    public static void equip(class_3222 player,
                             class_2960 id,
                             Technique.Category category,
                             int slotIndex) {
        // An unknown id, or a category that differs from the definition's, returns without any
        // message.
        Technique.Definition def = Technique.get(id);
        if (def == null || def.category != category) return;
        TechniqueState state = stateOf(player);
        CultivationData data = CultivationManager.get(player);
        if (!state.known().contains(id)) {
            player.method_7353(class_2561.method_43470("You have not learned that technique."), true);
            return;
        }
        // The slot count depends only on the realm, so slotIndex must fall in 0..slots−1. With 2
        // slots, index 2 is refused.
        int slots = Technique.categorySlots(data.getRealm(), category);
        if (slots <= 0 || slotIndex < 0 || slotIndex >= slots) {
            player.method_7353(class_2561.method_43470("You have no slot for that yet."), true);
            return;
        }
        // The realm and root gates are checked again at equip time, independently of learn.
        int playerUnits = Technique.progressUnits(data.getRealm(), data.getSubstage());
        if (playerUnits < def.minProgressUnits()) {
            player.method_7353(class_2561.method_43470("Your realm is too low to use this technique."), true);
            return;
        }
        if (def.rootGate != null) {
            int strength = data.getRootStrength(def.rootGate.rootIndex());
            if (strength < def.rootGate.minStrength()) {
                player.method_7353(class_2561.method_43470("Your roots reject the technique."), true);
                return;
            }
        }

        // The stored list can be shorter than the current slot count. It is padded with nulls so
        // that get and set at slotIndex below stay in range.
        List<class_2960> equipped = state.equipped(category);
        while (equipped.size() < slots) equipped.add(null);
        // Disallow duplicate equips across slots in the same category.
        for (int i = 0; i < equipped.size(); i++) {
            // The target slot itself is skipped, so re-equipping a technique into the slot it
            // already occupies passes this check.
            if (i == slotIndex) continue;
            if (id.equals(equipped.get(i))) {
                player.method_7353(class_2561.method_43470("Already equipped in another slot."), true);
                return;
            }
        }

        // The swap penalty decides from LAST_CULT_ART rather than from this previous occupant of
        // the slot.
        class_2960 displaced = equipped.get(slotIndex);
        equipped.set(slotIndex, id);

        // Cult Art swap penalty: any time the player switches CORE cult arts (any slot)
        if (category == Technique.Category.CORE) {
            // Runs after the slot is set, so the new art is in place even when the penalty
            // applies.
            applyCultArtSwapPenaltyIfNeeded(player, state, data, id, displaced);
        }

        player.method_7353(class_2561.method_43470("Equipped " + def.displayName + "."), true);
        CultivationManager.markDirtyAndSync(player);
        sendSync(player);
    }

    public static void unequip(class_3222 player, Technique.Category category, int slotIndex) {
        // Out-of-range indexes return silently. An already empty slot still triggers a save and a
        // sync.
        TechniqueState state = stateOf(player);
        List<class_2960> equipped = state.equipped(category);
        if (slotIndex < 0 || slotIndex >= equipped.size()) return;
        // set returns the previous occupant, so skill bindings are cleared only when something was
        // actually removed.
        class_2960 removed = equipped.set(slotIndex, null);
        if (removed != null) {
            // Drop any active skills referencing this technique — they cannot fire if not equipped.
            state.clearSkillsReferencing(removed);
            player.method_7353(class_2561.method_43470("Unequipped."), true);
        }
        CultivationManager.markDirtyAndSync(player);
        sendSync(player);
    }

    // ------------------------------------------------------------------
    // Skill Slots — bind active abilities
    // ------------------------------------------------------------------

    public static void equipSkill(class_3222 player,
                                  int slotIndex,
                                  class_2960 techniqueId,
                                  int activeIndex) {
        // Checks run in this order: the slot is within the realm's skill allowance, the parent
        // technique is equipped in some category, the definition and its active spec exist, the
        // major tier reaches the spec's unlockTier, and no other slot holds the same SkillRef.
        TechniqueState state = stateOf(player);
        CultivationData data = CultivationManager.get(player);
        int maxSlots = Technique.skillSlots(data.getRealm());
        if (slotIndex < 0 || slotIndex >= maxSlots) {
            player.method_7353(class_2561.method_43470("That skill slot is locked."), true);
            return;
        }
        // Parent technique must be equipped.
        if (!state.isEquipped(techniqueId)) {
            player.method_7353(class_2561.method_43470("Equip the parent technique first."), true);
            return;
        }
        Technique.Definition def = Technique.get(techniqueId);
        // Returns without a message when the definition is missing, even though isEquipped has
        // already passed.
        if (def == null) return;
        Technique.ActiveSpec spec = def.activeAt(activeIndex);
        if (spec == null) {
            player.method_7353(class_2561.method_43470("That skill does not exist."), true);
            return;
        }
        // Skill itself can require a higher tier (Active.unlockTier).
        int playerTier = data.getRealm().getMajorTier();
        // This gate uses the realm's major tier only, unlike the unit-based gate that techniques
        // use.
        if (playerTier < spec.unlockTier()) {
            player.method_7353(class_2561.method_43470("Reach " + Technique.tierName(spec.unlockTier())
                + " to fit this skill."), true);
            return;
        }
        // SkillRef equality drives both this duplicate check and the slotted checks in useActive
        // and passiveReady.
        TechniqueState.SkillRef ref = new TechniqueState.SkillRef(techniqueId, activeIndex);
        // Reject same skill in multiple slots.
        for (int i = 0; i < state.skillSlots().size(); i++) {
            if (i == slotIndex) continue;
            TechniqueState.SkillRef other = state.skillSlots().get(i);
            if (other != null && other.equals(ref)) {
                player.method_7353(class_2561.method_43470("Already slotted elsewhere."), true);
                return;
            }
        }
        // Grows the slot list to at least slotIndex + 1 when the stored list is shorter than the
        // realm allowance. This call never asks for a smaller size.
        state.resizeSkillSlots(Math.max(state.skillSlots().size(), slotIndex + 1));
        state.setSkillSlot(slotIndex, ref);
        player.method_7353(class_2561.method_43470("Slotted skill: " + spec.displayName() + "."), true);
        CultivationManager.markDirtyAndSync(player);
        sendSync(player);
    }

    public static void unequipSkill(class_3222 player, int slotIndex) {
        // Clears a single binding and leaves the parent technique equipped. Out-of-range indexes
        // return silently.
        TechniqueState state = stateOf(player);
        if (slotIndex < 0 || slotIndex >= state.skillSlots().size()) return;
        state.setSkillSlot(slotIndex, null);
        player.method_7353(class_2561.method_43470("Skill slot cleared."), true);
        CultivationManager.markDirtyAndSync(player);
        sendSync(player);
    }

    /** Returns the layer of the given technique if it is equipped in any category, otherwise 0. */
    public static int equippedLayer(class_3222 player, class_2960 techniqueId) {
        // Only equipment counts: a known but unequipped technique yields 0 whatever getLayer would
        // return.
        TechniqueState state = stateOf(player);
        for (Technique.Category c : Technique.Category.values()) {
            if (state.equipped(c).contains(techniqueId)) {
                return state.getLayer(techniqueId);
            }
        }
        return 0;
    }

    // ------------------------------------------------------------------
    // Active ability use
    // ------------------------------------------------------------------

    public static void useActive(class_3222 player,
                                 class_2960 techniqueId,
                                 int activeIndex) {
        // Checks in order: definition, active spec, parent equipped, binding in a skill slot,
        // major tier, cooldown, qi. Qi and the cooldown are spent only after every check passes.
        Technique.Definition def = Technique.get(techniqueId);
        if (def == null) return;
        Technique.ActiveSpec active = def.activeAt(activeIndex);
        if (active == null) return;
        TechniqueState state = stateOf(player);
        if (!state.isEquipped(techniqueId)) {
            player.method_7353(class_2561.method_43470("That technique is not equipped."), true);
            return;
        }
        // Skill must be slotted into a Skill Slot to be cast.
        TechniqueState.SkillRef ref = new TechniqueState.SkillRef(techniqueId, activeIndex);
        boolean slotted = false;
        for (TechniqueState.SkillRef r : state.skillSlots()) {
            // The same ref must sit in at least one skill slot; which slot it is does not matter.
            if (r != null && r.equals(ref)) { slotted = true; break; }
        }
        if (!slotted) {
            player.method_7353(class_2561.method_43470("This skill is not in any Skill Slot."), true);
            return;
        }
        CultivationData data = CultivationManager.get(player);
        int playerTier = data.getRealm().getMajorTier();
        if (playerTier < active.unlockTier()) {
            player.method_7353(class_2561.method_43470("This ability awakens at "
                + Technique.tierName(active.unlockTier()) + "."), true);
            return;
        }
        // A running cooldown rejects the request silently, so repeated requests during a cooldown
        // get no reply.
        if (state.getCooldown(techniqueId, activeIndex) > 0) return;
        double maxQi = CultivationManager.getMaxQiOf(data);
        // Cost is a fraction of max qi, scaled by QI_COST_SCALE.
        double cost = maxQi * active.qiCostFraction() * QI_COST_SCALE;
        // Example: max qi 1000 and a qiCostFraction of 0.2 cost 1000 × 0.2 × 0.125 = 25 qi. Qi
        // exactly equal to the cost is enough.
        if (data.getQi() < cost) {
            player.method_7353(class_2561.method_43470("Not enough qi."), true);
            return;
        }
        data.setQi(data.getQi() - cost);
        // Qi and the cooldown are spent before dispatch. An ability that then finds no target, or
        // a path and index with no handler, still uses up both.
        state.setCooldown(techniqueId, activeIndex, active.cooldownTicks());
        // Passes the technique's current layer to the handler.
        dispatchActive(player, def, activeIndex, state.getLayer(techniqueId));
        CultivationManager.markDirtyAndSync(player);
        sendSync(player);
    }

    // ------------------------------------------------------------------
    // Stat multipliers — multiplied across all equipped techs at their current layer.
    // ------------------------------------------------------------------

    public static double cultivationSpeedMultiplier(class_3222 player) {
        // Each equipped technique adds a factor of 1 + its bonus at its layer, and the factors
        // multiply. Example: bonuses 0.2 and 0.1 give 1.2 × 1.1 = 1.32, not 1.3. With nothing
        // equipped the result is 1.0. The three methods below follow the same pattern for other
        // stats.
        double m = 1.0;
        for (EquippedWithLayer pair : equippedWithLayers(player)) m *= (1.0 + pair.def.xpRateAt(pair.layer));
        return m;
    }

    public static double qiCapMultiplier(class_3222 player) {
        double m = 1.0;
        for (EquippedWithLayer pair : equippedWithLayers(player)) m *= (1.0 + pair.def.qiCapAt(pair.layer));
        return m;
    }

    public static double senseRadiusMultiplier(class_3222 player) {
        double m = 1.0;
        for (EquippedWithLayer pair : equippedWithLayers(player)) m *= (1.0 + pair.def.senseRadiusAt(pair.layer));
        return m;
    }

    public static double flightSpeedMultiplier(class_3222 player) {
        double m = 1.0;
        for (EquippedWithLayer pair : equippedWithLayers(player)) m *= (1.0 + pair.def.flightSpeedAt(pair.layer));
        return m;
    }

    /**
     * Pairs a definition with the layer read from the state, so the stat methods need not reach
     * back into TechniqueState.
     */
    private record EquippedWithLayer(Technique.Definition def, int layer) {}

    // ------------------------------------------------------------------
    // Internal
    // ------------------------------------------------------------------

    private static void applyAttributeBonuses(class_3222 player, TechniqueState state) {
        // Unlike the multiplier methods, these bonuses add linearly across techniques, giving one
        // total per attribute.
        double hp = 0, armor = 0, attack = 0, kb = 0;
        for (EquippedWithLayer pair : equippedWithLayers(player)) {
            hp     += pair.def.maxHpAt(pair.layer);
            armor  += pair.def.armorAt(pair.layer);
            attack += pair.def.attackDamageAt(pair.layer);
            kb     += pair.def.knockbackAt(pair.layer);
        }
        // Each attribute gets a single modifier under its fixed id. Three of them use one
        // operation constant and the attack modifier uses another.
        upsertModifier(player, class_5134.field_23716, MOD_HP_ID,     hp,
            class_1322.class_1323.field_6328);
        upsertModifier(player, class_5134.field_23724, MOD_ARMOR_ID,  armor,
            class_1322.class_1323.field_6328);
        upsertModifier(player, class_5134.field_23721, MOD_ATTACK_ID, attack,
            class_1322.class_1323.field_6330);
        upsertModifier(player, class_5134.field_23718, MOD_KB_ID, kb,
            class_1322.class_1323.field_6328);
    }

    private static void upsertModifier(class_3222 player,
                                       class_6880<class_1320> attribute,
                                       class_2960 modId, double value,
                                       class_1322.class_1323 operation) {
        // Keeps one modifier per id on the attribute: removes it when the value is effectively
        // zero, leaves it alone when the value and operation already match, and otherwise removes
        // and re-adds it. Skipping the unchanged case means the per-tick call from
        // applyAttributeBonuses usually changes nothing.
        class_1324 inst = player.method_5996(attribute);
        // A missing attribute instance makes the whole call a no-op.
        if (inst == null) return;
        class_1322 existing = inst.method_6199(modId);
        // Values under 1e-9 in magnitude count as zero, so a technique set whose bonuses sum to
        // nothing removes the modifier instead of storing a zero entry.
        if (Math.abs(value) < 1e-9) {
            if (existing != null) inst.method_6200(modId);
            return;
        }
        // The comparison is exact, so any change in the summed value, however small, triggers a
        // replacement.
        if (existing != null && existing.comp_2449() == value && existing.comp_2450() == operation) {
            return;
        }
        // Removing before adding keeps a single entry under modId.
        if (existing != null) inst.method_6200(modId);
        inst.method_26837(new class_1322(modId, value, operation));
    }

    // ------------------------------------------------------------------
    // Cult Art swap penalty
    // ------------------------------------------------------------------

    private static void applyCultArtSwapPenaltyIfNeeded(class_3222 player,
                                                        TechniqueState state,
                                                        CultivationData data,
                                                        class_2960 newId,
                                                        class_2960 displaced) {
        // When no art is recorded, the new art is only stored. Equipping the art already recorded
        // costs nothing. Otherwise the penalty applies and the record moves to the new art.
        class_2960 prev = LAST_CULT_ART.get(player.method_5667());
        if (prev == null) {
            LAST_CULT_ART.put(player.method_5667(), newId);
            return;
        }
        if (prev.equals(newId)) return;
        // Re-base xp at the major realm representative's stage minimum.
        CultivationRealm realm = data.getRealm();
        // The xp floor is the minimum xp of the realm's major representative at substage NONE. If
        // that is 0 or less, the minimum for the current realm and substage is used instead.
        double minXpAtRealm = CultivationProgression.getStageMinXp(
            realm.getMajorRealmRepresentative(), CultivationSubstage.NONE);
        // Example: with a floor of 1200, xp 1500 drops to 1200 while xp 900 stays at 900, so the
        // penalty can only lower xp.
        if (minXpAtRealm <= 0) minXpAtRealm = CultivationProgression
            .getStageMinXp(realm, data.getSubstage());
        // Drop any current xp above the floor.
        data.setXp(Math.min(data.getXp(), minXpAtRealm));

        // Mastery in the previous art is lost.
        state.setMastery(prev, 0.0);

        // Mastery was zeroed for the recorded previous art, which need not be the technique just
        // pushed out of the slot. The record now moves to the new art.
        LAST_CULT_ART.put(player.method_5667(), newId);
        player.method_7353(class_2561.method_43470("Replacing your cultivation art scatters your qi. "
            + "Mastery in the old art is lost."), false);
        player.method_51469().method_8396(null, player.method_24515(),
            class_3417.field_15222, class_3419.field_15248, 1.0f, 0.7f);
    }

    // ------------------------------------------------------------------
    // Path / bloodline gating
    // ------------------------------------------------------------------

    /**
     * Removes any known technique that no longer has a definition. Cleans up equipped slots,
     * mastery and active skill bindings so the player is not left with dangling references.
     */
    private static void pruneStaleTechniques(class_3222 player) {
        // Stale ids are collected first and removed afterwards, so known() is not modified while
        // it is being iterated.
        TechniqueState state = stateOf(player);
        List<class_2960> stale = new ArrayList<>();
        for (class_2960 known : state.known()) {
            if (Technique.get(known) == null) stale.add(known);
        }
        // With nothing stale, the method returns before any message or save.
        if (stale.isEmpty()) return;
        for (class_2960 old : stale) {
            state.known().remove(old);
            state.setMastery(old, 0);
            state.clearSkillsReferencing(old);
            for (Technique.Category cat : Technique.Category.values()) {
                List<class_2960> eq = state.equipped(cat);
                // Slots are nulled in place rather than removed, so other techniques keep their
                // slot indexes.
                for (int i = 0; i < eq.size(); i++) if (old.equals(eq.get(i))) eq.set(i, null);
            }
        }
        // Only markDirtyAndSync runs here; the join handler sends the technique snapshot straight
        // afterwards.
        player.method_7353(class_2561.method_43470("The old arts have faded from the world — your dao must be walked anew."), false);
        CultivationManager.markDirtyAndSync(player);
    }

    /** True if the player already knows a Path technique. */
    private static boolean knowsAnyPath(TechniqueState state) {
        // Looks up each known id's definition and asks Technique.isPath about it; the first match
        // ends the scan.
        for (class_2960 known : state.known()) {
            if (Technique.isPath(Technique.get(known))) return true;
        }
        return false;
    }

    private static void grantPathIfPossible(class_3222 player) {
        TechniqueState state = stateOf(player);
        CultivationData data = CultivationManager.get(player);
        // Requires awakened roots, no reveal rerolls left, no known Path, a dominant root element
        // and a Path available for that element. Once a Path is known, knowsAnyPath stops any
        // further grant.
        if (!data.isRootsAwakened()) return;
        // Defer while root reveal rerolls remain.
        if (data.getRevealRerollsRemaining() > 0) return;
        if (knowsAnyPath(state)) return;
        // A null dominant element skips the grant, and tickPlayer retries on the next tick.
        CultivationRoots.Element dom = CultivationRoots.dominant(data.getRootStrengths());
        if (dom == null) return;
        // A fresh Random is seeded with a long drawn through method_8409().method_43055() of the
        // player's world.
        Technique.Definition def = Technique.randomPathForRoot(dom,
            new Random(player.method_51469().method_8409().method_43055()));
        if (def == null) return;
        state.known().add(def.id);
        // Auto-equip into slot 0 of its category if empty.
        int slots = Technique.categorySlots(data.getRealm(), def.category);
        // When the category has no slot yet at this realm, the Path is only added to known and
        // must be equipped later.
        if (slots > 0) {
            List<class_2960> list = state.equipped(def.category);
            while (list.size() < slots) list.add(null);
            // The auto-equip and the LAST_CULT_ART record happen only when slot 0 is empty. The
            // record is stored whatever the Path's category is, and the next CORE equip of a
            // different id is compared against it.
            if (list.get(0) == null) {
                list.set(0, def.id);
                LAST_CULT_ART.put(player.method_5667(), def.id);
            }
        }
        player.method_7353(class_2561.method_43470("Your " + dom.getDisplayName() + " root stirs — destiny assigns you the path of "
            + def.displayName + "."), false);
        player.method_51469().method_8396(null, player.method_24515(),
            class_3417.field_15119, class_3419.field_15248, 1.0f, 0.9f);
        CultivationManager.markDirtyAndSync(player);
        sendSync(player);
    }

    // ------------------------------------------------------------------
    // Active dispatch
    // ------------------------------------------------------------------

    private static void dispatchActive(class_3222 player, Technique.Definition def,
                                       int activeIdx, int layer) {
        class_3218 world = player.method_51469();
        String path = def.id.method_12832();
        // Element handlers are tried in a fixed order, and the first one that returns true ends
        // the dispatch.
        if (WoodPathAbilities.dispatch(world, player, path, activeIdx, layer)) return;
        if (FirePathAbilities.dispatch(world, player, path, activeIdx, layer)) return;
        if (WaterPathAbilities.dispatch(world, player, path, activeIdx, layer)) return;
        if (EarthPathAbilities.dispatch(world, player, path, activeIdx, layer)) return;
        if (MetalPathAbilities.dispatch(world, player, path, activeIdx, layer)) return;
        // The key is the definition id's path, then '/', then the index. For example,
        // 'imperial_beast_command/1' runs doCarapaceShield. Keys that match nothing do nothing.
        switch (path + "/" + activeIdx) {
            case "great_development_scripture/0" -> doDivineThreadPierce(world, player, layer);
            case "great_development_scripture/1" -> doThousandMindSplit(world, player, layer);
            case "great_development_scripture/2" -> doSovereignSoulPressure(world, player, layer);
            case "imperial_beast_command/0" -> doSwarmRelease(world, player, layer);
            case "imperial_beast_command/1" -> doCarapaceShield(world, player, layer);
            case "imperial_beast_command/2" -> doDevouringStorm(world, player, layer);
            default -> { }
        }
    }

    // ------------------------------------------------------------------
    // Reactive passives — proc from the tick loop or inside the ALLOW_DEATH callback.
    // ------------------------------------------------------------------

    /**
     * Returns true if the passive at {@code activeIdx} is usable right now: parent technique
     * equipped, spec exists and fits the realm tier, bound to a skill slot, and off cooldown.
     */
    private static boolean passiveReady(class_3222 player, TechniqueState state,
                                        Technique.Definition def, int activeIdx) {
        // Mirrors useActive's gates except the qi check, which each caller makes with its own
        // cost. A passive must still be bound to a skill slot before it can fire.
        if (def == null) return false;
        if (!state.isEquipped(def.id)) return false;
        Technique.ActiveSpec spec = def.activeAt(activeIdx);
        if (spec == null) return false;
        CultivationData data = CultivationManager.get(player);
        if (data.getRealm().getMajorTier() < spec.unlockTier()) return false;
        TechniqueState.SkillRef ref = new TechniqueState.SkillRef(def.id, activeIdx);
        boolean slotted = false;
        for (TechniqueState.SkillRef r : state.skillSlots()) {
            if (r != null && r.equals(ref)) { slotted = true; break; }
        }
        if (!slotted) return false;
        // A cooldown of exactly 0 counts as ready.
        return state.getCooldown(def.id, activeIdx) <= 0;
    }

    /**
     * Nine-Life Overgrowth — Azure Sword #6. When HP drops below 3 hearts and the passive
     * is ready, auto-cast the passive's effect bundle.
     */
    private static void tickNineLifeOvergrowth(class_3222 player, CultivationData data,
                                               TechniqueState state) {
        // Runs on every tick for every player, so the cooldown and the qi check are what stop it
        // from firing again. It is also skipped while method_29504() is true.
        if (player.method_6032() >= 6f) return;
        if (player.method_29504()) return;
        Technique.Definition def = Technique.AZURE_SWORD_ART;
        if (!passiveReady(player, state, def, 6)) return;
        // A fixed 500 qi, scaled by neither QI_COST_SCALE nor max qi; with 499 qi the passive
        // cannot fire.
        if (data.getQi() < NINE_LIFE_QI_COST) return;

        // Cast bundle: fixed qi cost and proc cooldown.
        data.setQi(data.getQi() - NINE_LIFE_QI_COST);
        // Cooldown index 6 matches the index passiveReady checked above.
        state.setCooldown(def.id, 6, PASSIVE_PROC_COOLDOWN);
        // Three effects with fixed durations and amplifiers; the technique's layer plays no part
        // in them.
        player.method_6092(new class_1293(class_1294.field_5907, 200, 2, true, true, true));
        player.method_6092(new class_1293(class_1294.field_5898, 400, 2, true, true, true));
        player.method_6092(new class_1293(class_1294.field_5924, 200, 1, true, true, true));
        class_3218 world = player.method_51469();
        // Thorn-to-willow helix rising around the player.
        Vfx.risingHelix(world, Vfx.fade(Vfx.THORN, Vfx.WILLOW, 1.2f),
            player::method_19538, 0.8, 2.4, 40);
        // Leaf-dust dome around the player.
        Vfx.holdDome(world, Vfx.dust(Vfx.LEAF, 0.9f),
            player::method_19538, 1.6, 8, 80);
        // Green ring expanding from the feet.
        Vfx.expandingRing(world, Vfx.dust(Vfx.WILLOW, 1.1f),
            player.method_19538().method_1031(0, 0.2, 0), 0.4, 4.0, 12, 22);
        world.method_14199(class_2398.field_11211, player.method_23317(), player.method_23323(0.6), player.method_23321(), 50, 0.6, 1.0, 0.6, 0.1);
        world.method_8396(null, player.method_24515(), class_3417.field_28558, class_3419.field_15248, 1.4f, 0.6f);
        player.method_7353(class_2561.method_43470("Nine-Life Overgrowth — the wood refuses to let you fall."), false);
        // Both qi and the cooldown changed, so both sync calls run.
        CultivationManager.markDirtyAndSync(player);
        sendSync(player);
    }

    private static boolean onAllowDeath(class_1309 entity, class_1282 source, float amount) {
        // Entities that are not players always die normally.
        if (!(entity instanceof class_3222 player)) return true;
        TechniqueState state = stateOf(player);
        CultivationData data = CultivationManager.get(player);
        double maxQi = CultivationManager.getMaxQiOf(data);
        // All three passives share one cost: 30% of max qi, for example 300 out of 1000. It is
        // checked before any passive, so with less qi none of them fires, even one that is ready.
        double cost = maxQi * DEATH_PASSIVE_QI_FRACTION;
        if (data.getQi() < cost) return true; // not enough qi; let death happen

        class_3218 world = player.method_51469();

        // Priority 1 — Heart of the Dying Star (Crimson Asura Eclipse #6).
        Technique.Definition star = Technique.CRIMSON_ASURA_ECLIPSE;
        // Passives are tried in priority order and the first ready one cancels the death, so at
        // most one fires per death event.
        if (passiveReady(player, state, star, 6)) {
            data.setQi(data.getQi() - cost);
            state.setCooldown(star.id, 6, PASSIVE_PROC_COOLDOWN);
            // Survive at 10 HP.
            player.method_6033(10f);
            clearHarmfulEffects(player);
            // Damage, ignite and knock back nearby entities.
            class_238 scan = player.method_5829().method_1014(7.0);
            // The scan box is the player's box grown by 7 in every direction. Every entity that
            // passes the class_1309 filter is hit.
            for (class_1297 e : world.method_8333(player, scan,
                    x -> x instanceof class_1309)) {
                class_1309 foe = (class_1309) e;
                foe.method_5643(world.method_48963().method_48831(), 14f);
                foe.method_5639(6f);
                // The push direction is the normalized offset from the player to the foe. Only its
                // horizontal parts are scaled by 2.5, while the vertical push is a fixed 0.8.
                // Example: a foe offset along +x only gets about (2.5, 0.8, 0).
                class_243 push = foe.method_19538()
                    .method_1020(player.method_19538()).method_1029();
                foe.method_5762(push.field_1352 * 2.5, 0.8, push.field_1350 * 2.5);
                foe.field_6037 = true;
            }
            // Solar nova VFX.
            class_243 novaC = player.method_19538().method_1031(0, 1, 0);
            // The sphere radius grows from 0.5 by 0.7 per frame, and the point count grows from 30
            // by 5. At t = 11 that would be a radius of 8.2 with 85 points.
            Vfx.animate(world, 12, t ->
                Vfx.sphere(world, Vfx.fade(Vfx.SUN_ORANGE, Vfx.BLOOD_RED, 1.5f),
                    novaC, 0.5 + t * 0.7, 30 + t * 5));
            // Expanding red ring at the feet.
            Vfx.expandingRing(world, Vfx.dust(Vfx.BLOOD_RED, 1.4f),
                player.method_19538().method_1031(0, 0.3, 0), 0.5, 8.0, 14, 30);
            world.method_14199(class_2398.field_11221, player.method_23317(), player.method_23323(0.5),
                player.method_23321(), 3, 1.0, 1.0, 1.0, 0.0);
            world.method_8396(null, player.method_24515(), class_3417.field_15152.comp_349(), class_3419.field_15248, 2.0f, 0.5f);
            player.method_7353(class_2561.method_43470("Heart of the Dying Star — you erupt rather than die."), false);
            CultivationManager.markDirtyAndSync(player);
            sendSync(player);
            return false; // cancel death
        }

        // Priority 2 — Cryo-Core Preservation (Frost Bite Glacial Heart #6).
        Technique.Definition cryo = Technique.FROST_BITE_GLACIAL_HEART;
        // Reached only when Heart of the Dying Star was not ready, and charges the same qi cost.
        if (passiveReady(player, state, cryo, 6)) {
            data.setQi(data.getQi() - cost);
            state.setCooldown(cryo.id, 6, PASSIVE_PROC_COOLDOWN);
            player.method_6033(1f);
            clearHarmfulEffects(player);
            // Three 100-tick effects with fixed amplifiers follow the value of 1 set just above.
            player.method_6092(new class_1293(class_1294.field_5907, 100, 4, true, true, true));
            player.method_6092(new class_1293(class_1294.field_5924, 100, 3, true, true, true));
            player.method_6092(new class_1293(class_1294.field_5909, 100, 6, true, true, true));
            // Temporary ice around the player for 100 ticks.
            class_2338 feet = player.method_24515();
            // Five positions built from the feet block. Each one gets a temporary block from
            // AbilityUtil.placeTemp for 100 ticks, and AbilityUtil.tickTempBlocks in onServerTick
            // advances those timers.
            class_2338[] nearby = new class_2338[] {
                feet.method_10095(), feet.method_10072(),
                feet.method_10078(), feet.method_10067(), feet.method_10086(2)
            };
            for (class_2338 p : nearby) {
                AbilityUtil.placeTemp(world, p, class_2246.field_10225.method_9564(), 100);
            }
            // Rising spire of ice VFX inside the tomb.
            class_243 tombBase = player.method_19538();
            // The ring height is t / 13 × 2.4, so t = 13 puts the ring 2.4 above the base.
            Vfx.animate(world, 14, t ->
                Vfx.ring(world, Vfx.fade(Vfx.ICE_WHITE, Vfx.ICE_BLUE, 1.3f),
                    tombBase.method_1031(0, t / 13.0 * 2.4, 0), 1.0, 14));
            Vfx.holdDome(world, Vfx.dust(Vfx.ICE_BLUE, 0.9f),
                player::method_19538, 1.8, 8, 100);
            world.method_14199(class_2398.field_28013, player.method_23317(), player.method_23323(0.5), player.method_23321(), 100, 0.7, 1.2, 0.7, 0.02);
            world.method_8396(null, player.method_24515(), class_3417.field_14843, class_3419.field_15248, 1.6f, 0.4f);
            player.method_7353(class_2561.method_43470("Cryo-Core Preservation — the ice holds your last breath safe."), false);
            CultivationManager.markDirtyAndSync(player);
            sendSync(player);
            return false;
        }

        // Priority 3 — Leyline Soul Anchor (Mountain Aegis #4).
        Technique.Definition anchor = Technique.MOUNTAIN_AEGIS;
        // Last in priority. It uses index 4 rather than 6 for both the readiness check and the
        // cooldown.
        if (passiveReady(player, state, anchor, 4)) {
            data.setQi(data.getQi() - cost);
            state.setCooldown(anchor.id, 4, PASSIVE_PROC_COOLDOWN);
            player.method_6033(1f);
            clearHarmfulEffects(player);
            player.method_6092(new class_1293(class_1294.field_5907, 100, 1, true, true, true));
            player.method_6092(new class_1293(class_1294.field_5898, 200, 1, true, true, true));
            class_243 anchorC = player.method_19538();
            // 4 cardinal stone pillars.
            for (int i = 0; i < 4; i++) {
                // Angles 0, π/2, π and 3π/2 at radius 1.2 place the pillars at x/z offsets (1.2,
                // 0), (0, 1.2), (−1.2, 0) and (0, −1.2).
                double a = i * Math.PI / 2;
                Vfx.pillar(world, Vfx.fade(Vfx.EARTH_BROWN, Vfx.LIFE_GOLD, 1.2f),
                    anchorC.method_1031(Math.cos(a) * 1.2, 0, Math.sin(a) * 1.2), 2.4, 10);
            }
            // Stone ring at base + collapsing life-mote ring overhead.
            Vfx.expandingRing(world, Vfx.dust(Vfx.STONE_GREY, 1.3f),
                anchorC.method_1031(0, 0.2, 0), 0.5, 5.0, 12, 24);
            Vfx.collapsingRing(world, Vfx.dust(Vfx.LIFE_GOLD, 1.0f),
                anchorC.method_1031(0, 1.0, 0), 0.3, 3.0, 12, 18);
            world.method_14199(new class_2388(
                    class_2398.field_11217, class_2246.field_10340.method_9564()),
                player.method_23317(), player.method_23323(0.4), player.method_23321(), 60, 0.7, 0.6, 0.7, 0.1);
            world.method_8396(null, player.method_24515(), class_3417.field_14833, class_3419.field_15248, 1.2f, 0.4f);
            player.method_7353(class_2561.method_43470("Leyline Soul Anchor — the earth refuses to release you."), false);
            CultivationManager.markDirtyAndSync(player);
            sendSync(player);
            return false;
        }

        return true; // no passive ready — die normally
    }

    private static void clearHarmfulEffects(class_3222 player) {
        // Effects are gathered into a list before removal, so the collection from method_6026 is
        // not changed while it is iterated. Only entries whose category equals
        // class_4081.field_18272 are removed.
        List<class_1293> harmful = new ArrayList<>();
        for (class_1293 eff : player.method_6026()) {
            if (eff.method_5579().comp_349().method_18792() == class_4081.field_18272)
                harmful.add(eff);
        }
        for (class_1293 eff : harmful) player.method_6016(eff.method_5579());
    }

    /**
     * Divine Thread Pierce — first living target along the look ray within 22 blocks gets
     * three 30-tick effects.
     * VFX: violet beam towards the target, collapsing ring above its head, chime.
     */
    private static void doDivineThreadPierce(class_3218 world, class_3222 player, int layer) {
        // The raycast and the beam both start at the eye along the normalized look vector. The
        // beam is drawn before the null check, so a miss still shows a full 22-block beam.
        class_1309 target = raytraceForLiving(world, player, player.method_33571(),
            player.method_5828(1.0f).method_1029(), 22.0);
        class_243 eye = player.method_33571();
        class_243 look = player.method_5828(1.0f).method_1029();
        // Example: a target 9 blocks from the eye gives a reach of 9; the reach is capped at 22.
        double reach = target != null ? Math.min(22.0, eye.method_1022(target.method_19538())) : 22.0;
        Vfx.beam(world, Vfx.dust(Vfx.SOUL_VIOLET, 0.7f), class_2398.field_11215,
            eye, look, reach, 0.3);
        if (target == null) {
            player.method_7353(class_2561.method_43470("No target."), true);
            return;
        }
        target.method_6092(new class_1293(class_1294.field_5909, 30, 9, true, true, true));
        target.method_6092(new class_1293(class_1294.field_5911, 30, 4, true, true, true));
        target.method_6092(new class_1293(class_1294.field_5901, 30, 9, true, true, true));
        Vfx.collapsingRing(world, Vfx.dust(Vfx.SOUL_VIOLET, 1.0f),
            target.method_19538().method_1031(0, target.method_17682() + 0.3, 0), 0.2, 1.5, 8, 12);
        world.method_8396(null, player.method_24515(), class_3417.field_14891, class_3419.field_15248, 0.6f, 1.8f);
    }

    /**
     * Thousand-Mind Split — every living entity within 32 blocks gets a 160-tick effect and
     * a violet thread from the caster's eyes, plus a 3-orb spirit cluster around the caster.
     */
    private static void doThousandMindSplit(class_3218 world, class_3222 player, int layer) {
        // The box scan is not followed by any distance filter, so any entity inside the box grown
        // by 32 is affected, corners included. Only the beam length is clamped to the radius.
        double radius = 32.0;
        class_238 scan = player.method_5829().method_1014(radius);
        for (class_1297 e : world.method_8333(player, scan, x -> x instanceof class_1309)) {
            ((class_1309) e).method_6092(new class_1293(class_1294.field_5912, 160, 0, true, false, true));
            // Each beam runs from the caster's eye to half of the entity's method_17682 above its
            // position. The direction is to − from, and the length is their distance, clamped to
            // 32.
            class_243 to = e.method_19538().method_1031(0, e.method_17682() * 0.5, 0);
            class_243 from = player.method_33571();
            Vfx.beam(world, Vfx.dust(Vfx.SOUL_VIOLET, 0.5f), null,
                from, to.method_1020(from), Math.min(from.method_1022(to), radius), 1.6);
        }
        // Three spirit motes circling the caster in alternating directions for ~1.5s.
        Vfx.animate(world, 30, t -> {
            // The centre is re-read on every frame, so the motes follow the caster as they move.
            class_243 c = player.method_19538();
            for (int i = 0; i < 3; i++) {
                // Even-numbered motes turn one way and the odd one the other, each shifted by i.
                // For i = 0, 1, 2 the radii are 0.8, 1.3 and 1.8, and the heights are 1.8, 2.1 and
                // 2.4 above the caster. Example at t = 10: angles 3, −2 and 5 radians.
                double a = (i % 2 == 0 ? 1 : -1) * t * 0.3 + i;
                double r = 0.8 + i * 0.5;
                world.method_14199(Vfx.fade(Vfx.SOUL_VIOLET, Vfx.MIST, 0.9f),
                    c.field_1352 + Math.cos(a) * r, c.field_1351 + 1.8 + i * 0.3, c.field_1350 + Math.sin(a) * r,
                    1, 0.05, 0.05, 0.05, 0.0);
            }
        });
        Vfx.burst(world, class_2398.field_11215, player.method_19538().method_1031(0, 1.8, 0),
            30, 0.8, 0.8, 0.1);
    }

    /**
     * Sovereign's Soul Pressure — AoE 16-block. An 80-tick effect + a soul-rune ring VFX on each.
     */
    private static void doSovereignSoulPressure(class_3218 world, class_3222 player, int layer) {
        double radius = 16.0;
        class_238 scan = player.method_5829().method_1014(radius);
        for (class_1297 e : world.method_8333(player, scan, x -> x instanceof class_1309)) {
            // The method_5739 distance check trims the box to a true radius, so entities in the
            // corners of the 16-block box are excluded.
            if (e.method_5739(player) > radius) continue;
            ((class_1309) e).method_6092(new class_1293(class_1294.field_5909, 80, 1, true, true, true));
            class_243 c = e.method_19538();
            Vfx.collapsingRing(world, Vfx.dust(Vfx.SOUL_VIOLET, 0.9f),
                c.method_1031(0, e.method_17682() + 0.4, 0), 0.3, 1.2, 8, 10);
        }
        // Violet-to-eclipse ring expanding from the caster's chest.
        Vfx.expandingRing(world, Vfx.fade(Vfx.SOUL_VIOLET, Vfx.ECLIPSE, 1.3f),
            player.method_19538().method_1031(0, 0.7, 0), 1.0, radius, 20, 36);
        // The spread of the burst is radius × 0.3, which is 4.8 blocks here.
        Vfx.burst(world, class_2398.field_23114, player.method_19538().method_1031(0, 0.7, 0),
            30, radius * 0.3, 0.5, 0.05);
        world.method_8396(null, player.method_24515(), class_3417.field_15163, class_3419.field_15248, 0.6f, 1.0f);
    }

    /** Gold ingot item particles. */
    private static class_2392 goldParticle() {
        // Builds a new particle object with a fresh item stack on each call.
        return new class_2392(class_2398.field_11218, new class_1799(class_1802.field_8695));
    }
    private static class_2388 goldBlockParticle() {
        return new class_2388(
            class_2398.field_11217, class_2246.field_10205.method_9564());
    }

    /**
     * Swarm Release — first living target along the look ray within 20 blocks gets two
     * 160-tick effects.
     * VFX: gold serpent trail from caster to target + 3 gold motes circling the target.
     */
    private static void doSwarmRelease(class_3218 world, class_3222 player, int layer) {
        class_1309 target = raytraceForLiving(world, player, player.method_33571(),
            player.method_5828(1.0f).method_1029(), 20.0);
        // A miss sends 'No target.' after useActive has already spent the qi and started the
        // cooldown.
        if (target == null) {
            player.method_7353(class_2561.method_43470("No target."), true);
            return;
        }
        target.method_6092(new class_1293(class_1294.field_5899, 160, 0, true, true, true));
        target.method_6092(new class_1293(class_1294.field_5909, 160, 0, true, true, true));
        // The trail starts 0.3 below the eye and ends 0.6 × method_17682 above the target's
        // position.
        class_243 from = player.method_33571().method_1031(0, -0.3, 0);
        class_243 to = target.method_19538().method_1031(0, target.method_17682() * 0.6, 0);
        Vfx.serpent(world, Vfx.dust(Vfx.BEETLE_GOLD, 0.9f), class_2398.field_29644,
            from, to.method_1020(from), from.method_1022(to), 8);
        // 3 beetle motes orbiting + tilting on the target for ~3s.
        Vfx.animate(world, 60, t -> {
            // The target position is re-read on every frame, so the motes follow a moving target.
            class_243 c = target.method_19538();
            for (int i = 0; i < 3; i++) {
                double a = t * 0.4 + i * 2.0943951023931953; // 120° apart
                // The radius swings between 0.35 and 0.85 and the height by ±0.4 around the
                // midpoint, with each mote out of phase by i.
                double r = 0.6 + Math.sin(t * 0.25 + i) * 0.25;
                double h = target.method_17682() * 0.5 + Math.sin(t * 0.3 + i * 2) * 0.4;
                world.method_14199(goldParticle(),
                    c.field_1352 + Math.cos(a) * r, c.field_1351 + h, c.field_1350 + Math.sin(a) * r,
                    1, 0.05, 0.05, 0.05, 0.02);
            }
        });
        world.method_8396(null, player.method_24515(), class_3417.field_20605, class_3419.field_15248, 0.8f, 1.2f);
    }

    /**
     * Carapace Shield — self-only, two 80-tick effects.
     * VFX: golden plates orbit caster at 1.1 radius + gold dome + burst + cast sound.
     */
    private static void doCarapaceShield(class_3218 world, class_3222 player, int layer) {
        // Self-only with no target search, so this ability never reports a miss.
        player.method_6092(new class_1293(class_1294.field_5898, 80, 2, true, true, true));
        player.method_6092(new class_1293(class_1294.field_5907, 80, 0, true, true, true));
        // 8 plates spinning at ~1.1 blocks for ~4s.
        Vfx.orbit(world, goldParticle(), player::method_19538, 1.1, 1.0, 8, 80);
        Vfx.holdDome(world, Vfx.fade(Vfx.BEETLE_GOLD, Vfx.GILT_GOLD, 0.8f),
            player::method_19538, 1.5, 8, 80);
        Vfx.burst(world, class_2398.field_11207,
            player.method_19538().method_1031(0, 1.0, 0), 20, 0.7, 0.7, 0.02);
        world.method_8396(null, player.method_24515(), class_3417.field_43154, class_3419.field_15248, 0.7f, 1.3f);
    }

    /**
     * Devouring Storm — single-target. Removes all beneficial effects from the target and
     * applies an 80-tick effect. VFX: gold vortex on the target + gold bursts + tether to caster.
     */
    private static void doDevouringStorm(class_3218 world, class_3222 player, int layer) {
        class_1309 target = raytraceForLiving(world, player, player.method_33571(),
            player.method_5828(1.0f).method_1029(), 22.0);
        if (target == null) {
            player.method_7353(class_2561.method_43470("No target."), true);
            return;
        }
        // Collect the effect types first, then remove them, to avoid concurrent modification.
        List<class_1291> toRemove = new ArrayList<>();
        // Collects the effect type of each entry whose category equals class_4081.field_18271.
        for (class_1293 eff : target.method_6026()) {
            class_6880<class_1291> registryEntry = eff.method_5579();
            class_1291 effectType = registryEntry.comp_349();
            if (effectType.method_18792() == class_4081.field_18271)
                toRemove.add(effectType);
        }
        for (class_1291 t : toRemove) {
            // Each type is mapped back to its registry entry through class_7923.field_41174 and
            // removed by that entry.
            target.method_6016(class_7923.field_41174.method_47983(t));
        }
        // Applied after the strip, so the loop above cannot remove this effect.
        target.method_6092(new class_1293(class_1294.field_5911, 80, 1, true, true, true));
        // Gold whirlpool on the target + gold motes.
        Vfx.vortex(world, Vfx.dust(Vfx.BEETLE_GOLD, 1.1f),
            target.method_19538().method_1031(0, target.method_17682() * 0.5, 0),
            2.0, 1.8, 40, 5);
        Vfx.burst(world, goldParticle(),
            target.method_19538().method_1031(0, target.method_17682() * 0.5, 0), 40, 0.7, 0.9, 0.2);
        Vfx.burst(world, goldBlockParticle(),
            target.method_19538().method_1031(0, 0.5, 0), 30, 0.6, 0.8, 0.05);
        // Faint gold tether back to the caster.
        class_243 from = target.method_19538().method_1031(0, target.method_17682() * 0.7, 0);
        // The tether runs from 0.7 × method_17682 above the target back to the caster's eye.
        class_243 to = player.method_33571();
        Vfx.beam(world, Vfx.fade(Vfx.BEETLE_GOLD, Vfx.MIST, 0.8f), class_2398.field_29644,
            from, to.method_1020(from), from.method_1022(to), 0.6);
        world.method_8396(null, target.method_24515(), class_3417.field_20602, class_3419.field_15248, 0.7f, 0.8f);
        world.method_8396(null, target.method_24515(), class_3417.field_43154, class_3419.field_15248, 0.5f, 1.6f);
    }

    /** Server-side raycast to find the closest living entity along the player's look within {@code range}. */
    private static class_1309 raytraceForLiving(class_3218 world, class_3222 owner,
                                                class_243 eye,
                                                class_243 dir, double range) {
        // The candidate box spans eye to eye + dir × range and is grown by 0.6. dir must be
        // normalized, as every caller here passes it, for 'along' to measure blocks against range.
        double radius = 0.6;
        class_238 scan = new class_238(
            eye, eye.method_1019(dir.method_1021(range))).method_1014(radius);
        class_1309 best = null;
        double bestDist = Double.MAX_VALUE;
        for (class_1297 e : world.method_8333(owner, scan, x -> x instanceof class_1309)) {
            class_243 toE = e.method_19538()
                .method_1031(0, e.method_17682() * 0.5, 0).method_1020(eye);
            // Entities whose 'along' value is negative, or greater than range, are dropped.
            double along = toE.method_1026(dir);
            if (along < 0 || along > range) continue;
            class_243 closest = eye.method_1019(dir.method_1021(along));
            // perp is measured from the entity's mid-height point to the point on the ray at
            // 'along'. Example: at 'along' 10, a perp of 0.8 and a method_17681 of 0.6 make a hit,
            // because 0.8 ≤ 0.6 + 0.3. Among hits, the smallest 'along' wins.
            double perp = e.method_19538().method_1031(0, e.method_17682() * 0.5, 0).method_1022(closest);
            if (perp <= radius + e.method_17681() * 0.5 && along < bestDist) {
                bestDist = along;
                best = (class_1309) e;
            }
        }
        // Returns null when nothing qualifies; the ability methods then report 'No target.'.
        return best;
    }

    private static List<EquippedWithLayer> equippedWithLayers(class_3222 player) {
        // Categories are walked in enum order. The seen set makes an id equipped in two categories
        // count once, and empty slots and ids without a definition are skipped.
        TechniqueState state = stateOf(player);
        List<EquippedWithLayer> out = new ArrayList<>();
        Set<class_2960> seen = new HashSet<>();
        for (Technique.Category cat : Technique.Category.values()) {
            for (class_2960 id : state.equipped(cat)) {
                if (id == null || !seen.add(id)) continue;
                Technique.Definition def = Technique.get(id);
                if (def == null) continue;
                out.add(new EquippedWithLayer(def, state.getLayer(id)));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------
    // Sync
    // ------------------------------------------------------------------

    public static void sendSync(class_3222 player) {
        // Builds a full snapshot rather than a delta: every non-null equipped slot with its
        // category ordinal and index, mastery and cooldown entries for each known id, every
        // non-null skill binding with its slot index, and the realm's current skill cap.
        TechniqueState state = stateOf(player);
        List<TechniquePayloads.TechniqueSync.EquippedEntry> eq = new ArrayList<>();
        for (Technique.Category cat : Technique.Category.values()) {
            List<class_2960> list = state.equipped(cat);
            for (int i = 0; i < list.size(); i++) {
                class_2960 id = list.get(i);
                // The ordinal ties the payload to the declaration order of Category, so reordering
                // that enum changes what the receiver reads.
                if (id != null) eq.add(new TechniquePayloads.TechniqueSync.EquippedEntry(cat.ordinal(), i, id));
            }
        }
        List<TechniquePayloads.TechniqueSync.MasteryEntry> mast = new ArrayList<>();
        for (class_2960 id : state.known()) {
            mast.add(new TechniquePayloads.TechniqueSync.MasteryEntry(id, state.getMastery(id)));
        }
        List<TechniquePayloads.TechniqueSync.CooldownEntry> cd = new ArrayList<>();
        for (class_2960 id : state.known()) {
            // Each int pair from snapshotCooldownIndices is copied element by element into a
            // CooldownEntry.
            for (int[] e : state.snapshotCooldownIndices(id)) {
                cd.add(new TechniquePayloads.TechniqueSync.CooldownEntry(id, e[0], e[1]));
            }
        }
        List<TechniquePayloads.TechniqueSync.SkillSlotEntry> skills = new ArrayList<>();
        for (int i = 0; i < state.skillSlots().size(); i++) {
            TechniqueState.SkillRef r = state.skillSlots().get(i);
            if (r != null)
                skills.add(new TechniquePayloads.TechniqueSync.SkillSlotEntry(i, r.techniqueId(), r.activeIndex()));
        }
        // The cap is recomputed from the realm and can differ from the stored skill-slot list size
        // until tickPlayer's resize runs.
        int skillCap = Technique.skillSlots(CultivationManager.get(player).getRealm());
        // known() is copied into a new list for the payload.
        ServerPlayNetworking.send(player, new TechniquePayloads.TechniqueSync(
            new ArrayList<>(state.known()), eq, mast, cd, skills, skillCap));
    }

    private static TechniqueState stateOf(class_3222 player) {
        // The technique state is reached through the player's CultivationData, which is why saves
        // go through CultivationManager.markDirtyAndSync.
        return CultivationManager.get(player).getTechniqueState();
    }

    /**
     * Returns the root element this player is currently "channelling" for VFX,
     * preferring CORE-slot techs, falling back to AUXILIARY, then to dominant root.
     * May return null if none of these yields an element.
     */
    public static CultivationRoots.Element visualElement(class_3222 player) {
        TechniqueState state = stateOf(player);
        CultivationRoots.Element e = equippedRootElement(state, Technique.Category.CORE);
        if (e == null) e = equippedRootElement(state, Technique.Category.AUXILIARY);
        // The fallback reads the dominant element straight from the root strengths, whatever is
        // equipped.
        if (e == null) e = CultivationRoots.dominant(
            CultivationManager.get(player).getRootStrengths());
        return e;
    }

    private static CultivationRoots.Element equippedRootElement(
            TechniqueState state, Technique.Category cat) {
        for (class_2960 id : state.equipped(cat)) {
            if (id == null) continue;
            Technique.Definition def = Technique.get(id);
            if (def == null || def.rootGate == null) continue;
            // rootIndex is used as an Element ordinal. Values outside the enum's range are skipped
            // instead of throwing, and the first valid slot in list order decides.
            int idx = def.rootGate.rootIndex();
            if (idx < 0 || idx >= CultivationRoots.Element.values().length) continue;
            return CultivationRoots.Element.values()[idx];
        }
        return null;
    }

    private static class_2960 id(String path) {
        // All four modifier ids are built here and share one namespace, so the lookups in
        // upsertModifier match them exactly.
        return class_2960.method_60655("journey-to-immortality", path);
    }
}
