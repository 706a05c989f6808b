package peltavex.immortality.mob;

import peltavex.immortality.ModConfig;
import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationProgression;
import peltavex.immortality.cultivation.CultivationSubstage;
import peltavex.immortality.network.MobRealmSyncPayload;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1547;
import net.minecraft.class_1588;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

/**
 * Rolls a realm grade for each hostile mob the first time it is loaded
 * (grade 0 means the mob stays vanilla), then applies scaling for that tier:
 *
 * <ul>
 *   <li>Max HP bonus of {@value #MOB_BONUS_SCALE} × the player's total
 *       HP benchmark for the rolled tier's player-realm equivalent.</li>
 *   <li>Attack bonus of {@value #MOB_BONUS_SCALE} × the player damage
 *       multiplier bonus.</li>
 *   <li>Armour / weapon enchantments scaled to the tier (see
 *       {@link #enhanceEquipment}).</li>
 *   <li>Custom-named display label prefixed with the tier (see
 *       {@link MobRealm#displayName()}).</li>
 * </ul>
 *
 * <p>The tier is stored as a scoreboard tag {@code jti_mob_tier_<n>};
 * stat scaling is re-applied on load and tier info is synced on
 * {@code EntityTrackingEvents.START_TRACKING}. Scaling is
 * AttributeModifier-based so repeat calls don't stack.
 */
public final class MobScalingManager {

    /**
     * Tag prefix shared by writeGrade, readTier and isGradeRolled; changing it makes mobs already
     * tagged look unrolled, so they would be rolled again.
     */
    private static final String TIER_TAG_PREFIX = "jti_mob_tier_";
    private static final double PLAYER_BASE_HP = 20.0;
    /**
     * Fraction of the player benchmark bonus (HP / damage) that is applied
     * to the mob.
     */
    public static final double MOB_BONUS_SCALE = 0.75;

    private static final class_2960 HP_MOD_ID = id("mob_realm_max_hp");
    private static final class_2960 ATTACK_MOD_ID = id("mob_realm_attack");

    private MobScalingManager() {}

    private static class_2960 id(String n) {
        return class_2960.method_60655("journey-to-immortality", n);
    }

    public static void init() {
        // Roll and scale new hostile mobs as they are loaded into the world.
        ServerEntityEvents.ENTITY_LOAD.register(MobScalingManager::onEntityLoad);
        // Roll any still-unrolled mob when a player starts tracking it and
        // sync its tier to that player.
        EntityTrackingEvents.START_TRACKING.register(MobScalingManager::onStartTracking);
    }

    private static void onEntityLoad(class_1297 entity, class_3218 world) {
        if (!(entity instanceof class_1588 hostile)) return;
        if (!isGradeRolled(hostile)) {
            // Not yet rolled. With the scaling toggle OFF the mob is left
            // untouched (no tag written), so it can still be rolled later.
            if (!ModConfig.get().mobScalingEnabled) return;
            // If no class_3222 is found, the mob stays untagged, so onStartTracking can still roll
            // it later.
            class_1657 closest = world.method_18460(hostile, -1.0);
            if (!(closest instanceof class_3222 nearest)) return;

            MobRealm grade = rollGradeFor(world, nearest);
            // The grade is written before the null check so a vanilla roll is stored as the 0
            // sentinel and the mob is never rolled again on later loads.
            writeGrade(hostile, grade);
            if (grade == null) return;
            applyStatModifiers(hostile, grade);
            // Equipment is only given when a grade is first rolled; the reload path below
            // re-applies stats alone.
            enhanceEquipment(hostile, grade, world);
            return;
        }
        // Grade tag exists. Tier 0 (rolled but vanilla) does nothing;
        // otherwise re-apply the per-tier stat scaling (idempotent
        // AttributeModifier — won't double-stack).
        MobRealm tier = readTier(hostile);
        // A null tier covers both the 0 sentinel and tags that don't parse; both stay vanilla.
        if (tier == null) return;
        applyStatModifiers(hostile, tier);
    }

