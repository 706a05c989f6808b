/*
 * Maps a technique id and an arrangement slot to one of the ability routines for three wood
 * techniques and runs it against the server world for the casting player. Each routine reads the
 * caster's position and view, picks its targets through AbilityUtil, the local fanTarget or
 * beamAlly, and then applies damage, effects, movement, buffs or temporary blocks. It ends by
 * emitting particles through Vfx and playing sounds. The tier argument scales damage, healing or
 * buff strength in many routines. The class holds no fields, so calls share nothing beyond the
 * world and entities passed in.
 */
package peltavex.immortality.technique;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4081;
import net.minecraft.class_5134;

/** Ability behavior for the wood cultivation paths. */
final class WoodPathAbilities {

    /**
     * Private and empty, because the class is only reached through its static dispatch method.
     */
    private WoodPathAbilities() {
    }

    /**
     * Runs the ability implementation for a bound technique and arrangement slot, returning
     * {@code true} when one exists for that combination.
     */
    static boolean dispatch(class_3218 world, class_3222 player, String id, int slot, int tier) {
        // An unknown technique id falls to the outer default and returns false. Inside a known
        // technique, slots 0 to 7 return true and any other slot returns false. True means only
        // that the slot exists: it is returned even when the routine finds no target and exits
        // early.
        switch (id) {
            case "azure_sword_art" -> {
                switch (slot) {
                    case 0 -> azureLeafSlash(world, player, tier);
                    case 1 -> whisperingBambooStep(world, player, tier);
                    case 2 -> evergreenSwordDomain(world, player, tier);
                    case 3 -> azureDragonManifestation(world, player, tier);
                    case 4 -> primordialDoppelganger(world, player, tier);
                    case 5 -> voidSeveringVine(world, player, tier);
                    // Slot 6 of this technique does no work here and only sends the player a
                    // message, yet dispatch still returns true for it.
                    case 6 -> player.method_7353(
                        class_2561.method_43470("Nine-Life Overgrowth is passive — it seizes you automatically below 3 hearts."),
                        true);
                    case 7 -> verdantCanopyLock(world, player, tier);
                    default -> {
                        return false;
                    }
                }
                return true;
            }
            case "verdant_thorns_overlord" -> {
                switch (slot) {
                    case 0 -> brambleSpike(world, player, tier);
                    case 1 -> thornyEntanglement(world, player, tier);
                    case 2 -> toxicThickets(world, player, tier);
                    case 3 -> kingThornBarricade(world, player, tier);
                    case 4 -> sporeCloudHallucination(world, player, tier);
                    case 5 -> thornWhipRift(world, player, tier);
                    case 6 -> symbioticArmor(world, player, tier);
                    case 7 -> worldEaterBrambles(world, player, tier);
                    default -> {
                        return false;
                    }
                }
                return true;
            }
            case "sacred_spirit_willow" -> {
                switch (slot) {
                    case 0 -> willowLeafMend(world, player, tier);
                    case 1 -> dewdropCleansing(world, player, tier);
                    case 2 -> springRainVitality(world, player, tier);
                    case 3 -> ancestralSpiritTree(world, player, tier);
                    case 4 -> soulBindingTether(world, player, tier);
                    case 5 -> lifecycleReverse(world, player, tier);
                    case 6 -> unbrokenRootConstitution(world, player, tier);
                    case 7 -> nirvanaBlossom(world, player, tier);
                    default -> {
                        return false;
                    }
                }
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    // ---------- AZURE SWORD ART ----------

    /** Three leaf slashes in a narrow fan. */
    private static void azureLeafSlash(class_3218 world, class_3222 player, int tier) {
        // Damage grows by half a point per tier, so tier 4 gives 3.0 + 2.0 = 5.0 per blade.
        class_243 eye = player.method_33571();
        class_243 look = player.method_5828(1f).method_1029();
        double dmg = 3.0 + tier * 0.5;
        // These are the per-blade arc values given to slashArc, indexed by i + 1 so that i = -1,
        // 0, 1 reads -25, 0, 25.
        double[] arcs = {-25, 0, 25};
        // Three blades fan out at -15, 0 and +15 degrees around the look vector. Each blade picks
        // its own target independently, so one entity can be hit by more than one blade if it sits
        // inside several lanes.
        for (int i = -1; i <= 1; i++) {
            class_243 dir = rotateY(look, Math.toRadians(i * 15));
            class_1309 hit = fanTarget(world, player, eye, dir, 14.0);
            // The visual beam stops at the struck entity instead of running the full 14 blocks.
            // Distance is measured to the target's base position and capped at 14.
            double reach = hit != null ? Math.min(14.0, eye.method_1022(hit.method_19538())) : 14.0;
            Vfx.beam(world, Vfx.fade(Vfx.AZURE, Vfx.LEAF, 0.8f), null, eye, dir, reach, 0.5);
            Vfx.slashArc(world, Vfx.dust(Vfx.AZURE, 1.1f), eye.method_1019(dir.method_1021(2.0)), dir, 1.6, 150, arcs[i + 1], 24);
            if (hit != null) {
                AbilityUtil.magicDamage(world, hit, dmg);
                Vfx.burst(world, Vfx.dust(Vfx.LEAF, 1.0f),
                    hit.method_19538().method_1031(0, hit.method_17682() * 0.6, 0), 12, 0.3, 0.4, 0.05);
            }
        }
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_14706, 0.9f, 1.5f);
    }

    /** Dash leaving a decoy; enemies nearby target it. */
    private static void whisperingBambooStep(class_3218 world, class_3222 player, int tier) {
        // The start position is captured before the dash, so the decoy and the burst appear where
        // the player stood, not where the dash ends.
        class_243 start = player.method_19538();
        AbilityUtil.dash(player, 2.2, 0.25);
        // Decoy lifetime is 120 here, against 160 in primordialDoppelganger. Aggro within 14
        // blocks is redirected to it right after it spawns.
        class_1531 decoy = AbilityUtil.spawnDecoy(world, start, 120);
        AbilityUtil.redirectAggro(world, player, decoy, 14.0);
        Vfx.risingHelix(world, Vfx.dust(Vfx.LEAF, 1.0f), decoy::method_19538, 0.7, 2.0, 30);
        Vfx.burst(world, Vfx.fade(Vfx.LEAF, Vfx.AZURE, 0.9f), start.method_1031(0, 1, 0), 24, 0.4, 0.7, 0.04);
        class_243 look = player.method_5828(1f).method_1029();
        Vfx.beam(world, Vfx.dust(Vfx.AZURE, 0.7f), null, start.method_1031(0, 1, 0), look, 6, 0.6);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_14740, 1.0f, 1.2f);
    }

    /** Leaf blades strike nearby foes and share the stolen life among allies. */
    private static void evergreenSwordDomain(class_3218 world, class_3222 player, int tier) {
        double radius = 15;
        List<class_1309> foes = AbilityUtil.enemiesAround(world, player, radius);
        // Each foe hit adds exactly 1.0 to the pool, whatever damage it took, so the pool equals
        // the foe count.
        double stolen = 0;
        for (class_1309 foe : foes) {
            AbilityUtil.magicDamage(world, foe, 3.0 + tier * 0.4);
            stolen += 1.0;
            class_243 from = foe.method_19538().method_1031(0, foe.method_17682() * 0.6, 0);
            class_243 to = player.method_19538().method_1031(0, 1, 0);
            Vfx.beam(world, Vfx.fade(Vfx.LEAF, Vfx.AZURE, 0.7f), null, from,
                to.method_1020(from), from.method_1022(to), 0.7);
        }
        List<class_3222> allies = AbilityUtil.alliesAround(world, player, radius);
        // The pool is split evenly and a flat tier bonus is added. For example, 4 foes, 2 allies
        // and tier 3 give 4 / 2 + 0.9 = 2.9 each. An empty ally list yields 0 and avoids dividing
        // by zero.
        float healEach = allies.isEmpty() ? 0f : (float) (stolen / allies.size() + tier * 0.3);
        for (class_3222 ally : allies) ally.method_6025(healEach);
        Vfx.expandingRing(world, Vfx.dust(Vfx.AZURE, 1.2f), player.method_19538().method_1031(0, 0.4, 0), 1.0, radius * 0.6, 16, 36);
        Vfx.ring(world, class_2398.field_11227, player.method_19538().method_1031(0, 1, 0), radius * 0.6, 16);
        Vfx.orbit(world, Vfx.dust(Vfx.LEAF, 0.9f), player::method_19538, 2.2, 1.2, 5, 60);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_14706, 1.4f, 0.7f);
    }

