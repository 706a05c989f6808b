/*
 * Carries out the active layer abilities of three Water-Path scriptures on the server. dispatch
 * picks a handler by scripture id and ability index, and each handler applies its gameplay effect
 * to the caster, to enemies, allies or nearby blocks, then draws particles through Vfx and plays a
 * sound. The handlers share no state: targeting, damage, status effects, temporary blocks and
 * aggro changes go through AbilityUtil, timed reactive buffs through ReactiveBuffs, and qi through
 * CultivationManager. Frost handlers add to each entity's frozen-tick counter, which
 * shatterPointCascade later reads for bonus damage and then clears.
 */
package peltavex.immortality.technique;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;

import net.minecraft.class_1294;
import net.minecraft.class_1295;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

/**
 * Active effects for the Water-Path scriptures. Each scripture's eight layer abilities
 * are selected by index; ability 6 of Frost Bite is a passive and only reports so.
 */
final class WaterPathAbilities {
    private WaterPathAbilities() {
    }

    /** Routes a Water-Path layer ability to its {@code idx} handler; false if the path or index is unknown. */
    static boolean dispatch(class_3218 world, class_3222 p, String id, int idx, int layer) {
        // Returns true whenever a known scripture's inner switch reached a handler, even if that
        // handler then found no target and only messaged the player. An index outside 0 to 7 hits
        // the inner default and returns false, as does any unknown scripture id.
        switch (id) {
            case "myriad_ocean_sutra" -> {
                switch (idx) {
                    case 0 -> rippleCurrentStrike(world, p, layer);
                    case 1 -> mistPhaseShifter(world, p, layer);
                    case 2 -> myriadOceanVortex(world, p, layer);
                    case 3 -> sovereignLeviathanAwaken(world, p, layer);
                    case 4 -> photicMirrorReflection(world, p, layer);
                    case 5 -> abyssalWarpTide(world, p, layer);
                    case 6 -> confluenceEquilibrium(world, p, layer);
                    case 7 -> stagnantSeaIsolation(world, p, layer);
                    default -> { return false; }
                }
                return true;
            }
            case "frost_bite_glacial_heart" -> {
                switch (idx) {
                    case 0 -> chillingFrostBolt(world, p, layer);
                    case 1 -> glacialShielding(world, p, layer);
                    case 2 -> permafrostGround(world, p, layer);
                    case 3 -> absoluteZeroCoffin(world, p, layer);
                    case 4 -> iceSculptureDecoy(world, p, layer);
                    case 5 -> shatterPointCascade(world, p, layer);
                    // Index 6 only sends an overlay message and still counts as handled; no
                    // entombing happens in this class.
                    case 6 -> p.method_7353(class_2561.method_43470("Cryo-Core Preservation is passive \u2014 fatal harm entombs you automatically."), true);
                    case 7 -> ageOfEternalWinter(world, p, layer);
                    default -> { return false; }
                }
                return true;
            }
            case "heavenly_vapor_mirage" -> {
                switch (idx) {
                    case 0 -> vaporMistShroud(world, p, layer);
                    case 1 -> torrentialEvade(world, p, layer);
                    case 2 -> cloudWalkingSteps(world, p, layer);
                    case 3 -> acidRainDeluge(world, p, layer);
                    case 4 -> mirageWard(world, p, layer);
                    case 5 -> atmosphericVaporization(world, p, layer);
                    case 6 -> fluidMotionReflex(world, p, layer);
                    case 7 -> oceansGreatConcealment(world, p, layer);
                    default -> { return false; }
                }
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    // --- ranged single-target water strike ---
    private static void rippleCurrentStrike(class_3218 world, class_3222 p, int layer) {
        class_1309 t = AbilityUtil.lookTarget(world, p, 18);
        class_243 eye = p.method_33571();
        class_243 dir = p.method_5828(1f).method_1029();
        // The visual runs to the target when one is found, capped at 18, or the full 18 blocks
        // otherwise, so a miss still shows the serpent.
        double len = t != null ? Math.min(18, eye.method_1022(t.method_19538())) : 18;
        Vfx.serpent(world, Vfx.fade(Vfx.DEEP_BLUE, Vfx.SEA_CYAN, 1.0f),
                class_2398.field_11202, eye, dir, len, 6);
        // The serpent is drawn before this check, so a miss shows the effect and then reports No
        // target.
        if (t == null) {
            p.method_7353(class_2561.method_43470("No target."), true);
            return;
        }
        // Half a point per layer: layer 4 deals 3 + 2 = 5.
        AbilityUtil.magicDamage(world, t, 3 + layer * 0.5);
        AbilityUtil.effect(t, class_1294.field_5909, 100, 0);
        // Takes 60 air from the target, clamped at 0: a target with 40 air ends at 0 rather than
        // -20.
        t.method_5855(Math.max(0, t.method_5669() - 60));
        Vfx.expandingRing(world, Vfx.dust(Vfx.SEA_CYAN, 1.0f),
                t.method_19538().method_1031(0, t.method_17682() * 0.5, 0), 0.3, 2.0, 8, 16);
        Vfx.burst(world, class_2398.field_11241,
                t.method_19538().method_1031(0, t.method_17682() * 0.8, 0), 12, 0.3, 0.3, 0.05);
        AbilityUtil.sound(world, t.method_24515(), class_3417.field_14737, 1f, 0.8f);
    }

    private static void mistPhaseShifter(class_3218 world, class_3222 p, int layer) {
        // A 30-tick effect at amplifier 4 is paired with a longer 60-tick one at amplifier 1.
        AbilityUtil.effect(p, class_1294.field_5907, 30, 4);
        AbilityUtil.effect(p, class_1294.field_5904, 60, 1);
        Vfx.pillar(world, Vfx.dust(Vfx.MIST, 1.2f), p.method_19538(), 1.9, 12);
        Vfx.expandingRing(world, Vfx.fade(Vfx.MIST, Vfx.SEA_CYAN, 0.9f),
                p.method_19538().method_1031(0, 1.0, 0), 0.3, 2.5, 8, 18);
        Vfx.burst(world, class_2398.field_11204, p.method_19538().method_1031(0, 1.0, 0), 40, 0.5, 0.9, 0.05);
        AbilityUtil.sound(world, p.method_24515(), class_3417.field_15102, 0.7f, 1.5f);
    }

    private static void myriadOceanVortex(class_3218 world, class_3222 p, int layer) {
        // The pull centre is the looked-at point up to 16 blocks away, and enemies are gathered
        // within 9 blocks of that point rather than of the caster.
        class_243 spot = AbilityUtil.lookPoint(world, p, 16);
        for (class_1309 e : AbilityUtil.enemiesAround(world, p, spot, 9)) {
            class_243 toC = spot.method_1020(e.method_19538());
            double d = toC.method_1033();
            // Enemies within half a block of the centre are left alone, which also avoids
            // normalizing a near-zero vector.
            if (d < 0.5) continue;
            // Pull speed is 0.35 per block of distance, capped at 2.2: an enemy 4 blocks out gets
            // 1.4, one 8 blocks out gets 2.2 instead of 2.8.
            class_243 v = toC.method_1029().method_1021(Math.min(0.35 * d, 2.2));
            // Only the horizontal part of the pull is kept; a fixed 0.15 upward lift replaces the
            // vertical part.
            e.method_5762(v.field_1352, 0.15, v.field_1350);
            // Marks the motion as changed so the new velocity is sent to clients along with the
            // push.
            e.field_6037 = true;
            AbilityUtil.effect(e, class_1294.field_5909, 60, 1);
        }
        Vfx.vortex(world, Vfx.fade(Vfx.DEEP_BLUE, Vfx.SEA_CYAN, 1.3f), spot, 7, 2.5, 40, 6);
        Vfx.collapsingRing(world, class_2398.field_11202, spot.method_1031(0, 0.4, 0),
                1.0, 8, 16, 30);
        Vfx.pillar(world, class_2398.field_11241, spot, 2, 10);
        AbilityUtil.sound(world, class_2338.method_49638(spot), class_3417.field_14834, 1.4f, 0.5f);
    }

    private static void sovereignLeviathanAwaken(class_3218 world, class_3222 p, int layer) {
        class_243 dir = p.method_5828(1f).method_1029();
        double range = 13;
        for (class_1309 e : AbilityUtil.enemiesAround(world, p, range)) {
            // rel and dir are both unit vectors, so their dot product is the cosine of the angle
            // between them; the 0.3 cut keeps enemies within about 72 degrees of the look line,
            // pitch included.
            class_243 rel = e.method_19538().method_1020(p.method_19538()).method_1029();
            if (dir.method_1026(rel) < 0.3) continue;       // only those roughly ahead
            AbilityUtil.stun(e, 80);
            AbilityUtil.magicDamage(world, e, 4 + layer * 0.5);
            Vfx.sphere(world, Vfx.dust(Vfx.DEEP_BLUE, 1.0f),
                    e.method_19538().method_1031(0, e.method_17682() * 0.5, 0), e.method_17681() + 0.6, 26);
        }
        Vfx.serpent(world, Vfx.fade(Vfx.DEEP_BLUE, Vfx.SEA_CYAN, 1.6f),
                class_2398.field_11202, p.method_33571().method_1031(0, -0.4, 0), dir, range, 16);
        Vfx.animate(world, 12, t -> {
            // At t = 0 the wave centre sits 2 blocks ahead, and at t = 11 it sits 2 + 10 = 12
            // blocks ahead, one block short of range.
            double d = 2 + (t / 11.0) * (range - 3);
            // The caster's position is read on each call while dir was fixed at cast, so the wave
            // follows later movement but not later turning.
            class_243 c = p.method_19538().method_1019(dir.method_1021(d));
            world.method_14199(class_2398.field_11202, c.field_1352, c.field_1351 + 1, c.field_1350,
                    14, 2.0, 1.0, 2.0, 0.1);
        });
        AbilityUtil.sound(world, p.method_24515(), class_3417.field_15203, 1f, 0.7f);
    }

    private static void photicMirrorReflection(class_3218 world, class_3222 p, int layer) {
        int reflected = 0;
        // Only projectile entities inside the caster's box grown by 6 blocks on every side are
        // taken; the query excludes the caster.
        class_238 box = p.method_5829().method_1014(6);
        for (class_1297 e : world.method_8333(p, box, x -> x instanceof class_1676)) {
            Vfx.burst(world, Vfx.fade(Vfx.SEA_CYAN, Vfx.ICE_WHITE, 0.9f),
                    e.method_19538(), 10, 0.2, 0.2, 0.08);
            // Each projectile is removed outright rather than sent back; reflected only counts
            // removals for the message.
            e.method_31472();
            reflected++;
        }
        AbilityUtil.effect(p, class_1294.field_5907, 100, 0);
        Vfx.holdDome(world, Vfx.fade(Vfx.SEA_CYAN, Vfx.MIST, 0.8f), p::method_19538,
                2.2, 10, 40);
        Vfx.burst(world, class_2398.field_11202, p.method_19538().method_1031(0, 1.0, 0), 40, 1.5, 1.2, 0.1);
        AbilityUtil.sound(world, p.method_24515(), class_3417.field_15081, 0.9f, 1.5f);
        // The message appears only when at least one projectile was removed.
        if (reflected > 0) {
            p.method_7353(class_2561.method_43470("Reflected " + reflected + " projectile(s)."), true);
        }
    }

    private static void abyssalWarpTide(class_3218 world, class_3222 p, int layer) {
        class_1309 t = AbilityUtil.lookTarget(world, p, 24);
        class_243 eye = p.method_33571();
        class_243 dir = p.method_5828(1f).method_1029();
        // Same range handling as the water strike, with 24 blocks.
        double len = t != null ? Math.min(24, eye.method_1022(t.method_19538())) : 24;
        Vfx.beam(world, Vfx.dust(Vfx.DEEP_BLUE, 1.1f), class_2398.field_11241,
                eye, dir, len, 0.4);
        if (t == null) {
            p.method_7353(class_2561.method_43470("No target."), true);
            return;
        }
        // swap positions
        class_243 a = p.method_19538(), b = t.method_19538();
        // Fall distance is cleared on both so a swap from a height does not carry built-up fall
        // distance into the landing.
        p.field_6017 = 0;
        t.field_6017 = 0;
        p.method_5859(b.field_1352, b.field_1351, b.field_1350);
        t.method_5859(a.field_1352, a.field_1351, a.field_1350);
        // The two old spots are exactly where target and caster stand after the swap, so each gets
        // a rising ring and a burst.
        for (class_243 c : new class_243[]{a, b}) {
            // Each ring rises 0.15 and shrinks 0.04 per step: at tk = 10 it sits 1.7 up with
            // radius 0.4.
            Vfx.animate(world, 14, tk -> Vfx.ring(world,
                    Vfx.fade(Vfx.DEEP_BLUE, Vfx.SEA_CYAN, 1f),
                    c.method_1031(0, 0.2 + tk * 0.15, 0), 0.8 - tk * 0.04, 10));
            Vfx.burst(world, class_2398.field_11238, c.method_1031(0, 1, 0), 30, 0.4, 0.8, 0.05);
        }
        AbilityUtil.sound(world, p.method_24515(), class_3417.field_14879, 0.9f, 0.6f);
    }

    private static void confluenceEquilibrium(class_3218 world, class_3222 p, int layer) {
        // Averages the caster's health fraction and qi fraction, then sets both pools to that
        // shared fraction.
        CultivationData d = CultivationManager.get(p);
        double maxQi = CultivationManager.getMaxQiOf(d);
        double hpFrac = p.method_6032() / p.method_6063();
        // With no positive max qi the qi fraction falls back to the health fraction, so the
        // average equals hpFrac and health keeps its fraction.
        double qiFrac = maxQi <= 0 ? hpFrac : d.getQi() / maxQi;
        // Example: 10 of 20 health (0.5) and 90 of 100 qi (0.9) give 0.7, so health becomes 14 and
        // qi 70.
        double balanced = (hpFrac + qiFrac) / 2.0;
        // Health is floored at 1, so even with both fractions at 0 the caster is not set to 0
        // health.
        p.method_6033((float) Math.max(1.0, p.method_6063() * balanced));
        d.setQi(maxQi * balanced);
        Vfx.doubleHelix(world, Vfx.dust(Vfx.SEA_CYAN, 1.1f), Vfx.dust(Vfx.DEEP_BLUE, 1.1f),
                p.method_19538(), 0.8, 2.6, 3.0, 40);
        Vfx.ring(world, Vfx.fade(Vfx.SEA_CYAN, Vfx.DEEP_BLUE, 0.9f),
                p.method_19538().method_1031(0, 1.3, 0), 1.2, 20);
        Vfx.burst(world, class_2398.field_11215, p.method_19538().method_1031(0, 1.6, 0), 30, 0.5, 0.6, 0.1);
        AbilityUtil.sound(world, p.method_24515(), class_3417.field_14700, 0.8f, 1.2f);
    }

    private static void stagnantSeaIsolation(class_3218 world, class_3222 p, int layer) {
        // Every enemy within 14 blocks gets three 200-tick effects and loses 100 air, clamped at
        // 0.
        for (class_1309 e : AbilityUtil.enemiesAround(world, p, 14)) {
            AbilityUtil.effect(e, class_1294.field_5909, 200, 2);
            AbilityUtil.effect(e, class_1294.field_5911, 200, 1);
            AbilityUtil.effect(e, class_1294.field_5901, 200, 2);
            e.method_5855(Math.max(0, e.method_5669() - 100));
            Vfx.curtain(world, Vfx.dust(Vfx.DEEP_BLUE, 0.9f), e.method_19538(), 1.0, 2.0, 2, 40);
        }
        Vfx.expandingRing(world, Vfx.fade(Vfx.DEEP_BLUE, Vfx.MERCURY_DIM, 1.4f),
                p.method_19538().method_1031(0, 0.5, 0), 1.0, 14, 30, 40);
        Vfx.curtain(world, class_2398.field_11210, p.method_19538(), 7, 3, 20, 100);
        AbilityUtil.sound(world, p.method_24515(), class_3417.field_14951, 1.6f, 0.5f);
    }

    // --- chill debuff + small burst ---
    private static void chillingFrostBolt(class_3218 world, class_3222 p, int layer) {
        class_1309 t = AbilityUtil.lookTarget(world, p, 20);
        class_243 eye = p.method_33571();
        class_243 dir = p.method_5828(1f).method_1029();
        // Same range handling as the water strike, with 20 blocks and a beam instead of a serpent.
        double len = t != null ? Math.min(20, eye.method_1022(t.method_19538())) : 20;
        Vfx.beam(world, Vfx.dust(Vfx.ICE_WHITE, 1.0f), class_2398.field_28013,
                eye, dir, len, 0.4);
        if (t == null) {
            p.method_7353(class_2561.method_43470("No target."), true);
            return;
        }
        // 0.4 per layer: layer 5 deals 3 + 2 = 5.
        AbilityUtil.magicDamage(world, t, 3 + layer * 0.4);
        // Adds 160 frozen ticks on top of any already present, so repeated bolts stack chill that
        // shatterPointCascade turns into bonus damage.
        t.method_32317(t.method_32312() + 160);
        AbilityUtil.effect(t, class_1294.field_5909, 100, 1);
        Vfx.risingHelix(world, Vfx.fade(Vfx.ICE_BLUE, Vfx.ICE_WHITE, 1f),
                t::method_19538, 0.6, 2.0, 24);
        AbilityUtil.sound(world, t.method_24515(), class_3417.field_14843, 1f, 1.6f);
    }

    // --- self buffs ---
    private static void glacialShielding(class_3218 world, class_3222 p, int layer) {
        AbilityUtil.effect(p, class_1294.field_5907, 200, 1);
        AbilityUtil.effect(p, class_1294.field_5898, 200, 1);
        // Starts the FROST reactive buff for 200 ticks, matching the two effects above, with 140.0
        // as its last argument.
        ReactiveBuffs.activate(p, ReactiveBuffs.Kind.FROST, 200, 140.0);
        Vfx.holdDome(world, Vfx.fade(Vfx.ICE_BLUE, Vfx.ICE_WHITE, 0.9f), p::method_19538,
                1.6, 8, 60);
        Vfx.ring(world, Vfx.dust(Vfx.ICE_WHITE, 1.1f), p.method_19538().method_1031(0, 0.2, 0), 1.4, 18);
        Vfx.burst(world, class_2398.field_28013, p.method_19538().method_1031(0, 1, 0), 40, 0.6, 1.0, 0.02);
        AbilityUtil.sound(world, p.method_24515(), class_3417.field_14843, 1f, 0.6f);
    }

    // --- frost footprint + slow/freeze ticks ---
    private static void permafrostGround(class_3218 world, class_3222 p, int layer) {
        int radius = 6;
        // The centre is the block under the caster's feet, so the scan runs at floor level.
        class_2338 c = p.method_24515().method_10074();
        // Iterates the flat square from -6 to +6 on x and z at that one y level.
        for (class_2338 bp : class_2338.method_10097(c.method_10069(-radius, 0, -radius), c.method_10069(radius, 0, radius))) {
            // The squared-distance test trims the square to a disk: the corner (6, 6) gives 72 >
            // 36 and is skipped, while (6, 0) gives 36 and is kept.
            if (bp.method_10262(c) > radius * radius) continue;
            class_2680 state = world.method_8320(bp);
            // A temporary block goes on top only where the floor is not air, the space above is
            // air, and the floor state passes method_26234 for that position.
            if (!state.method_26215() && world.method_8320(bp.method_10084()).method_26215()
                    && state.method_26234(world, bp)) {
                AbilityUtil.placeTemp(world, bp.method_10084(), class_2246.field_10477.method_9564(), 200);
            }
        }
        // Enemies are searched one block beyond the disk, at radius 7.
        for (class_1309 e : AbilityUtil.enemiesAround(world, p, radius + 1)) {
            AbilityUtil.effect(e, class_1294.field_5909, 200, 2);
            // Adds 80 frozen ticks, stacking with existing chill.
            e.method_32317(e.method_32312() + 80);
        }
        Vfx.expandingRing(world, Vfx.fade(Vfx.ICE_BLUE, Vfx.ICE_WHITE, 1.2f),
                p.method_19538().method_1031(0, 0.15, 0), 0.5, radius + 0.5, 20, 32);
        Vfx.curtain(world, class_2398.field_28013, p.method_19538(), radius - 1, 1.5, 8, 60);
        AbilityUtil.sound(world, p.method_24515(), class_3417.field_27851, 1.6f, 0.6f);
    }

    // --- ice cage around the target ---
    private static void absoluteZeroCoffin(class_3218 world, class_3222 p, int layer) {
        class_1309 t = AbilityUtil.lookTarget(world, p, 20);
        // Unlike the bolt abilities, a miss here shows no visual before the message.
        if (t == null) {
            p.method_7353(class_2561.method_43470("No target."), true);
            return;
        }
        AbilityUtil.stun(t, 100);
        t.method_32317(t.method_32312() + 300);
        class_2338 feet = t.method_24515();
        // Height is rounded up so the roof clears the head: a 1.8-tall target gives h = 2 and a
        // roof two blocks above its feet.
        int h = (int) Math.ceil(t.method_17682());
        // Four side blocks at foot level plus one roof block; the feet block itself and the side
        // blocks above foot level are not filled.
        class_2338[] cage = {
                feet.method_10095(), feet.method_10072(), feet.method_10078(), feet.method_10067(), feet.method_10086(h)
        };
        for (class_2338 bp : cage) {
            // Each cage block is placed with 100, the same count as the stun above.
            AbilityUtil.placeTemp(world, bp, class_2246.field_10225.method_9564(), 100);
        }
        // base is fixed at cast, so the rings stay where the target stood while its height and
        // width are read on each step.
        class_243 base = t.method_19538();
        Vfx.animate(world, 16, tk -> {
            // Rings climb from the feet at tk = 0 to the target's height plus 0.4 at tk = 15.
            double y = (tk / 15.0) * (t.method_17682() + 0.4);
            Vfx.ring(world, Vfx.fade(Vfx.ICE_WHITE, Vfx.ICE_BLUE, 1.2f),
                    base.method_1031(0, y, 0), t.method_17681() * 0.5 + 0.5, 14);
        });
        Vfx.burst(world, class_2398.field_28013, base.method_1031(0, 1, 0), 60, 0.6, 1.0, 0.02);
        AbilityUtil.sound(world, feet, class_3417.field_14843, 1.4f, 0.4f);
    }

    private static void iceSculptureDecoy(class_3218 world, class_3222 p, int layer) {
        int dur = 200;
        // The decoy stands at the caster's position, and enemies within 14 blocks are redirected
        // to it.
        class_1531 decoy = AbilityUtil.spawnDecoy(world, p.method_19538(), dur);
        AbilityUtil.redirectAggro(world, p, decoy, 14);
        AbilityUtil.effect(p, class_1294.field_5905, 80, 0);
        // shards burst outward from the sculpture
        for (class_1309 e : AbilityUtil.enemiesAround(world, p, decoy.method_19538(), 4)) {
            // Shards reach enemies within 4 blocks of the decoy; each takes 4 plus 0.4 per layer
            // and gains 100 frozen ticks.
            AbilityUtil.magicDamage(world, e, 4 + layer * 0.4);
            e.method_32317(e.method_32312() + 100);
            class_243 from = decoy.method_19538().method_1031(0, 1.2, 0);
            class_243 to = e.method_19538().method_1031(0, e.method_17682() * 0.5, 0);
            // The direction passed is the raw from-to vector, with its length given separately as
            // the beam length.
            Vfx.beam(world, Vfx.dust(Vfx.ICE_WHITE, 0.9f), null,
                    from, to.method_1020(from), from.method_1022(to), 0.5);
        }
        Vfx.pillar(world, Vfx.fade(Vfx.ICE_BLUE, Vfx.ICE_WHITE, 1.3f), decoy.method_19538(), 1.9, 14);
        Vfx.sphere(world, Vfx.dust(Vfx.ICE_WHITE, 0.8f), decoy.method_19538().method_1031(0, 1.6, 0), 0.35, 12);
        Vfx.burst(world, class_2398.field_28013, decoy.method_19538().method_1031(0, 1, 0), 40, 0.4, 0.9, 0.02);
        AbilityUtil.sound(world, p.method_24515(), class_3417.field_14843, 1f, 1.0f);
    }

    // --- shatter frozen or slowed foes ---
    private static void shatterPointCascade(class_3218 world, class_3222 p, int layer) {
        double radius = 11;
        for (class_1309 e : AbilityUtil.enemiesAround(world, p, radius)) {
            int frozen = e.method_32312();
            // Enemies with neither frozen ticks nor the field_5909 effect are skipped, so only
            // chilled or slowed foes are hit.
            if (frozen <= 0 && !e.method_6059(class_1294.field_5909)) continue;
            // One bonus point per 20 frozen ticks, capped at 10: 160 ticks from the bolt give 8,
            // and 300 from the coffin give 10 rather than 15.
            double burst = Math.min(10, frozen / 20.0);
            // The damage source is built from the caster; at layer 4 with 160 frozen ticks the hit
            // totals 5 + 2 + 8 = 15.
            e.method_5643(world.method_48963().method_48802(p), (float) (5 + layer * 0.5 + burst));
            // Frozen ticks are cleared after the hit, so a second cast needs fresh chill or the
            // slowing effect to land again.
            e.method_32317(0);
            class_243 c = e.method_19538().method_1031(0, e.method_17682() * 0.5, 0);
            Vfx.sphere(world, Vfx.fade(Vfx.ICE_WHITE, Vfx.ICE_BLUE, 1.2f), c, 1.1, 26);
            Vfx.burst(world, class_2398.field_11230, c, 25, 0.4, 0.6, 0.15);
        }
        Vfx.expandingRing(world, Vfx.dust(Vfx.ICE_WHITE, 1.3f),
                p.method_19538().method_1031(0, 1.0, 0), 0.5, radius, 10, 30);
        AbilityUtil.sound(world, p.method_24515(), class_3417.field_15081, 1.6f, 0.6f);
    }

    private static void ageOfEternalWinter(class_3218 world, class_3222 p, int layer) {
        int dur = 200;
        for (class_1309 e : AbilityUtil.enemiesAround(world, p, 16)) {
            AbilityUtil.magicDamage(world, e, 4 + layer * 0.5);
            // Adds dur = 200 frozen ticks to each enemy within 16 blocks, stacking with existing
            // chill.
            e.method_32317(e.method_32312() + dur);
            AbilityUtil.effect(e, class_1294.field_5909, 300, 1);
        }
        Vfx.curtain(world, class_2398.field_28013, p.method_19538(), 9, 5.0, 14, 200);
        Vfx.curtain(world, Vfx.dust(Vfx.ICE_BLUE, 1.0f), p.method_19538(), 9, 4.0, 6, 200);
        // dust swirling around the caster
        Vfx.animate(world, 60, tk -> {
            // The swirl angle advances 0.3 radians per step while the radius swings between 4 and
            // 8 blocks around 6.
            double ang = tk * 0.3;
            double rr = 6 + Math.sin(tk * 0.2) * 2;
            // The caster's position is read on each step, so the swirl follows the caster.
            class_243 c = p.method_19538();
            world.method_14199(Vfx.dust(Vfx.ICE_WHITE, 1.1f),
                    c.field_1352 + Math.cos(ang) * rr, c.field_1351 + 1.5, c.field_1350 + Math.sin(ang) * rr,
                    2, 0.3, 0.5, 0.3, 0);
        });
        Vfx.expandingRing(world, Vfx.dust(Vfx.ICE_WHITE, 1.4f),
                p.method_19538().method_1031(0, 0.4, 0), 1.0, 16, 24, 40);
        AbilityUtil.sound(world, p.method_24515(), class_3417.field_38830, 0.7f, 1.6f);
        AbilityUtil.sound(world, p.method_24515(), class_3417.field_15165, 1.8f, 0.4f);
    }

    private static void vaporMistShroud(class_3218 world, class_3222 p, int layer) {
        // Aggro is dropped within 12 blocks, while the field_5919 effect only reaches enemies
        // within 5.
        AbilityUtil.dropAggro(world, p, 12);
        for (class_1309 e : AbilityUtil.enemiesAround(world, p, 5)) {
            AbilityUtil.effect(e, class_1294.field_5919, 80, 0);
        }
        Vfx.animate(world, 60, tk -> {
            class_243 c = p.method_19538();
            for (int i = 0; i < 4; i++) {
                // Four points a quarter turn apart rotate 0.1 radians per step.
                double a = tk * 0.1 + i * Math.PI / 2;
                // The radius grows from 1.5 to 3.02 over each 20 steps and then snaps back to 1.5.
                double r = 1.5 + (tk % 20) * 0.08;
                world.method_14199(Vfx.fade(Vfx.MIST, Vfx.MIRAGE_TEAL, 1.1f),
                        c.field_1352 + Math.cos(a) * r, c.field_1351 + 1.0 + Math.sin(tk * 0.15 + i) * 0.4,
                        c.field_1350 + Math.sin(a) * r, 1, 0.3, 0.2, 0.3, 0);
            }
        });
        Vfx.burst(world, class_2398.field_11204, p.method_19538().method_1031(0, 1, 0), 80, 2.5, 1.2, 0.01);
        AbilityUtil.sound(world, p.method_24515(), class_3417.field_15102, 1f, 1.0f);
    }

    private static void torrentialEvade(class_3218 world, class_3222 p, int layer) {
        class_243 origin = p.method_19538();
        // back is the reversed unit look vector, pitch included, so looking down shortens the
        // horizontal part of the dash.
        class_243 back = p.method_5828(1f).method_1029().method_1021(-1);
        class_243 v = back.method_1021(1.6);
        // Velocity is set rather than added: the horizontal parts are 1.6 times back and the
        // vertical part is a fixed 0.3 hop.
        p.method_18800(v.field_1352, 0.3, v.field_1350);
        // Marks the velocity as changed so the dash reaches the caster's client; fall distance is
        // cleared so the hop lands without built-up fall distance.
        p.field_6037 = true;
        p.field_6017 = 0;
        // Clears two status effects and then all frozen ticks, undoing chill and slows such as the
        // frost abilities apply.
        p.method_6016(class_1294.field_5909);
        p.method_6016(class_1294.field_5901);
        p.method_32317(0);
        // Negating back again points the arc forward, the way the caster faced.
        Vfx.slashArc(world, Vfx.fade(Vfx.SEA_CYAN, Vfx.MIST, 1.1f),
                origin.method_1031(0, 1.0, 0), back.method_1021(-1), 1.6, 160, 0, 22);
        Vfx.beam(world, Vfx.dust(Vfx.MIRAGE_TEAL, 0.8f), class_2398.field_11202,
                origin.method_1031(0, 0.8, 0), back, 6, 0.6);
        AbilityUtil.sound(world, p.method_24515(), class_3417.field_14737, 0.9f, 1.3f);
    }

    private static void cloudWalkingSteps(class_3218 world, class_3222 p, int layer) {
        int dur = 300;
        // A 40-tick effect at amplifier 1 opens the cast, alongside three effects lasting the full
        // 300 ticks.
        AbilityUtil.effect(p, class_1294.field_5902, 40, 1);
        AbilityUtil.effect(p, class_1294.field_5906, dur, 0);
        AbilityUtil.effect(p, class_1294.field_5904, dur, 1);
        AbilityUtil.effect(p, class_1294.field_5918, dur, 0);
        // Runs dur / 3 = 100 steps and draws only when tk is a multiple of 4, a ring and puff
        // under the caster's current position.
        Vfx.animate(world, dur / 3, tk -> {
            if (tk % 4 != 0) return;
            class_243 c = p.method_19538();
            Vfx.ring(world, Vfx.fade(Vfx.MIST, Vfx.MIRAGE_TEAL, 1f),
                    c.method_1031(0, -0.1, 0), 0.7, 10);
            world.method_14199(class_2398.field_11204, c.field_1352, c.field_1351, c.field_1350,
                    3, 0.4, 0.1, 0.4, 0.01);
        });
        AbilityUtil.sound(world, p.method_24515(), class_3417.field_47194, 1f, 1.2f);
    }

    private static void acidRainDeluge(class_3218 world, class_3222 p, int layer) {
        // Damage reaches 10 blocks, while both curtains are drawn at r - 4 = 6.
        double r = 10;
        for (class_1309 e : AbilityUtil.enemiesAround(world, p, r)) {
            // 0.3 per layer: layer 10 deals 3 + 3 = 6.
            AbilityUtil.magicDamage(world, e, 3 + layer * 0.3);
            AbilityUtil.effect(e, class_1294.field_5911, 200, 1);
            // Each enemy's worn armor takes 12 points of item damage through corrodeArmor.
            corrodeArmor(e, 12);
            Vfx.burst(world, Vfx.fade(Vfx.MIRAGE_TEAL, Vfx.THORN, 0.9f),
                    e.method_19538().method_1031(0, e.method_17682() * 0.7, 0), 12, 0.3, 0.4, 0.04);
        }
        Vfx.curtain(world, Vfx.fade(Vfx.MIRAGE_TEAL, Vfx.LEAF, 1.1f),
                p.method_19538(), r - 4, 5.0, 12, 100);
        Vfx.curtain(world, class_2398.field_18306, p.method_19538(), r - 4, 5.0, 8, 100);
        AbilityUtil.sound(world, p.method_24515(), class_3417.field_15020, 1.4f, 0.6f);
    }

    // --- ward for nearby allies ---
    private static void mirageWard(class_3218 world, class_3222 p, int layer) {
        int dur = 300;
        // Each ally within 10 blocks gets two 300-tick effects and its own sphere.
        for (class_3222 a : AbilityUtil.alliesAround(world, p, 10)) {
            AbilityUtil.effect(a, class_1294.field_5904, dur, 1);
            AbilityUtil.effect(a, class_1294.field_5907, dur, 0);
            Vfx.sphere(world, Vfx.fade(Vfx.MIST, Vfx.MIRAGE_TEAL, 0.8f),
                    a.method_19538().method_1031(0, 1.0, 0), 1.1, 22);
        }
        Vfx.orbit(world, Vfx.dust(Vfx.MIRAGE_TEAL, 1f), p::method_19538, 5, 1.0, 10, 80);
        Vfx.ring(world, class_2398.field_11204, p.method_19538().method_1031(0, 1.0, 0), 5.0, 24);
        AbilityUtil.sound(world, p.method_24515(), class_3417.field_14632, 1.2f, 1.0f);
    }

    private static void atmosphericVaporization(class_3218 world, class_3222 p, int layer) {
        class_2338 c = p.method_24515();
        // Scans a 17 by 6 by 17 box around the caster's block, from two below to three above.
        for (class_2338 bp : class_2338.method_10097(c.method_10069(-8, -2, -8), c.method_10069(8, 3, 8))) {
            class_2680 s = world.method_8320(bp);
            // Blocks of the three listed types become air; flag 3 updates neighbours and notifies
            // clients.
            if (s.method_27852(class_2246.field_10036) || s.method_27852(class_2246.field_22089) || s.method_27852(class_2246.field_10343)) {
                world.method_8652(bp, class_2246.field_10124.method_9564(), 3);
            }
        }
        class_238 box = p.method_5829().method_1014(10);
        // Removes every entity of type class_1295 in the caster's box grown by 10 blocks.
        for (class_1297 e : world.method_8333(p, box, x -> x instanceof class_1295)) {
            e.method_31472();
        }
        for (class_3222 a : AbilityUtil.alliesAround(world, p, 10)) {
            // Sets each nearby ally's fire ticks to 0.
            a.method_20803(0);
        }
        Vfx.expandingRing(world, Vfx.fade(Vfx.MIST, Vfx.SEA_CYAN, 1.3f),
                p.method_19538().method_1031(0, 0.6, 0), 0.5, 10, 14, 32);
        Vfx.animate(world, 30, tk -> {
            class_243 cc = p.method_19538();
            // The cloud rises 0.1 per step while its horizontal spread shrinks from 4.0 by 0.1 per
            // step.
            world.method_14199(class_2398.field_11204, cc.field_1352, cc.field_1351 + 0.3 + tk * 0.1, cc.field_1350,
                    6, 4.0 - tk * 0.1, 0.3, 4.0 - tk * 0.1, 0.02);
        });
        AbilityUtil.sound(world, p.method_24515(), class_3417.field_15102, 1.6f, 0.8f);
    }

    private static void fluidMotionReflex(class_3218 world, class_3222 p, int layer) {
        int dur = 600;
        AbilityUtil.effect(p, class_1294.field_5904, dur, 1);
        // AQUA_REFLEX gets the same 600 ticks and a value of 0.05 plus 0.01 per layer: layer 5
        // gives 0.10.
        ReactiveBuffs.activate(p, ReactiveBuffs.Kind.AQUA_REFLEX, dur, 0.05 + layer * 0.01);
        // Runs dur / 6 = 100 steps and draws only on even tk.
        Vfx.animate(world, dur / 6, tk -> {
            if (tk % 2 != 0) return;
            class_243 c = p.method_19538();
            double a = tk * 0.35;
            world.method_14199(Vfx.fade(Vfx.SEA_CYAN, Vfx.MIST, 1f),
                    c.field_1352 + Math.cos(a) * 0.7, c.field_1351 + 0.6 + Math.sin(tk * 0.2) * 0.5,
                    c.field_1350 + Math.sin(a) * 0.7, 1, 0.1, 0.1, 0.1, 0);
        });
        Vfx.burst(world, class_2398.field_11202, p.method_19538().method_1031(0, 1, 0), 30, 0.5, 0.8, 0.05);
        AbilityUtil.sound(world, p.method_24515(), class_3417.field_14887, 1f, 1.2f);
    }

    private static void oceansGreatConcealment(class_3218 world, class_3222 p, int layer) {
        int dur = 200;
        // Each ally within 16 blocks gets two 200-tick effects, and aggro is dropped within 20
        // blocks of that ally, not of the caster.
        for (class_3222 a : AbilityUtil.alliesAround(world, p, 16)) {
            AbilityUtil.effect(a, class_1294.field_5905, dur, 0);
            AbilityUtil.effect(a, class_1294.field_5904, dur, 3);
            AbilityUtil.dropAggro(world, a, 20);
            // dur / 12 is 16 by integer division; each ally gets its own animation that reads that
            // ally's position on every step.
            Vfx.animate(world, dur / 12, tk -> {
                class_243 c = a.method_19538();
                // The radius starts at 1.2 and shrinks 0.07 per step; the guard stops drawing once
                // it falls to 0.05 or below, first at tk = 17.
                double rr = 1.2 - tk * 0.07;
                if (rr <= 0.05) return;
                Vfx.ring(world, Vfx.fade(Vfx.MIST, Vfx.DEEP_BLUE, 1f),
                        c.method_1031(0, 0.4 + tk * 0.1, 0), rr, 12);
            });
        }
        Vfx.expandingRing(world, Vfx.dust(Vfx.MIST, 1.4f),
                p.method_19538().method_1031(0, 1.0, 0), 1.0, 16, 24, 40);
        Vfx.curtain(world, class_2398.field_11204, p.method_19538(), 8, 2.5, 10, 80);
        AbilityUtil.sound(world, p.method_24515(), class_3417.field_14756, 1.4f, 0.7f);
    }

    /** Damages each worn, damageable armor piece by the given amount. */
    private static void corrodeArmor(class_1309 t, int damage) {
        for (class_1304 slot : new class_1304[]{
                class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166}) {
            class_1799 stack = t.method_6118(slot);
            // Empty slots are skipped, as are items that cannot take damage.
            if (!stack.method_7960() && stack.method_7963()) {
                stack.method_7970(damage, t, slot);
            }
        }
    }
}