    private static void ensureTierForTracker(class_1297 entity, class_3222 tracker) {
        if (!(entity instanceof class_1588 hostile)) return;
        if (isGradeRolled(hostile)) return;
        // With the toggle OFF, tracking never rolls or tags a mob.
        if (!ModConfig.get().mobScalingEnabled) return;
        class_3218 world = tracker.method_51469();
        // The roll is benchmarked on the tracking player, not on whichever player is nearest.
        MobRealm grade = rollGradeFor(world, tracker);
        writeGrade(hostile, grade);
        if (grade == null) return;
        applyStatModifiers(hostile, grade);
        enhanceEquipment(hostile, grade, world);
    }

    private static MobRealm rollGradeFor(class_3218 world, class_3222 nearest) {
        CultivationData data = CultivationManager.get(nearest);
        MobRealm benchmark = MobRealm.fromPlayerRealm(data.getRealm(), data.getSubstage());
        MobSpawnTable.Dimension dim = MobSpawnTable.dimensionOf(world);
        return MobSpawnTable.roll(dim, benchmark, world.method_8409());
    }

    private static void applyStatModifiers(class_1309 entity, MobRealm tier) {
        // Display label coloured by tier.
        //
        // R11 and above use the flavour name from MobRealm.displayName;
        // lower tiers use a plain "R<n>" prefix.
        String prefix = tier.tier() >= MobRealm.R11.tier()
                ? tier.displayName()
                : "R" + tier.tier();
        class_2561 label = class_2561.method_43473()
                .method_10852(class_2561.method_43470(prefix + " "))
                .method_10852(entity.method_5864().method_5897().method_27661())
                .method_27692(tier.color());
        entity.method_5665(label);
        entity.method_5880(true);

        // Use the benchmark player state (realm-baseline substage) as the
        // stat source. The mob's bonus is a fraction of the player's
        // total HP / damage at the benchmark tier.
        double playerHp = CultivationProgression.getTotalHealthPoints(
                tier.benchmarkRealm(),
                tier.benchmarkSubstage().isNone()
                        ? CultivationSubstage.EARLY
                        : tier.benchmarkSubstage());
        double playerDmgMult = CultivationProgression.getDamageDealtMultiplier(tier.benchmarkRealm());

        class_1324 hp = entity.method_5996(class_5134.field_23716);
        if (hp != null) {
            float oldMax = entity.method_6063();
            // Rogue cultivators get a flat HP addition on top of their base
            // value; other mobs get a percentage bonus.
            if (entity instanceof RogueCultivatorEntity) {
                // Flat bonus: base 20 and playerHp 60 give (60 - 20) * 0.75 = 30 extra HP. If
                // playerHp is at or below base, the delta is 0 and upsert removes the modifier.
                double base = hp.method_6201();
                double delta = Math.max(0.0, playerHp - base) * MOB_BONUS_SCALE;
                upsert(hp, HP_MOD_ID, delta, class_1322.class_1323.field_6328);
            } else {
                // Percentage bonus against a 20 HP player: playerHp 60 gives (60 / 20 - 1) * 0.75
                // = 1.5, which is +150%. playerHp 20 or less gives 0.
                double bonusFraction = Math.max(0.0, (playerHp / PLAYER_BASE_HP) - 1.0) * MOB_BONUS_SCALE;
                upsert(hp, HP_MOD_ID, bonusFraction, class_1322.class_1323.field_6330);
            }
            float gained = entity.method_6063() - oldMax;
            if (gained > 0) entity.method_6033(entity.method_6032() + gained);
        }

        class_1324 atk = entity.method_5996(class_5134.field_23721);
        if (atk != null) {
            // Multiplier 1.8 gives (1.8 - 1) * 0.75 = 0.6. Multipliers at or below 1 give 0, so
            // attack is never reduced.
            double bonusFraction = Math.max(0.0, playerDmgMult - 1.0) * MOB_BONUS_SCALE;
            upsert(atk, ATTACK_MOD_ID, bonusFraction, class_1322.class_1323.field_6330);
        }
    }