    /** Conjures a dragon along the look direction, striking and flinging enemies in its path. */
    private static void azureDragonManifestation(class_3218 world, class_3222 player, int tier) {
        class_243 look = player.method_5828(1f).method_1029();
        double range = 10;
        // This reads a player attribute as the base damage for the cone hit below. The hit deals
        // baseAd * 1.5 + 4 + tier, so base 5 at tier 2 gives 7.5 + 4 + 2 = 13.5.
        double baseAd = player.method_45325(class_5134.field_23721);
        for (class_1309 foe : AbilityUtil.enemiesAround(world, player, range)) {
            class_243 toE = foe.method_19538().method_1020(player.method_19538()).method_1029();
            // Both vectors are normalized, so a dot product of at least 0.4 keeps foes within
            // roughly 66 degrees of the look direction. Foes behind or beside the caster are
            // skipped.
            if (look.method_1026(toE) < 0.4) continue; // dragon head cone
            foe.method_5643(world.method_48963().method_48802(player), (float) (baseAd * 1.5 + 4 + tier));
            // The push uses only the horizontal components of the direction to the foe, scaled by
            // 2.2, with a fixed upward 0.6. It is applied after the damage call.
            foe.method_5762(toE.field_1352 * 2.2, 0.6, toE.field_1350 * 2.2);
            foe.field_6037 = true;
        }
        Vfx.serpent(world, Vfx.fade(Vfx.AZURE, Vfx.LEAF, 1.3f), Vfx.dust(Vfx.LEAF, 0.6f),
            player.method_33571(), look, range + 4, 12);
        Vfx.slashArc(world, Vfx.dust(Vfx.AZURE, 1.4f), player.method_33571().method_1019(look.method_1021(3.0)),
            look, 3.0, 170, 0, 36);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_14671, 0.7f, 1.6f);
    }

    /** Decoy that draws aggro and strikes foes around it. */
    private static void primordialDoppelganger(class_3218 world, class_3222 player, int tier) {
        // The decoy spawns at the player's current position, so the 5-block strike radius below is
        // centred on the caster's spot at cast time.
        class_1531 decoy = AbilityUtil.spawnDecoy(world, player.method_19538(), 160);
        AbilityUtil.redirectAggro(world, player, decoy, 14.0);
        double baseAd = player.method_45325(class_5134.field_23721);
        for (class_1309 foe : AbilityUtil.enemiesAround(world, player, decoy.method_19538(), 5.0)) {
            // Damage is baseAd plus half a point per tier. For example, base 4 at tier 6 gives 7.
            foe.method_5643(world.method_48963().method_48802(player), (float) (baseAd + tier * 0.5));
        }
        Vfx.doubleHelix(world, Vfx.dust(Vfx.LEAF, 1.0f), Vfx.dust(Vfx.AZURE, 0.9f),
            decoy.method_19538(), 0.6, 2.0, 2.5, 30);
        Vfx.expandingRing(world, Vfx.dust(Vfx.LEAF, 0.8f), decoy.method_19538().method_1031(0, 0.2, 0), 0.5, 5.0, 10, 24);
        Vfx.burst(world, class_2398.field_11204, decoy.method_19538().method_1031(0, 1, 0), 20, 0.4, 0.8, 0.02);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_14941, 0.9f, 1.1f);
    }

    /** Pull the target to you and slow it. */
    private static void voidSeveringVine(class_3218 world, class_3222 player, int tier) {
        // The vine beam is drawn before the null check, so it shows even when nothing is caught.
        // On a miss it runs the full 30 blocks.
        class_1309 target = AbilityUtil.lookTarget(world, player, 30.0);
        class_243 eye = player.method_33571();
        class_243 look = player.method_5828(1f).method_1029();
        double reach = target != null ? Math.min(30.0, eye.method_1022(target.method_19538())) : 30.0;
        Vfx.beam(world, Vfx.dust(Vfx.THORN, 1.2f), Vfx.dust(Vfx.LEAF, 0.6f), eye, look, reach, 0.4);
        if (target == null) {
            player.method_7353(class_2561.method_43470("No target."), true);
            return;
        }
        // The destination lies 1.5 blocks ahead of the caster's feet along the look vector. The
        // move below keeps the caster's vertical coordinate, not the destination's.
        class_243 dest = player.method_19538().method_1019(look.method_1021(1.5));
        // The target's old position is saved before the move, so the pull beam can run from where
        // it was caught to where it lands.
        class_243 caught = target.method_19538();
        target.field_6017 = 0f;
        target.method_5859(dest.field_1352, player.method_23318(), dest.field_1350);
        AbilityUtil.magicDamage(world, target, 2.0 + tier * 0.4);
        AbilityUtil.effect(target, class_1294.field_5909, 60, 2);
        class_243 pull = dest.method_1020(caught);
        Vfx.beam(world, Vfx.fade(Vfx.THORN, Vfx.AZURE, 0.9f), null, caught.method_1031(0, 1, 0),
            pull, pull.method_1033(), 0.8);
        Vfx.collapsingRing(world, Vfx.dust(Vfx.LEAF, 1.0f), dest.method_1031(0, 0.3, 0), 0.4, 3.0, 8, 20);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_15093, 1.0f, 0.7f);
    }

    /** Stun and mark everything nearby beneath a ring of leaves. */
    private static void verdantCanopyLock(class_3218 world, class_3222 player, int tier) {
        double radius = 16;
        // Every enemy within 16 blocks is stunned for 100 and given an effect for 200. The effect
        // outlasts the stun.
        for (class_1309 foe : AbilityUtil.enemiesAround(world, player, radius)) {
            AbilityUtil.stun(foe, 100);
            AbilityUtil.effect(foe, class_1294.field_5912, 200, 0);
            Vfx.risingHelix(world, Vfx.dust(Vfx.THORN, 1.0f), foe::method_19538, 0.6, 1.8, 40);
        }
        class_2338 center = player.method_24515().method_10086(5);
        // Sixteen block positions are placed evenly around a circle of radius 6, five blocks above
        // the caster's block. Offsets are rounded to whole blocks, so i = 1 (22.5 degrees) gives
        // (6, 2). Each block lasts 200.
        for (int i = 0; i < 16; i++) {
            double a = i / 16.0 * Math.PI * 2;
            class_2338 p = center.method_10069((int) Math.round(Math.cos(a) * 6), 0, (int) Math.round(Math.sin(a) * 6));
            AbilityUtil.placeTemp(world, p, class_2246.field_10503.method_9564(), 200);
        }
        Vfx.curtain(world, Vfx.dust(Vfx.LEAF, 1.0f), player.method_19538(), 7.0, 5.0, 4, 100);
        Vfx.expandingRing(world, Vfx.dust(Vfx.AZURE, 1.2f), player.method_19538().method_1031(0, 0.3, 0), 1.0, radius, 20, 40);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_28558, 1.6f, 0.6f);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_14858, 1.0f, 0.8f);
    }

    // ---------- VERDANT THORNS OVERLORD ----------

    /** Briars denying ground and punishing. */
    private static void brambleSpike(class_3218 world, class_3222 player, int tier) {
        // The briars form a column of three blocks at the aimed point, using the base and two of
        // its neighbours. Foes within 3 blocks of that same point take damage and an effect for
        // 100.
        class_243 point = AbilityUtil.lookPoint(world, player, 18.0);
        class_2338 base = class_2338.method_49638(point);
        AbilityUtil.placeTemp(world, base, class_2246.field_16999.method_9564(), 120);
        AbilityUtil.placeTemp(world, base.method_10095(), class_2246.field_16999.method_9564(), 120);
        AbilityUtil.placeTemp(world, base.method_10072(), class_2246.field_16999.method_9564(), 120);
        for (class_1309 foe : AbilityUtil.enemiesAround(world, player, point, 3.0)) {
            AbilityUtil.magicDamage(world, foe, 2.0 + tier * 0.5);
            AbilityUtil.effect(foe, class_1294.field_5909, 100, 1);
        }
        Vfx.pillar(world, Vfx.dust(Vfx.THORN, 1.3f), point, 2.5, 14);
        Vfx.cone(world, Vfx.dust(Vfx.BRIAR, 0.9f), point, new class_243(0, 1, 0), 2.0, 35, 6, 0.5);
        Vfx.expandingRing(world, Vfx.dust(Vfx.THORN, 0.9f), point.method_1031(0, 0.2, 0), 0.5, 3.0, 8, 18);
        AbilityUtil.sound(world, base, class_3417.field_17616, 1.2f, 0.8f);
    }

    /** Stake a single target to the ground. */
    private static void thornyEntanglement(class_3218 world, class_3222 player, int tier) {
        // Returns early with a message when nothing is under the crosshair within 18 blocks.
        class_1309 target = AbilityUtil.lookTarget(world, player, 18.0);
        if (target == null) {
            player.method_7353(class_2561.method_43470("No target."), true);
            return;
        }
        AbilityUtil.stun(target, 60);
        class_2338 feet = target.method_24515();
        // The block goes above the target's head: its height is rounded up and added to its feet,
        // so a 1.8-tall target gets a block 2 up. The block lasts 60, the same as the stun.
        AbilityUtil.placeTemp(world, feet.method_10086((int) Math.ceil(target.method_17682())),
            class_2246.field_10503.method_9564(), 60);
        Vfx.risingHelix(world, Vfx.dust(Vfx.THORN, 1.2f), target::method_19538, 0.7, 2.2, 60);
        Vfx.burst(world, Vfx.dust(Vfx.LEAF, 0.9f), target.method_19538().method_1031(0, target.method_17682() * 0.5, 0),
            25, 0.4, 0.7, 0.03);
        AbilityUtil.sound(world, feet, class_3417.field_28558, 1.0f, 0.7f);
    }

    /** Poison cloud around the caster. */
    private static void toxicThickets(class_3218 world, class_3222 player, int tier) {
        // Radius 5 around the caster. Damage is 3 + 0.3 per tier, so tier 10 gives 6.
        for (class_1309 foe : AbilityUtil.enemiesAround(world, player, 5.0)) {
            AbilityUtil.magicDamage(world, foe, 3.0 + tier * 0.3);
            AbilityUtil.effect(foe, class_1294.field_5899, 120, 1);
        }
        Vfx.vortex(world, Vfx.fade(Vfx.THORN, Vfx.LEAF, 1.0f), player.method_19538(), 5.0, 2.0, 60, 4);
        Vfx.burst(world, class_2398.field_28803, player.method_19538().method_1031(0, 1, 0), 60, 3.0, 0.6, 0.02);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_21903, 1.2f, 0.7f);
    }

    /** Wall of thorn spikes forged by qi. */
    private static void kingThornBarricade(class_3218 world, class_3222 player, int tier) {
        class_243 look = player.method_5828(1f);
        // Picks the dominant horizontal axis of the view and its sign. A view of (0.3, y, -0.9)
        // gives dx = 0 and dz = -1. On a tie the first axis wins. The vector is not normalized,
        // but only magnitudes and signs are compared.
        int dx = Math.abs(look.field_1352) >= Math.abs(look.field_1350) ? (look.field_1352 >= 0 ? 1 : -1) : 0;
        int dz = dx == 0 ? (look.field_1350 >= 0 ? 1 : -1) : 0;
        // The wall runs perpendicular to the facing axis: facing along one axis makes the wall
        // extend along the other.
        int pdx = dz != 0 ? 1 : 0;
        int pdz = dx != 0 ? 1 : 0;
        // The wall is centred two blocks ahead of the caster and spans five blocks wide by three
        // tall, for 15 blocks lasting 300.
        class_2338 base = player.method_24515().method_10069(dx * 2, 0, dz * 2);
        for (int w = -2; w <= 2; w++) {
            for (int h = 0; h <= 2; h++) {
                AbilityUtil.placeTemp(world, base.method_10069(pdx * w, h, pdz * w),
                    class_2246.field_10503.method_9564(), 300);
            }
        }
        for (int w = -2; w <= 2; w++) {
            class_243 spike = class_243.method_24953(base.method_10069(pdx * w, 0, pdz * w));
            Vfx.pillar(world, Vfx.dust(Vfx.THORN, 1.2f), spike, 3.2, 10);
        }
        Vfx.burst(world, Vfx.dust(Vfx.BRIAR, 1.0f), class_243.method_24953(base.method_10084()), 40, 2.2, 1.2, 0.04);
        // Grants the same THORNS kind that symbioticArmor grants, but shorter and weaker. How
        // repeated activations combine is decided by ReactiveBuffs.
        ReactiveBuffs.activate(player, ReactiveBuffs.Kind.THORNS, 300, 3.0 + tier * 0.3);
        AbilityUtil.sound(world, base, class_3417.field_28558, 1.5f, 0.6f);
    }

    /** Spore cloud: nearby mobs are dazed and turned on each other. */
    private static void sporeCloudHallucination(class_3218 world, class_3222 player, int tier) {
        List<class_1309> foes = AbilityUtil.enemiesAround(world, player, 9.0);
        // Only entities of type class_1308 take part. Others in the list are skipped without
        // breaking the chain.
        class_1308 previous = null;
        for (class_1309 foe : foes) {
            if (foe instanceof class_1308 mob) {
                AbilityUtil.effect(mob, class_1294.field_5916, 200, 0);
                if (previous != null) {
                    // Each mob and the one before it are set on each other, so later pairings
                    // overwrite earlier ones. For mobs A, B and C the end result is A on B, B on C
                    // and C on B. A lone mob gets only the effect and no target.
                    mob.method_5980(previous);
                    previous.method_5980(mob);
                }
                previous = mob;
            }
        }
        Vfx.expandingRing(world, Vfx.fade(Vfx.THORN, Vfx.SOUL_VIOLET, 1.1f),
            player.method_19538().method_1031(0, 1, 0), 0.5, 9.0, 24, 28);
        Vfx.curtain(world, class_2398.field_28803, player.method_19538(), 5.0, 2.5, 6, 60);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_14736, 1.0f, 0.6f);
    }

    /** Whip of thorns pulling and striking all nearby enemies. */
    private static void thornWhipRift(class_3218 world, class_3222 player, int tier) {
        // The pull target is a point up to 8 blocks along the view, while foes are gathered within
        // 14 blocks of the caster.
        class_243 point = AbilityUtil.lookPoint(world, player, 8.0);
        for (class_1309 foe : AbilityUtil.enemiesAround(world, player, 14.0)) {
            class_243 pull = point.method_1020(foe.method_19538());
            double dist = pull.method_1033();
            // Foes already within half a block of the point are left alone. This keeps the
            // normalize call below off a near-zero vector.
            if (dist < 0.5) continue;
            // Pull speed is 0.4 per block of distance, capped at 2.5. A foe 3 blocks away moves at
            // 1.2, and one 10 blocks away hits the cap. The vertical part is lifted by 0.2 and
            // capped at 0.4.
            class_243 v = pull.method_1029().method_1021(Math.min(dist * 0.4, 2.5));
            foe.method_5762(v.field_1352, Math.min(0.4, v.field_1351 + 0.2), v.field_1350);
            foe.field_6037 = true;
            AbilityUtil.effect(foe, class_1294.field_5909, 80, 1);
            class_243 from = foe.method_19538().method_1031(0, foe.method_17682() * 0.5, 0);
            Vfx.beam(world, Vfx.dust(Vfx.THORN, 0.9f), null, from,
                point.method_1020(from), from.method_1022(point), 0.8);
        }
        Vfx.vortex(world, Vfx.fade(Vfx.BRIAR, Vfx.THORN, 1.2f), point, 5.0, 1.5, 30, 5);
        Vfx.slashArc(world, Vfx.dust(Vfx.THORN, 1.3f), player.method_33571(), player.method_5828(1f),
            3.0, 160, 20, 30);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_15093, 1.4f, 0.6f);
    }

    /** Living thorn armor: thorns buff plus resistance. */
    private static void symbioticArmor(class_3218 world, class_3222 player, int tier) {
        // Lasts 600 with strength 4 + 0.3 per tier, against 300 and 3 + 0.3 per tier for the
        // barricade.
        ReactiveBuffs.activate(player, ReactiveBuffs.Kind.THORNS, 600, 4.0 + tier * 0.3);
        AbilityUtil.effect(player, class_1294.field_5907, 600, 0);
        Vfx.risingHelix(world, Vfx.dust(Vfx.THORN, 1.1f), player::method_19538, 0.7, 2.0, 30);
        Vfx.orbit(world, Vfx.dust(Vfx.LEAF, 0.8f), player::method_19538, 0.9, 1.0, 4, 100);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_28599, 1.2f, 0.8f);
    }

    /** Ultimate: wide bramble burst that damages, slows and weakens foes and drains their qi. */
    private static void worldEaterBrambles(class_3218 world, class_3222 player, int tier) {
        double radius = 20;
        // All per-foe steps run inside this loop, so the caster's qi restore of 0.02 is applied
        // once per foe. Ten foes give ten restores.
        for (class_1309 foe : AbilityUtil.enemiesAround(world, player, radius)) {
            AbilityUtil.magicDamage(world, foe, 5.0 + tier * 0.5);
            AbilityUtil.effect(foe, class_1294.field_5909, 200, 2);
            AbilityUtil.effect(foe, class_1294.field_5911, 200, 1);
            // Only player foes lose qi. Other foes still trigger the caster's restore on the next
            // line.
            if (foe instanceof class_3222 foePlayer) AbilityUtil.drainQi(foePlayer, 150.0);
            AbilityUtil.restoreQi(player, 0.02);
            Vfx.pillar(world, Vfx.dust(Vfx.THORN, 1.3f), foe.method_19538(), 2.0, 10);
            class_243 from = foe.method_19538().method_1031(0, 0.8, 0);
            class_243 to = player.method_19538().method_1031(0, 1, 0);
            Vfx.beam(world, Vfx.fade(Vfx.THORN, Vfx.LEAF, 0.8f), null, from,
                to.method_1020(from), from.method_1022(to), 1.0);
        }
        Vfx.expandingRing(world, Vfx.dust(Vfx.BRIAR, 1.4f), player.method_19538().method_1031(0, 0.3, 0), 1.0, radius, 30, 44);
        Vfx.expandingRing(world, Vfx.dust(Vfx.THORN, 1.1f), player.method_19538().method_1031(0, 0.6, 0), 1.0, radius * 0.7, 24, 36);
        Vfx.vortex(world, Vfx.dust(Vfx.LEAF, 0.9f), player.method_19538(), 6.0, 3.0, 50, 5);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_21877, 1.8f, 0.5f);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_14733, 0.8f, 0.7f);
    }

    // ---------- SACRED SPIRIT WILLOW ----------

    /** The ally under the crosshair, or self. */
    private static class_3222 beamAlly(class_3218 world, class_3222 player, double range) {
        // Falls back to the caster when nothing is under the crosshair, when the hit is not a
        // class_3222, or when it fails isAlly. Callers that need a real ally check for equality
        // with the caster.
        class_1309 hit = AbilityUtil.lookTarget(world, player, range);
        if (hit instanceof class_3222 other && AbilityUtil.isAlly(player, other)) return other;
        return player;
    }

    /** Healing seed: focused regeneration. */
    private static void willowLeafMend(class_3218 world, class_3222 player, int tier) {
        class_3222 ally = beamAlly(world, player, 20.0);
        AbilityUtil.effect(ally, class_1294.field_5924, 100, 1);
        // Heals 2 plus 0.3 per tier directly, on top of the effect above. Tier 5 heals 3.5.
        ally.method_6025(2.0f + tier * 0.3f);
        // The connecting beam is drawn only when the heal landed on someone other than the caster.
        if (ally != player) {
            class_243 from = player.method_33571();
            class_243 to = ally.method_19538().method_1031(0, 1, 0);
            Vfx.beam(world, Vfx.fade(Vfx.WILLOW, Vfx.LIFE_GOLD, 0.9f), null, from,
                to.method_1020(from), from.method_1022(to), 0.5);
        }
        Vfx.risingHelix(world, Vfx.dust(Vfx.WILLOW, 1.0f), ally::method_19538, 0.7, 2.2, 40);
        Vfx.burst(world, Vfx.dust(Vfx.LIFE_GOLD, 0.7f), ally.method_19538().method_1031(0, 1.4, 0), 10, 0.3, 0.4, 0.02);
        AbilityUtil.sound(world, ally.method_24515(), class_3417.field_34896, 1.0f, 1.4f);
    }

    /** Purification: shed poison and wither and restore qi. */
    private static void dewdropCleansing(class_3218 world, class_3222 player, int tier) {
        // Only the two listed effects are removed; unlike nirvanaBlossom, nothing else is
        // stripped.
        class_3222 ally = beamAlly(world, player, 20.0);
        ally.method_6016(class_1294.field_5899);
        ally.method_6016(class_1294.field_5920);
        AbilityUtil.restoreQi(ally, 0.1);
        Vfx.curtain(world, Vfx.dust(Vfx.WILLOW, 0.8f), ally.method_19538(), 1.0, 2.6, 5, 30);
        Vfx.collapsingRing(world, Vfx.dust(Vfx.MIST, 0.9f), ally.method_19538().method_1031(0, 0.3, 0), 0.3, 2.0, 10, 16);
        Vfx.burst(world, class_2398.field_18306, ally.method_19538().method_1031(0, 2, 0), 20, 0.4, 0.3, 0.05);
        AbilityUtil.sound(world, ally.method_24515(), class_3417.field_14737, 0.7f, 1.6f);
    }

    /** Group regen + saturation. */
    private static void springRainVitality(class_3218 world, class_3222 player, int tier) {
        // Every ally within 12 blocks receives two effects, lasting 100 and 300.
        for (class_3222 ally : AbilityUtil.alliesAround(world, player, 12.0)) {
            AbilityUtil.effect(ally, class_1294.field_5922, 100, 0);
            AbilityUtil.effect(ally, class_1294.field_5924, 300, 0);
        }
        Vfx.curtain(world, Vfx.fade(Vfx.WILLOW, Vfx.SEA_CYAN, 0.9f), player.method_19538(), 6.0, 5.0, 8, 100);
        Vfx.curtain(world, class_2398.field_11242, player.method_19538(), 6.0, 4.0, 4, 100);
        Vfx.expandingRing(world, Vfx.dust(Vfx.LIFE_GOLD, 0.9f), player.method_19538().method_1031(0, 0.3, 0), 0.5, 6.0, 14, 24);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_14946, 1.0f, 1.2f);
    }

    /** Temporary spirit tree that heals, regenerates and restores qi of allies. */
    private static void ancestralSpiritTree(class_3218 world, class_3222 player, int tier) {
        // The trunk stands one block diagonally off the caster's block so it does not fill the
        // caster's own space.
        class_2338 base = player.method_24515().method_10069(1, 0, 1);
        // Four trunk blocks fill heights 0 to 3. Five crown blocks then sit on top at height 4 and
        // on the four sides at height 3. All nine last 300.
        for (int h = 0; h < 4; h++) {
            AbilityUtil.placeTemp(world, base.method_10086(h), class_2246.field_10431.method_9564(), 300);
        }
        for (class_2338 p : new class_2338[]{base.method_10086(4), base.method_10086(3).method_10095(), base.method_10086(3).method_10072(),
                base.method_10086(3).method_10078(), base.method_10086(3).method_10067()}) {
            AbilityUtil.placeTemp(world, p, class_2246.field_10503.method_9564(), 300);
        }
        for (class_3222 ally : AbilityUtil.alliesAround(world, player, 16.0)) {
            // Each ally within 16 blocks heals 4 plus 0.5 per tier, so tier 4 heals 6, and also
            // gains an effect and qi.
            ally.method_6025(4.0f + tier * 0.5f);
            AbilityUtil.effect(ally, class_1294.field_5924, 200, 1);
            AbilityUtil.restoreQi(ally, 0.1);
            Vfx.risingHelix(world, Vfx.dust(Vfx.WILLOW, 0.9f), ally::method_19538, 0.6, 2.0, 30);
        }
        class_243 trunk = class_243.method_24955(base);
        Vfx.helix(world, Vfx.dust(Vfx.LIFE_GOLD, 1.1f), trunk, 0.9, 5.0, 3.0, 40);
        Vfx.expandingRing(world, Vfx.fade(Vfx.WILLOW, Vfx.LIFE_GOLD, 1.0f), trunk.method_1031(0, 0.4, 0), 1.0, 16.0, 30, 40);
        AbilityUtil.sound(world, base, class_3417.field_28558, 1.4f, 0.7f);
    }

    /** Tether to an ally: both gain resistance and absorption. */
    private static void soulBindingTether(class_3218 world, class_3222 player, int tier) {
        class_3222 ally = beamAlly(world, player, 24.0);
        // This catches every case where beamAlly found no ally, including an enemy under the
        // crosshair.
        if (ally == player) {
            player.method_7353(class_2561.method_43470("No ally in the beam."), true);
            return;
        }
        // Both ends of the tether receive identical effects lasting 400.
        for (class_3222 p : new class_3222[]{player, ally}) {
            AbilityUtil.effect(p, class_1294.field_5907, 400, 0);
            AbilityUtil.effect(p, class_1294.field_5898, 400, 1);
        }
        // The tether keeps redrawing after this method returns, reading live positions each time.
        // An end that is removed simply stops the redraw.
        Vfx.animate(world, 100, t -> {
            // Redraw the tether every 4 ticks while both ends are still present.
            if (t % 4 != 0 || player.method_31481() || ally.method_31481()) return;
            class_243 from = player.method_19538().method_1031(0, 1.2, 0);
            class_243 to = ally.method_19538().method_1031(0, 1.2, 0);
            Vfx.beam(world, Vfx.fade(Vfx.WILLOW, Vfx.LIFE_GOLD, 0.8f), null, from,
                to.method_1020(from), from.method_1022(to), 0.8);
        });
        Vfx.sphere(world, Vfx.dust(Vfx.LIFE_GOLD, 0.8f), player.method_19538().method_1031(0, 1, 0), 1.2, 24);
        Vfx.sphere(world, Vfx.dust(Vfx.LIFE_GOLD, 0.8f), ally.method_19538().method_1031(0, 1, 0), 1.2, 24);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_14703, 0.8f, 1.5f);
    }

    /** Raise every ally to the healthiest ally's health fraction. */
    private static void lifecycleReverse(class_3218 world, class_3222 player, int tier) {
        // Only allies within 24 blocks count, both for finding the best fraction and for receiving
        // the heal.
        List<class_3222> allies = AbilityUtil.alliesAround(world, player, 24.0);
        // Largest current health as a fraction of max.
        float bestFrac = 0f;
        // The best fraction comes from the allies gathered here. With allies at 18/20 (0.9) and
        // 5/20, the second is raised to 18, and an ally at 10/30 would rise to 27. An empty list
        // leaves bestFrac at 0 and changes nothing.
        for (class_3222 ally : allies) {
            bestFrac = Math.max(bestFrac, ally.method_6032() / ally.method_6063());
        }
        for (class_3222 ally : allies) {
            // Only ever heal: never reduce an ally already above the best's health fraction.
            float target = ally.method_6063() * bestFrac;
            if (ally.method_6032() < target) ally.method_6033(target);
            Vfx.collapsingRing(world, Vfx.fade(Vfx.LIFE_GOLD, Vfx.WILLOW, 1.0f),
                ally.method_19538().method_1031(0, 0.3, 0), 0.3, 3.0, 14, 20);
            Vfx.risingHelix(world, Vfx.dust(Vfx.WILLOW, 0.9f), ally::method_19538, 0.6, 2.2, 30);
        }
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_14891, 1.0f, 0.8f);
    }

    /** Long buff: heavy absorption and regeneration. */
    private static void unbrokenRootConstitution(class_3218 world, class_3222 player, int tier) {
        // Lasts 600 with a fixed strength; the tier does not change this routine.
        AbilityUtil.effect(player, class_1294.field_5898, 600, 3);
        AbilityUtil.effect(player, class_1294.field_5924, 600, 0);
        Vfx.orbit(world, Vfx.dust(Vfx.LIFE_GOLD, 1.0f), player::method_19538, 1.0, 1.3, 5, 100);
        Vfx.pillar(world, Vfx.dust(Vfx.THORN, 0.9f), player.method_19538(), 1.2, 8);
        Vfx.expandingRing(world, Vfx.dust(Vfx.WILLOW, 0.9f), player.method_19538().method_1031(0, 0.2, 0), 0.3, 2.5, 10, 16);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_21879, 1.2f, 0.8f);
    }

    /** Cleanse the mortal realm: full heal, cleanse, protect. */
    private static void nirvanaBlossom(class_3218 world, class_3222 player, int tier) {
        // The caster is added first. Then every other player returned by world.method_18456 that
        // passes isAlly joins, with no distance limit.
        List<class_3222> allies = new ArrayList<>();
        allies.add(player);
        for (class_3222 other : world.method_18456()) {
            if (other != player && AbilityUtil.isAlly(player, other)) allies.add(other);
        }
        for (class_3222 ally : allies) {
            // Each ally is first set to its full maximum health.
            ally.method_6033(ally.method_6063());
            AbilityUtil.effect(ally, class_1294.field_5898, 600, 3);
            AbilityUtil.effect(ally, class_1294.field_5924, 300, 1);
            // Effects whose category equals class_4081.field_18272 are collected into a separate
            // list and removed afterwards, so the collection is not changed while it is being
            // iterated.
            List<class_1293> harmful = new ArrayList<>();
            for (class_1293 eff : ally.method_6026()) {
                if (eff.method_5579().comp_349().method_18792() == class_4081.field_18272) harmful.add(eff);
            }
            for (class_1293 eff : harmful) ally.method_6016(eff.method_5579());
            // Particles and sounds for each ally go to that ally's own world, taken from the ally,
            // rather than the caster's world passed in.
            class_3218 allyWorld = ally.method_51469();
            Vfx.sphere(allyWorld, Vfx.fade(Vfx.WILLOW, Vfx.LIFE_GOLD, 1.2f), ally.method_19538().method_1031(0, 1, 0), 1.6, 48);
            Vfx.expandingRing(allyWorld, Vfx.dust(Vfx.LIFE_GOLD, 1.1f), ally.method_19538().method_1031(0, 0.5, 0), 0.5, 6.0, 20, 28);
            Vfx.curtain(allyWorld, Vfx.dust(Vfx.WILLOW, 0.9f), ally.method_19538(), 3.0, 4.0, 5, 60);
            allyWorld.method_14199(class_2398.field_11220, ally.method_23317(), ally.method_23323(0.7), ally.method_23321(),
                40, 0.6, 1.0, 0.6, 0.2);
            allyWorld.method_8396(null, ally.method_24515(), class_3417.field_14931,
                class_3419.field_15248, 0.8f, 1.4f);
        }
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_26980, 2.0f, 0.6f);
    }

    // ---------- helpers ----------

    private static class_243 rotateY(class_243 v, double rad) {
        // Rotates the vector about its middle component and leaves that component unchanged.
        // Rotating (0, 0, 1) by 90 degrees gives (-1, 0, 0).
        double cos = Math.cos(rad), sin = Math.sin(rad);
        return new class_243(v.field_1352 * cos - v.field_1350 * sin, v.field_1351, v.field_1352 * sin + v.field_1350 * cos);
    }

    /**
     * Returns the living entity whose centre lies nearest along the ray from eye in direction dir.
     * The entity must be within range and within 0.7 plus half its width of the ray line. The
     * owner is excluded. It returns null when nothing qualifies.
     */
    private static class_1309 fanTarget(class_3218 world, class_3222 owner, class_243 eye, class_243 dir, double range) {
        double radius = 0.7;
        // The box spans the ray's endpoints and is passed radius, so entities beside the ray are
        // also scanned. The exact cylinder test follows below.
        class_238 scan = new class_238(eye, eye.method_1019(dir.method_1021(range))).method_1014(radius);
        class_1309 best = null;
        double bestDist = Double.MAX_VALUE;
        for (class_1297 e : world.method_8333(owner, scan, x -> x instanceof class_1309)) {
            // Measures from the eye to the entity's mid-height point. The dot product with dir
            // gives the distance along the ray, assuming dir has unit length as callers pass it.
            class_243 toE = e.method_19538().method_1031(0, e.method_17682() * 0.5, 0).method_1020(eye);
            double along = toE.method_1026(dir);
            // Skips entities behind the eye or past the range, even if the box reached them.
            if (along < 0 || along > range) continue;
            class_243 closest = eye.method_1019(dir.method_1021(along));
            double perp = e.method_19538().method_1031(0, e.method_17682() * 0.5, 0).method_1022(closest);
            // The tolerance grows with the entity's width. A centre 0.9 off the ray with width 0.6
            // passes, since 0.7 + 0.3 = 1.0. Among passing entities, the smallest distance along
            // the ray wins.
            if (perp <= radius + e.method_17681() * 0.5 && along < bestDist) {
                bestDist = along;
                // The cast cannot fail, because the entity query only returns class_1309
                // instances.
                best = (class_1309) e;
            }
        }
        return best;
    }
}