    private static void upsert(class_1324 inst, class_2960 modId,
                                double value, class_1322.class_1323 op) {
        // A near-zero value removes the modifier instead of storing a no-op one.
        if (Math.abs(value) < 1.0E-6) {
            if (inst.method_6199(modId) != null) inst.method_6200(modId);
            return;
        }
        class_1322 existing = inst.method_6199(modId);
        // The exact double comparison works because the value is recomputed the same way on each
        // load, so a reload with unchanged inputs leaves the modifier as it is.
        if (existing != null && existing.comp_2449() == value && existing.comp_2450() == op) {
            return;
        }
        // The old modifier is removed first so each id keeps exactly one modifier on the instance.
        if (existing != null) inst.method_6200(modId);
        inst.method_26837(new class_1322(modId, value, op));
    }

    // ─── Tier tag I/O ────────────────────────────────────────────

    /**
     * Writes the tier tag. Passing {@code null} writes the "rolled but vanilla"
     * sentinel (tag value {@code 0}) — the mob is recorded as already
     * considered (so onEntityLoad doesn't re-roll it) but no scaling was
     * applied.
     */
    private static void writeGrade(class_1297 entity, MobRealm grade) {
        // Old tier tags are cleared first so the entity carries at most one tier tag.
        entity.method_5752().removeIf(t -> t.startsWith(TIER_TAG_PREFIX));
        entity.method_5780(TIER_TAG_PREFIX + (grade == null ? 0 : grade.tier()));
    }

    /**
     * Reads the tier tag. Returns:
     * <ul>
     *   <li>{@code null} → no readable tag (mob not yet rolled).</li>
     *   <li>{@code null} also when the tag is the {@code 0} sentinel — meaning
     *       the mob was rolled to stay vanilla.
     *       Use {@link #isGradeRolled(class_1297)} to tell these two cases
     *       apart.</li>
     *   <li>the MobRealm for the tag's tier otherwise.</li>
     * </ul>
     */
    public static MobRealm readTier(class_1297 entity) {
        // The first tag that parses wins; malformed tags are skipped.
        for (String tag : entity.method_5752()) {
            if (tag.startsWith(TIER_TAG_PREFIX)) {
                try {
                    int n = Integer.parseInt(tag.substring(TIER_TAG_PREFIX.length()));
                    // Zero and negative values both read as vanilla.
                    if (n <= 0) return null;
                    return MobRealm.fromTier(n);
                } catch (NumberFormatException ignored) {
                    // Malformed tag; keep looking.
                }
            }
        }
        return null;
    }

    /** True iff the entity has a tier tag (active or sentinel both count). */
    private static boolean isGradeRolled(class_1297 entity) {
        for (String tag : entity.method_5752()) {
            // Any prefixed tag counts, even one that doesn't parse. Such a mob is treated as
            // rolled but readTier returns null, so it stays vanilla.
            if (tag.startsWith(TIER_TAG_PREFIX)) return true;
        }
        return false;
    }

    /**
     * Server-side: when a player begins tracking a hostile mob, ensure the
     * mob has been rolled + scaled, then send its tier to that player.
     *
     * <p>Also syncs mobs that were already tagged (e.g. loaded from disk)
     * to clients that start tracking them later.
     */
    private static void onStartTracking(class_1297 entity, class_3222 tracker) {
        if (!(entity instanceof class_1588)) return;

        // If the tag isn't there yet, roll now.
        ensureTierForTracker(entity, tracker);

        // Whether we just rolled or the mob was already tagged, send the
        // tier info to this specific player.
        MobRealm tier = readTier(entity);
        // Only scaled tiers are sent; vanilla and untagged mobs send nothing.
        if (tier == null) return;
        ServerPlayNetworking.send(
                tracker,
                new MobRealmSyncPayload(entity.method_5628(), tier.tier()));
    }

    // ─── Equipment enhancement ──────────────────────────────────────

    /** Slot order for iterating the four armour pieces. */
    private static final class_1304[] ARMOR_SLOTS = {
            class_1304.field_6166, class_1304.field_6172,
            class_1304.field_6174, class_1304.field_6169
    };

    /**
     * Equips the mob with tier-appropriate armour and, for skeleton-type,
     * zombie and rogue cultivator mobs, a tier-appropriate enchanted bow or
     * sword. Called once per newly rolled mob.
     *
     * <p>Material ladder: leather → chain mail → iron → diamond → netherite,
     * with a random pick between two adjacent materials per tier. Enchant
     * levels scale with tier:
     * <ul>
     *   <li>Armour: protection scaled by tier, plus extra enchants at T11+
     *       and T14+.</li>
     *   <li>Sword: sharpness scaled by tier, plus extra enchants at T11+
     *       and T14+.</li>
     *   <li>Bow: power and punch scaled by tier, plus an extra enchant at
     *       T11+.</li>
     * </ul>
     */
    private static void enhanceEquipment(class_1309 entity, MobRealm tier, class_3218 world) {
        if (!(entity instanceof class_1308 mob)) return;
        int t = tier.tier();
        // Also guards the ramp below: t = 1 would give a piece chance of 0.
        if (t < 2) return; // R1 stays bare — trivial threats

        class_5819 rng = world.method_8409();
        // Per-piece chance to equip at all. Ramps from 0.125 at T2 to 1.00 at T9.
        double pieceChance = Math.min(1.0, (t - 1) / 8.0);
        for (class_1304 slot : ARMOR_SLOTS) {
            if (rng.method_43058() >= pieceChance) continue;
            ArmorMaterial mat = pickArmorMaterial(t, rng);
            class_1792 piece = mat.itemFor(slot);
            // itemFor returns null for slots outside the four armour slots.
            if (piece == null) continue;
            class_1799 stack = new class_1799(piece);
            enchantArmor(stack, world, t);
            mob.method_5673(slot, stack);
            // Small drop chance so players can farm gear.
            mob.method_5946(slot, 0.02F);
        }

        if (mob instanceof class_1547) {
            class_1799 bow = mob.method_6118(class_1304.field_6173);
            // An existing matching stack is kept and enchanted further; anything else in the main
            // hand is replaced with a fresh stack.
            if (!bow.method_31574(class_1802.field_8102)) {
                bow = new class_1799(class_1802.field_8102);
            }
            // powerByTier never returns 0, so every equipped bow gets this enchant.
            addEnchant(bow, world, class_1893.field_9103, powerByTier(t));
            int punchLvl = punchByTier(t);
            if (punchLvl > 0) addEnchant(bow, world, class_1893.field_9116, punchLvl);
            if (t >= 11) addEnchant(bow, world, class_1893.field_9119, 3);
            mob.method_5673(class_1304.field_6173, bow);
            mob.method_5946(class_1304.field_6173, 0.02F);
        } else if (mob instanceof class_1642 || mob instanceof RogueCultivatorEntity) {
            // Sword material and enchants scale with tier.
            class_1799 weapon = mob.method_6118(class_1304.field_6173);
            class_1792 desired = swordByTier(t);
            // If the held item is not the tier's sword it is replaced, so a mob's own weapon is
            // overwritten.
            if (!weapon.method_31574(desired)) {
                weapon = new class_1799(desired);
            }
            int sharp = sharpnessByTier(t);
            if (sharp > 0) addEnchant(weapon, world, class_1893.field_9118, sharp);
            if (t >= 11) addEnchant(weapon, world, class_1893.field_9119, 3);
            if (t >= 14) addEnchant(weapon, world, class_1893.field_9124, 2);
            mob.method_5673(class_1304.field_6173, weapon);
            mob.method_5946(class_1304.field_6173, 0.02F);
        }
    }

    private enum ArmorMaterial {
        LEATHER (class_1802.field_8370,   class_1802.field_8570,   class_1802.field_8577,   class_1802.field_8267),
        CHAINMAIL(class_1802.field_8313,  class_1802.field_8218,   class_1802.field_8873,   class_1802.field_8283),
        IRON    (class_1802.field_8660,   class_1802.field_8396,   class_1802.field_8523,   class_1802.field_8743),
        DIAMOND (class_1802.field_8285,   class_1802.field_8348,   class_1802.field_8058,   class_1802.field_8805),
        NETHERITE(class_1802.field_22030, class_1802.field_22029,  class_1802.field_22028,  class_1802.field_22027);
        /** Boots / leggings / chestplate / helmet. */
        private final class_1792 boots;
        private final class_1792 legs;
        private final class_1792 chest;
        private final class_1792 head;

        ArmorMaterial(class_1792 b, class_1792 l, class_1792 c, class_1792 h) {
            this.boots = b;
            this.legs  = l;
            this.chest = c;
            this.head  = h;
        }

        class_1792 itemFor(class_1304 slot) {
            return switch (slot) {
                case field_6166 -> boots;
                case field_6172  -> legs;
                case field_6174 -> chest;
                // Any other slot yields null, which enhanceEquipment skips.
                case field_6169-> head;
                default         -> null;
            };
        }
    }

    /** Picks an armour material at random between two adjacent materials for the mob tier. */
    private static ArmorMaterial pickArmorMaterial(int t, class_5819 rng) {
        // At t >= 17: 70% netherite, otherwise diamond. Each branch uses one rng draw at most.
        if (t >= 17 && rng.method_43058() < 0.7) return ArmorMaterial.NETHERITE;
        if (t >= 17) return ArmorMaterial.DIAMOND;
        if (t >= 14) return rng.method_43058() < 0.4 ? ArmorMaterial.NETHERITE : ArmorMaterial.DIAMOND;
        if (t >= 11) return rng.method_43058() < 0.8 ? ArmorMaterial.DIAMOND : ArmorMaterial.IRON;
        if (t >= 8)  return rng.method_43058() < 0.5 ? ArmorMaterial.DIAMOND : ArmorMaterial.IRON;
        if (t >= 5)  return rng.method_43058() < 0.6 ? ArmorMaterial.IRON : ArmorMaterial.CHAINMAIL;
        if (t >= 3)  return rng.method_43058() < 0.5 ? ArmorMaterial.CHAINMAIL : ArmorMaterial.LEATHER;
        // Only t = 2 reaches here, because callers return early below 2.
        return ArmorMaterial.LEATHER;
    }

    private static void enchantArmor(class_1799 stack, class_3218 world, int t) {
        int prot = protectionByTier(t);
        if (prot > 0) addEnchant(stack, world, class_1893.field_9111, prot);
        if (t >= 11) addEnchant(stack, world, class_1893.field_9119, 3);
        if (t >= 14) addEnchant(stack, world, class_1893.field_9097, 2);
    }

    private static int powerByTier(int t) {
        if      (t >= 17) return 5;
        if (t >= 14) return 4;
        if (t >= 11) return 3;
        if (t >= 8)  return 2;
        if (t >= 5)  return 1;
        // Below 5 the bow still gets level 1, unlike sharpness and protection, which drop to 0.
        return 1;
    }

    private static int punchByTier(int t) {
        if (t >= 14) return 2;
        if (t >= 8)  return 1;
        return 0;
    }

    private static int sharpnessByTier(int t) {
        if      (t >= 17) return 5;
        if (t >= 14) return 4;
        if (t >= 11) return 3;
        if (t >= 8)  return 2;
        if (t >= 5)  return 1;
        return 0;
    }

    private static int protectionByTier(int t) {
        if      (t >= 17) return 4;
        if (t >= 14) return 3;
        if (t >= 11) return 3;
        if (t >= 8)  return 2;
        if (t >= 5)  return 1;
        return 0;
    }

    private static class_1792 swordByTier(int t) {
        if (t >= 14) return class_1802.field_22022; // netherite sword
        if (t >= 8)  return class_1802.field_8802;  // diamond sword
        if (t >= 5)  return class_1802.field_8371;  // iron sword
        if (t >= 3)  return class_1802.field_8528;  // stone sword
        return class_1802.field_8091;               // wooden sword
    }

    private static void addEnchant(class_1799 stack, class_3218 world,
                                    class_5321<class_1887> key, int level) {
        // A level of 0 or less adds nothing, so callers can pass the tier tables straight through.
        if (level <= 0) return;
        class_6880<class_1887> entry = world.method_30349()
                .method_30530(class_7924.field_41265)
                .method_40264(key)
                .orElse(null);
        // If the key is missing from the registry, the stack is left unchanged.
        if (entry != null) stack.method_7978(entry, level);
    }
}
