/*
 * Maps a path id and a technique index 0 to 7 to one of three groups of eight server-side ability
 * methods. Each method applies its gameplay effect and then schedules particles and sounds through
 * Vfx and AbilityUtil. dispatch is the only entry point: it returns true when the pair matched a
 * case, and false for an unknown path or an index outside 0 to 7, so the caller can tell whether
 * anything ran. The layer argument is passed on as each method's tier, and tier is only read in
 * damage amounts. No state is kept between calls; some Vfx.animate callbacks capture cast-time
 * positions while others read the player's position on each frame.
 */
package peltavex.immortality.technique;

import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1677;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

/**
 * Unique effects for the three Fire-Path techniques, dispatched by path id.
 */
final class FirePathAbilities {

    /**
     * Private constructor, so the class is only used through its static methods.
     */
    private FirePathAbilities() {
    }

    /**
     * Uses nested switches, first on path and then on index. Each inner case runs its method and
     * then reaches the return true after the inner switch, while the inner and outer defaults
     * return false. Index 0 corresponds to the technique numbered 1 in the method comments below.
     * For example, ("phlogiston_phantom_walk", 3) runs phantomPyreDetonation and returns true,
     * while ("phlogiston_phantom_walk", 8) returns false.
     */
    static boolean dispatch(class_3218 world, class_3222 player, String path, int i, int layer) {
        // Switching on a String throws NullPointerException for a null path rather than reaching
        // the default branch.
        switch (path) {
            case "nine_heavens_mantra" -> {
                switch (i) {
                    case 0 -> blazingSparkShot(world, player, layer);
                    case 1 -> flickeringFlameFlash(world, player, layer);
                    case 2 -> infernoAura(world, player, layer);
                    case 3 -> vermilionBirdDescent(world, player, layer);
                    case 4 -> solarFlareSoulBurn(world, player, layer);
                    case 5 -> spatialCombustionBurst(world, player, layer);
                    case 6 -> calderaHeartSynthesis(world, player, layer);
                    case 7 -> absoluteZeroAsh(world, player, layer);
                    default -> {
                        return false;
                    }
                }
                return true;
            }
            case "crimson_asura_eclipse" -> {
                switch (i) {
                    case 0 -> asuraBloodIgnite(world, player, layer);
                    case 1 -> crimsonCharge(world, player, layer);
                    case 2 -> eclipseBerserkState(world, player, layer);
                    case 3 -> asuraHellfireArmaments(world, player, layer);
                    case 4 -> bloodBoilOverdrive(world, player, layer);
                    case 5 -> crimsonRuptureSlash(world, player, layer);
                    // Slot 6 of this path has no active effect in this class: the call only sends
                    // the player a message, yet dispatch still returns true for it.
                    case 6 -> player.method_7353(class_2561.method_43470("Heart of the Dying Star is passive — it erupts automatically at death's door."), true);
                    case 7 -> worldMelterExecution(world, player, layer);
                    default -> {
                        return false;
                    }
                }
                return true;
            }
            case "phlogiston_phantom_walk" -> {
                switch (i) {
                    case 0 -> emberIllusion(world, player, layer);
                    case 1 -> ashStepBlink(world, player, layer);
                    case 2 -> mirrorFlameArray(world, player, layer);
                    case 3 -> phantomPyreDetonation(world, player, layer);
                    case 4 -> cinderShroud(world, player, layer);
                    case 5 -> mirageDisplacement(world, player, layer);
                    case 6 -> flickerCoreFusion(world, player, layer);
                    case 7 -> infinitePhantomPurgatory(world, player, layer);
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

    // =====================================================================
    //  Way of Nine Heavens' Incendiary Mantra — solar white-fire blinding light
    // =====================================================================

    /** 1 — Three fireballs in a tight spread. */
    private static void blazingSparkShot(class_3218 world, class_3222 player, int tier) {
        // The normalized direction from method_5828(1f) is the aim for all three shots and for the
        // cone visual, so the jitter below is relative to a unit vector.
        class_243 dir = player.method_5828(1f).method_1029();
        for (int i = 0; i < 3; i++) {
            // Each component gets uniform jitter in [-0.03, 0.03) before renormalizing, so the
            // three shots diverge only slightly. For example, a roll of 0.9 adds (0.9 - 0.5) *
            // 0.06 = 0.024 to that axis.
            class_243 d = dir.method_1031((world.field_9229.method_43058() - 0.5) * 0.06, (world.field_9229.method_43058() - 0.5) * 0.06,
                    (world.field_9229.method_43058() - 0.5) * 0.06).method_1029();
            class_1677 fb = new class_1677(world, player, d);
            // All three fireballs share one spawn point, one block ahead along dir's x and z and
            // 0.1 below the y from method_23320. They differ only in direction; tier is not read
            // here.
            fb.method_5814(player.method_23317() + dir.field_1352, player.method_23320() - 0.1, player.method_23321() + dir.field_1350);
            world.method_8649(fb);
        }
        // The cone starts 0.8 ahead of the method_33571 position and the burst starts 1.0 ahead,
        // both along the unjittered dir.
        Vfx.cone(world, Vfx.fade(Vfx.SUN_YELLOW, Vfx.SUN_ORANGE, 0.9f),
                player.method_33571().method_1019(dir.method_1021(0.8)), dir, 2.5, 18, 6, 0.5);
        Vfx.burst(world, class_2398.field_11240, player.method_33571().method_1019(dir.method_1021(1.0)), 10, 0.2, 0.2, 0.04);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_15013, 0.9f, 1.3f);
    }

    /** 2 — Leap upward in a blaze, burning enemies around the take-off point. */
    private static void flickeringFlameFlash(class_3218 world, class_3222 player, int tier) {
        // The take-off point is captured before the velocity change, so the burn area and every
        // visual below stay where the player left the ground.
        class_243 origin = player.method_19538();
        // Horizontal velocity is kept and the vertical component is replaced with 1.6. Afterwards
        // field_6037 is set true, as the knockback code elsewhere in this class does after
        // changing velocity, and field_6017 is reset to 0.
        player.method_18800(player.method_18798().field_1352, 1.6, player.method_18798().field_1350);
        player.field_6037 = true;
        player.field_6017 = 0;
        AbilityUtil.effect(player, class_1294.field_5906, 100, 0);
        AbilityUtil.effect(player, class_1294.field_5918, 100, 0);
        // Enemies are gathered within 3.0 of origin, not of the player's new position. Damage is
        // 2.0 + 0.3 per tier, so tier 5 gives 3.5.
        for (class_1309 e : AbilityUtil.enemiesAround(world, player, origin, 3.0)) {
            e.method_5639(4);
            AbilityUtil.magicDamage(world, e, 2.0 + tier * 0.3);
        }
        // Runs 16 frames, and the pillar shrinks as t grows: its height is 4.0 at t = 0 and 4.0 -
        // 15 * 0.15 = 1.75 at t = 15.
        Vfx.animate(world, 16, t -> Vfx.pillar(world, Vfx.fade(Vfx.SUN_ORANGE, Vfx.SUN_YELLOW, 1.2f), origin, 4.0 - t * 0.15, 10));
        Vfx.expandingRing(world, Vfx.dust(Vfx.SUN_ORANGE, 1f), origin.method_1031(0, 0.2, 0), 0.5, 3.5, 10, 20);
        Vfx.burst(world, class_2398.field_11240, origin.method_1031(0, 0.5, 0), 50, 0.4, 1.2, 0.08);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_14717.comp_349(), 1f, 1.2f);
    }

    /** 3 — Combustion aura: clears certain blocks around you and burns nearby enemies. */
    private static void infernoAura(class_3218 world, class_3222 player, int tier) {
        // Scans an inclusive box from offset (-5, -2, -5) to (5, 2, 5) around the player's block
        // position, which is 11 by 5 by 11 = 605 positions.
        class_2338 c = player.method_24515();
        for (class_2338 p : class_2338.method_10097(c.method_10069(-5, -2, -5), c.method_10069(5, 2, 5))) {
            class_2680 s = world.method_8320(p);
            // Only the five listed block types are replaced with the default state of
            // class_2246.field_10124; every other block is left as it is.
            if (s.method_27852(class_2246.field_10295) || s.method_27852(class_2246.field_10110) || s.method_27852(class_2246.field_10477)
                    || s.method_27852(class_2246.field_10491) || s.method_27852(class_2246.field_27879)) {
                // clear the matching block
                world.method_8652(p, class_2246.field_10124.method_9564(), 3);
            }
        }
        // The enemy radius of 5.0 matches the horizontal reach of the block scan. Damage is 3.0 +
        // 0.4 * tier, so tier 3 gives 4.2.
        for (class_1309 e : AbilityUtil.enemiesAround(world, player, 5.0)) {
            AbilityUtil.magicDamage(world, e, 3.0 + tier * 0.4);
            e.method_5639(6);
        }
        Vfx.vortex(world, Vfx.fade(Vfx.SUN_ORANGE, Vfx.SUN_YELLOW, 1.1f), player.method_19538(), 5.0, 2.2, 50, 5);
        Vfx.orbit(world, class_2398.field_27783, player::method_19538, 1.6, 1.0, 6, 50);
        Vfx.expandingRing(world, Vfx.dust(Vfx.SUN_ORANGE, 1.2f), player.method_19538().method_1031(0, 0.3, 0), 0.5, 5.0, 12, 24);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_15013, 1.2f, 0.8f);
    }

    /** 4 — Rain fireballs on the aimed point and burn enemies there beneath a vermilion bird. */
    private static void vermilionBirdDescent(class_3218 world, class_3222 player, int tier) {
        // lookPoint resolves the aimed position within 24.0, and every effect in this method is
        // centred on it.
        class_243 lock = AbilityUtil.lookPoint(world, player, 24.0);
        // Seven fireballs rain down around the aimed point.
        for (int i = 0; i < 7; i++) {
            // Offsets fall in [-5, 5) on each horizontal axis. The spawn height is 10 to 13 above
            // the point, and the direction is straight down.
            double ox = (world.field_9229.method_43058() - 0.5) * 10.0;
            double oz = (world.field_9229.method_43058() - 0.5) * 10.0;
            class_1677 fb = new class_1677(world, player, new class_243(0, -1, 0));
            fb.method_5814(lock.field_1352 + ox, lock.field_1351 + 10.0 + world.field_9229.method_43058() * 3.0, lock.field_1350 + oz);
            world.method_8649(fb);
        }
        // The damage is applied at cast time within 6.0 of the point, independent of where the
        // fireballs land. It is 5 + 0.8 * tier, so tier 4 gives 8.2.
        for (class_1309 e : AbilityUtil.enemiesAround(world, player, lock, 6.0)) {
            AbilityUtil.magicDamage(world, e, 5 + tier * 0.8);
            e.method_5639(6);
        }
        // The Vermilion Bird: two wings arcing down from a glowing body above the impact point.
        class_243 nose = lock.method_1031(0, 9, 0);
        // Takes the horizontal direction from the player to the point, with y zeroed. When this
        // vector is nearly zero, meaning the player aims at their own column, the +x axis is used
        // instead so that the normalize below has a usable length.
        class_243 facing = lock.method_1020(player.method_19538()).method_18805(1, 0, 1);
        if (facing.method_1027() < 1.0e-4) {
            facing = new class_243(1, 0, 0);
        }
        class_243 fwd = facing.method_1029();
        // right is fwd turned 90 degrees in the horizontal plane, with (x, z) becoming (-z, x).
        class_243 right = new class_243(-fwd.field_1350, 0, fwd.field_1352);
        // side takes only the values -1 and 1, which mirrors the wing to the left and to the right
        // of the nose.
        for (int side = -1; side <= 1; side += 2) {
            // Samples wd from 0.5 up to about 5.7 in steps of 0.4. Height changes by 1.2 - (wd *
            // 0.42)^1.6, so wd = 0.5 sits about 1.12 above the nose and wd = 5.7 about 2.84 below
            // it, which curves the wings downward.
            for (double wd = 0.5; wd <= 6.0; wd += 0.4) {
                class_243 wp = nose.method_1019(right.method_1021(side * wd)).method_1031(0, -Math.pow(wd * 0.42, 1.6) + 1.2, 0);
                world.method_14199(Vfx.fade(Vfx.SUN_ORANGE, Vfx.BLOOD_RED, 1.4f), wp.field_1352, wp.field_1351, wp.field_1350, 2, 0.15, 0.15, 0.15, 0);
            }
        }
        Vfx.sphere(world, Vfx.dust(Vfx.SUN_YELLOW, 1.5f), nose, 1.0, 24);
        Vfx.curtain(world, Vfx.fade(Vfx.SUN_ORANGE, Vfx.ECLIPSE, 1.0f), lock, 5.0, 9.0, 8, 50);
        Vfx.burst(world, class_2398.field_11239, lock.method_1031(0, 6, 0), 20, 3.0, 1.0, 0);
        // One sound plays at the impact point and a second at the caster, so both locations are
        // audible.
        AbilityUtil.sound(world, class_2338.method_49638(lock), class_3417.field_14970, 1.6f, 0.6f);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_14869, 1.4f, 0.5f);
    }

    /** 5 — Sunfire beam that burns the aimed target and drains a player's Qi. */
    private static void solarFlareSoulBurn(class_3218 world, class_3222 player, int tier) {
        // lookTarget searches within 26.0 and may return null. Both beams are drawn before the
        // null check, so a miss still shows a full beam and then reports no target.
        class_1309 lock = AbilityUtil.lookTarget(world, player, 26.0);
        // Sunfire beam along the crosshair, up to the target if there is one.
        class_243 from = player.method_33571();
        class_243 look = player.method_5828(1f).method_1029();
        // The beam length is the distance to the target capped at 26.0, so a target 10 away gives
        // a beam of 10.
        double reach = lock != null ? Math.min(26.0, from.method_1022(lock.method_19538())) : 26.0;
        Vfx.beam(world, Vfx.dust(Vfx.SUN_YELLOW, 1.3f), class_2398.field_11240, from, look, reach, 0.35);
        Vfx.beam(world, Vfx.fade(Vfx.SUN_ORANGE, Vfx.BLOOD_RED, 0.8f), null, from.method_1031(0, -0.15, 0), look, reach, 0.5);
        if (lock == null) {
            player.method_7353(class_2561.method_43470("No target."), true);
            return;
        }
        // Damage is 6.0 + 0.8 * tier, so tier 5 gives 10.0.
        AbilityUtil.magicDamage(world, lock, 6.0 + tier * 0.8);
        lock.method_5639(5);
        // Only a player target has Qi drained, by 150; any other entity only takes the damage and
        // the fire.
        if (lock instanceof class_3222 sp) {
            AbilityUtil.drainQi(sp, 150);
        }
        Vfx.risingHelix(world, Vfx.fade(Vfx.SUN_YELLOW, Vfx.BLOOD_RED, 1f), lock::method_19538, 0.6, 2.0, 30);
        AbilityUtil.sound(world, lock.method_24515(), class_3417.field_14842, 1f, 0.7f);
    }

    /** 6 — Detonate the aimed point, burning and flinging enemies away. */
    private static void spatialCombustionBurst(class_3218 world, class_3222 player, int tier) {
        // Enemies within 4.0 of the aimed point take 9 + tier damage. They are pushed horizontally
        // away from that point with scale 1.2 and 0.5 upward.
        class_243 at = AbilityUtil.lookPoint(world, player, 25.0);
        for (class_1309 e : AbilityUtil.enemiesAround(world, player, at, 4.0)) {
            AbilityUtil.magicDamage(world, e, 9 + tier * 1.0);
            e.method_5639(4);
            class_243 push = e.method_19538().method_1020(at).method_1029();
            e.method_5762(push.field_1352 * 1.2, 0.5, push.field_1350 * 1.2);
            e.field_6037 = true;
        }
        // The collapsing ring draws inward while the sphere animation below grows outward from the
        // same point.
        Vfx.collapsingRing(world, Vfx.dust(Vfx.SUN_YELLOW, 1f), at, 0.2, 4.5, 6, 24);
        // Detonation: an expanding sun — solar orange swelling to an eclipse shell.
        Vfx.animate(world, 10, t -> {
            if (t < 4) return;
            double r = (t - 3) * 0.9;
            Vfx.sphere(world, Vfx.fade(Vfx.SUN_ORANGE, Vfx.ECLIPSE, 1.3f), at, r, 30 + t * 6);
        });
        world.method_14199(class_2398.field_11221, at.field_1352, at.field_1351, at.field_1350, 1, 0, 0, 0, 0);
        AbilityUtil.sound(world, class_2338.method_49638(at), class_3417.field_15152.comp_349(), 1.6f, 0.8f);
    }

    /** 7 — The Heart of Caldera: long self-buffs with a pulsing heart of fire. */
    private static void calderaHeartSynthesis(class_3218 world, class_3222 player, int tier) {
        // Two self-effects are applied: one with duration 1200 and amplifier 0, and one with
        // duration 400 and amplifier 1.
        AbilityUtil.effect(player, class_1294.field_5918, 1200, 0);
        AbilityUtil.effect(player, class_1294.field_5910, 400, 1);
        // Only every tenth of the 60 frames draws (t = 0, 10, ..., 50). The radius is 0.6 on
        // multiples of 20 and 0.4 otherwise, which gives a beat, and each draw reads the player's
        // current position so the heart follows them.
        Vfx.animate(world, 60, t -> {
            if (t % 10 != 0) return;
            class_243 c = player.method_19538().method_1031(0, 1.1, 0);
            Vfx.sphere(world, Vfx.fade(Vfx.SUN_ORANGE, Vfx.BLOOD_RED, 1.2f), c, 0.4 + (t % 20 == 0 ? 0.2 : 0), 16);
        });
        Vfx.orbit(world, Vfx.dust(Vfx.SUN_ORANGE, 1f), player::method_19538, 1.1, 1.1, 4, 80);
        Vfx.burst(world, class_2398.field_11239, player.method_19538().method_1031(0, 1.0, 0), 20, 0.5, 0.7, 0);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_15021, 1.4f, 0.6f);
    }

    /** 8 — Smother every enemy within 12 blocks in ash. */
    private static void absoluteZeroAsh(class_3218 world, class_3222 player, int tier) {
        // No damage here: only debuffs on every enemy in range.
        for (class_1309 e : AbilityUtil.enemiesAround(world, player, 12.0)) {
            // Each enemy within 12.0 gets three effects with amplifiers 0, 1 and 2, plus an ash
            // curtain at its own position at cast time.
            AbilityUtil.effect(e, class_1294.field_5920, 200, 0);
            AbilityUtil.effect(e, class_1294.field_5901, 300, 1);
            AbilityUtil.effect(e, class_1294.field_5903, 300, 2);
            Vfx.curtain(world, Vfx.dust(Vfx.ASH_GREY, 1f), e.method_19538(), 1.0, 2.5, 3, 40);
        }
        // The ring grows from radius 1 to 12, matching the 12.0 enemy radius.
        Vfx.expandingRing(world, Vfx.fade(Vfx.SUN_ORANGE, Vfx.ASH_GREY, 1.3f), player.method_19538().method_1031(0, 0.4, 0), 1, 12, 24, 36);
        Vfx.curtain(world, class_2398.field_22247, player.method_19538(), 8.0, 4.0, 10, 200);
        Vfx.curtain(world, class_2398.field_23956, player.method_19538(), 8.0, 4.0, 6, 200);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_15163, 0.8f, 0.5f);
    }

    // =====================================================================
    //  Crimson Asura's Bloodfire Eclipse — crimson reaped moon
    // =====================================================================

    /** 1 — Burn 2 health (never below 1) for Strength. */
    private static void asuraBloodIgnite(class_3218 world, class_3222 player, int tier) {
        // New health is current health minus 2, floored at 1. At 10 it becomes 8, at 2.5 it
        // becomes 1, and at 1 it stays 1, so the cost can never drop health below 1.
        player.method_6033(Math.max(1f, player.method_6032() - 2f));
        AbilityUtil.effect(player, class_1294.field_5910, 300, 1);
        Vfx.risingHelix(world, Vfx.fade(Vfx.BLOOD_RED, Vfx.SUN_ORANGE, 1.1f), player::method_19538, 0.6, 2.2, 24);
        Vfx.burst(world, class_2398.field_11209, player.method_19538().method_1031(0, 1.2, 0), 8, 0.3, 0.4, 0.1);
        Vfx.burst(world, class_2398.field_11240, player.method_19538().method_1031(0, 1.0, 0), 25, 0.5, 0.8, 0.05);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_14991, 1f, 0.7f);
    }

    /** 2 — High-speed directional thrust that burns and hurls everything in a frontal cone. */
    private static void crimsonCharge(class_3218 world, class_3222 player, int tier) {
        // Look direction and origin are captured before the dash, so the trail and cone are drawn
        // from the starting position.
        class_243 look = player.method_5828(1f).method_1029();
        class_243 origin = player.method_19538();
        for (class_1309 e : AbilityUtil.enemiesAround(world, player, 7.0)) {
            // toE is measured from the player's position before dash runs. A normalized dot
            // product of at least 0.5 keeps enemies within about 60 degrees of the look direction.
            class_243 toE = e.method_19538().method_1020(player.method_19538()).method_1029();
            if (look.method_1026(toE) < 0.5) continue;
            e.method_5639(5);
            AbilityUtil.magicDamage(world, e, 3.0 + tier * 0.4);
            // Knockback follows the look direction rather than pointing away from the player, with
            // look's x and z scaled by 2.0 and a fixed 0.5 upward. look's y is not used.
            e.method_5762(look.field_1352 * 2.0, 0.5, look.field_1350 * 2.0);
            e.field_6037 = true;
        }
        // The dash runs after the enemy hits, so targeting is based on where the player stood when
        // casting.
        AbilityUtil.dash(player, 2.6, 0.15);
        Vfx.animate(world, 12, t -> {
            // Trail points are placed every 0.7 out to 6.3 along the starting look, 1.0 up. Each
            // bobs by sin(d + t * 0.5) * 0.2, so the trail ripples over the 12 frames.
            for (double d = 0; d < 7; d += 0.7) {
                class_243 p = origin.method_1019(look.method_1021(d)).method_1031(0, 1.0, 0);
                world.method_14199(Vfx.fade(Vfx.BLOOD_RED, Vfx.ECLIPSE, 1f), p.field_1352, p.field_1351 + Math.sin(d + t * 0.5) * 0.2, p.field_1350,
                        1, 0.25, 0.35, 0.25, 0.01);
            }
        });
        Vfx.cone(world, Vfx.dust(Vfx.BLOOD_RED, 1.2f), origin.method_1031(0, 1.0, 0), look, 5.0, 14, 6, 0.7);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_15152.comp_349(), 0.9f, 1.3f);
    }

    /** 3 — Berserk fury: strength scales with how empty your heart is. */
    private static void eclipseBerserkState(class_3218 world, class_3222 player, int tier) {
        // Takes the fraction of max health that is missing; the amplifier is floor(missing * 6)
        // clamped to 0 to 4. With 20 max and 8 current, missing is 0.6, which gives 3.6 and
        // amplifier 3. Full health gives 0, and health at or below a third of max reaches the cap
        // of 4.
        double missing = 1.0 - player.method_6032() / player.method_6063();
        int amp = Math.max(0, Math.min(4, (int) Math.floor(missing * 6)));
        AbilityUtil.effect(player, class_1294.field_5910, 300, amp);
        // Eclipse crown: shadow sphere ringed by a crimson corona.
        class_243 middle = player.method_19538().method_1031(0, 2.8, 0);
        Vfx.sphere(world, Vfx.dust(Vfx.ECLIPSE, 1.6f), middle, 0.5, 30);
        Vfx.ring(world, Vfx.fade(Vfx.BLOOD_RED, Vfx.SUN_ORANGE, 1.2f), middle, 0.9, 24);
        Vfx.orbit(world, Vfx.dust(Vfx.BLOOD_RED, 0.9f), player::method_19538, 1.2, 2.6, 3, 60);
        Vfx.burst(world, class_2398.field_22246, player.method_19538().method_1031(0, 1.0, 0), 30, 0.5, 0.9, 0.05);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_14733, 0.7f, 1.4f);
        // The message shows amp + 1 because amplifier 0 is displayed as level 1.
        player.method_7353(class_2561.method_43470("Eclipse fury: Strength " + (amp + 1) + " — the emptier the heart, the hotter the flame."), true);
    }

    /** 4 — Strong Strength together with the kinetic reactive buff. */
    private static void asuraHellfireArmaments(class_3218 world, class_3222 player, int tier) {
        AbilityUtil.effect(player, class_1294.field_5910, 200, 2);
        // The KINETIC reactive buff is given the same 200 duration as the effect above, so the two
        // end together.
        ReactiveBuffs.activate(player, ReactiveBuffs.Kind.KINETIC, 200, 0.0);
        class_243 look = player.method_5828(1f).method_1029();
        // The arc is centred 1.2 ahead of the method_33571 position along the look direction.
        Vfx.slashArc(world, Vfx.fade(Vfx.BLOOD_RED, Vfx.ECLIPSE, 1.2f), player.method_33571().method_1019(look.method_1021(1.2)), look, 1.4, 120, 80, 20);
        Vfx.orbit(world, class_2398.field_22246, player::method_19538, 0.9, 1.2, 4, 80);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_21866.comp_349(), 1f, 0.6f);
    }

    /** 5 — Short burst of strong buffs. */
    private static void bloodBoilOverdrive(class_3218 world, class_3222 player, int tier) {
        // Three self-effects, all with duration 200, with amplifiers 4, 2 and 1.
        AbilityUtil.effect(player, class_1294.field_5917, 200, 4);
        AbilityUtil.effect(player, class_1294.field_5904, 200, 2);
        AbilityUtil.effect(player, class_1294.field_5899, 200, 1);
        // Over 100 frames, only every fifth frame emits particles. The height alternates between
        // 0.8 (t a multiple of 10) and 1.2 (t = 5, 15, ...) above the player's current position.
        Vfx.animate(world, 100, t -> {
            if (t % 5 != 0) return;
            class_243 c = player.method_19538();
            world.method_14199(Vfx.fade(Vfx.BLOOD_RED, Vfx.SUN_ORANGE, 0.9f), c.field_1352, c.field_1351 + 0.8 + (t % 10) * 0.08, c.field_1350, 3, 0.35, 0.45, 0.35, 0.02);
        });
        Vfx.burst(world, class_2398.field_11240, player.method_19538().method_1031(0, 1, 0), 30, 0.5, 0.9, 0.1);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_14734, 1.2f, 1.4f);
    }

    /** 6 — Ruptures every burning enemy in range, splashing fire onto those nearby. */
    private static void crimsonRuptureSlash(class_3218 world, class_3222 player, int tier) {
        // Enemies within 11.0 that fail the method_5809 check are skipped. Each one that passes
        // takes 8 + tier damage and triggers the splash below.
        for (class_1309 bleeding : AbilityUtil.enemiesAround(world, player, 11.0)) {
            if (!bleeding.method_5809()) continue;
            AbilityUtil.magicDamage(world, bleeding, 8 + tier * 1.0);
            // c is the vertical middle of the body, from half of method_17682 above its position.
            class_243 c = bleeding.method_19538().method_1031(0, bleeding.method_17682() * 0.5, 0);
            Vfx.sphere(world, Vfx.fade(Vfx.SUN_ORANGE, Vfx.BLOOD_RED, 1.3f), c, 1.2, 30);
            // Rupture: a quick secondary ring and a burst at the body.
            Vfx.expandingRing(world, Vfx.dust(Vfx.BLOOD_RED, 1.1f), bleeding.method_19538().method_1031(0, 0.3, 0), 0.4, 3.0, 8, 18);
            world.method_14199(class_2398.field_11236, c.field_1352, c.field_1351, c.field_1350, 2, 0.2, 0.3, 0.2, 0);
            // The splash set is gathered within 3.0 of the ruptured enemy and skips it by
            // identity. An enemy near several ruptured ones is hit once for each of them, taking 4
            // damage each time.
            for (class_1309 other : AbilityUtil.enemiesAround(world, player, bleeding.method_19538(), 3.0)) {
                if (other == bleeding) continue;
                AbilityUtil.magicDamage(world, other, 4);
                other.method_5639(3);
            }
        }
        // The arc is drawn once after the loop, even when no enemy was ruptured.
        Vfx.slashArc(world, Vfx.dust(Vfx.BLOOD_RED, 1.5f), player.method_33571(), player.method_5828(1f), 4.5, 200, 0, 48);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_15152.comp_349(), 1.2f, 1.1f);
    }

    /** 8 — Heavy magic damage to the aimed target under a descending eclipse pillar. */
    private static void worldMelterExecution(class_3218 world, class_3222 player, int tier) {
        // Searches within 18.0; with no target, the method only sends a message and returns before
        // any effect or sound.
        class_1309 target = AbilityUtil.lookTarget(world, player, 18.0);
        if (target == null) {
            player.method_7353(class_2561.method_43470("No target."), true);
            return;
        }
        // Damage goes straight through method_5643 with a source from the world's method_48963,
        // not through AbilityUtil.magicDamage. It is 20 + 2 * tier, so tier 5 deals 30.
        target.method_5643(world.method_48963().method_48829(), 20.0f + tier * 2f);
        target.method_5639(8);
        // Pillar of destruction: a crimson eclipse column grows down from the sky over the target.
        class_243 skyTop = target.method_19538().method_1031(0, 12, 0);
        Vfx.animate(world, 10, t -> {
            // Height grows linearly from 1.2 at t = 0 to 12 at t = 9. The pillar starts at skyTop
            // minus h, so the column lengthens downward from 12 above the target until it reaches
            // the target's feet. The particle count is 2h truncated, 2 to 24. The target position
            // is captured at cast time.
            double h = (t + 1) / 10.0 * 12.0;
            Vfx.pillar(world, Vfx.fade(Vfx.ECLIPSE, Vfx.BLOOD_RED, 1.6f), skyTop.method_1023(0, h, 0), h, (int) (h * 2));
        });
        // The ring, the particle, the burst and both sounds are placed at the target's position at
        // cast time.
        Vfx.expandingRing(world, Vfx.dust(Vfx.BLOOD_RED, 1.4f), target.method_19538().method_1031(0, 0.3, 0), 0.5, 6, 14, 28);
        world.method_14199(class_2398.field_11221, target.method_23317(), target.method_23323(0.5), target.method_23321(), 1, 0, 0, 0, 0);
        Vfx.burst(world, class_2398.field_22246, target.method_19538().method_1031(0, 1.5, 0), 80, 0.5, 1.5, 0.2);
        AbilityUtil.sound(world, target.method_24515(), class_3417.field_15236, 1.4f, 0.5f);
        AbilityUtil.sound(world, target.method_24515(), class_3417.field_15152.comp_349(), 1.6f, 0.6f);
    }

    // =====================================================================
    //  Phlogiston Phantom's Mirage-Pyre Vanguard — phantom pyre, mirror image
    // =====================================================================

    /** 1 — Leave a decoy that draws nearby aggro while you fade from view. */
    private static void emberIllusion(class_3218 world, class_3222 player, int tier) {
        // A decoy is spawned at the player's feet with 100, and then passed to redirectAggro with
        // a radius of 12.0 before the player's own effect is applied.
        class_1531 clone = AbilityUtil.spawnDecoy(world, player.method_19538(), 100);
        AbilityUtil.redirectAggro(world, player, clone, 12.0);
        AbilityUtil.effect(player, class_1294.field_5905, 60, 0);
        Vfx.risingHelix(world, Vfx.fade(Vfx.EMBER, Vfx.ASH_GREY, 1f), clone::method_19538, 0.5, 2.0, 40);
        Vfx.burst(world, class_2398.field_11237, clone.method_19538().method_1031(0, 1, 0), 30, 0.4, 0.8, 0.02);
        Vfx.burst(world, Vfx.dust(Vfx.EMBER, 0.8f), player.method_19538().method_1031(0, 1, 0), 16, 0.4, 0.6, 0.03);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_15102, 0.8f, 1.2f);
    }

    /** 2 — Blink ahead, afflicting enemies left at the starting point. */
    private static void ashStepBlink(class_3218 world, class_3222 player, int tier) {
        // The start point is saved before blink. Enemies are then gathered within 4.0 of that
        // point, not of the landing spot.
        class_243 from = player.method_19538();
        AbilityUtil.blink(world, player, 8.0);
        for (class_1309 e : AbilityUtil.enemiesAround(world, player, from, 4.0)) {
            AbilityUtil.effect(e, class_1294.field_5919, 80, 0);
        }
        Vfx.expandingRing(world, Vfx.fade(Vfx.ASH_GREY, Vfx.EMBER, 1.2f), from.method_1031(0, 1.0, 0), 0.3, 4.0, 10, 22);
        Vfx.burst(world, class_2398.field_11237, from.method_1031(0, 1, 0), 50, 0.8, 1.0, 0.02);
        // The collapsing ring is read after blink, so it marks the landing spot.
        Vfx.collapsingRing(world, Vfx.dust(Vfx.EMBER, 0.9f), player.method_19538().method_1031(0, 1.0, 0), 0.2, 1.6, 8, 14);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_14879, 0.7f, 1.6f);
    }

    /** 3 — Launch three fireballs side by side. */
    private static void mirrorFlameArray(class_3218 world, class_3222 player, int tier) {
        class_243 look = player.method_5828(1f).method_1029();
        // side is look turned 90 degrees in the horizontal plane. i = -1, 0 and 1 place the three
        // shots 1.5 apart, 0.5 ahead of the method_33571 position, all flying in parallel along
        // look.
        class_243 side = new class_243(-look.field_1350, 0, look.field_1352);
        for (int i = -1; i <= 1; i++) {
            class_243 spot = player.method_33571().method_1019(side.method_1021(i * 1.5)).method_1019(look.method_1021(0.5));
            class_1677 fb = new class_1677(world, player, look);
            fb.method_5814(spot.field_1352, spot.field_1351 - 0.1, spot.field_1350);
            world.method_8649(fb);
            // Each pillar starts 1.4 below its spawn spot and rises 1.8, so it passes through the
            // launch point.
            Vfx.pillar(world, Vfx.fade(Vfx.EMBER, Vfx.ASH_GREY, 1f), spot.method_1031(0, -1.4, 0), 1.8, 8);
            Vfx.ring(world, Vfx.dust(Vfx.EMBER, 0.8f), spot.method_1031(0, 0.1, 0), 0.4, 8);
        }
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_15013, 1.1f, 1.1f);
    }

    /** 4 — Blink away and detonate the spot you left, blasting enemies there. */
    private static void phantomPyreDetonation(class_3218 world, class_3222 player, int tier) {
        // pyre is the position before the blink. Enemies within 4.5 of it take 8 + 0.8 * tier and
        // are pushed away from it with scale 1.4 and 0.6 upward.
        class_243 pyre = player.method_19538();
        AbilityUtil.blink(world, player, 10.0);
        for (class_1309 e : AbilityUtil.enemiesAround(world, player, pyre, 4.5)) {
            AbilityUtil.magicDamage(world, e, 8 + tier * 0.8);
            e.method_5639(5);
            class_243 push = e.method_19538().method_1020(pyre).method_1029();
            e.method_5762(push.field_1352 * 1.4, 0.6, push.field_1350 * 1.4);
            e.field_6037 = true;
        }
        class_243 from = player.method_19538().method_1031(0, 1, 0);
        class_243 to = pyre.method_1031(0, 1, 0);
        // The beam runs from the landing spot back to the pyre, both raised by 1. Its direction is
        // the difference vector and its length is the distance between the two points.
        Vfx.beam(world, Vfx.dust(Vfx.EMBER, 0.8f), null, from, to.method_1020(from), from.method_1022(to), 0.7);
        // The radius is 0.5 + 0.55t, reaching 4.35 at t = 7, close to the 4.5 damage radius.
        Vfx.animate(world, 8, t -> {
            double r = 0.5 + t * 0.55;
            Vfx.sphere(world, Vfx.fade(Vfx.SUN_ORANGE, Vfx.ASH_GREY, 1.3f), to, r, 26 + t * 4);
        });
        world.method_14199(class_2398.field_11221, pyre.field_1352, pyre.field_1351 + 1, pyre.field_1350, 1, 0, 0, 0, 0);
        AbilityUtil.sound(world, class_2338.method_49638(pyre), class_3417.field_15152.comp_349(), 1.4f, 0.9f);
    }

    /** 5 — Shroud yourself in cinders and shed the aggro of nearby enemies. */
    private static void cinderShroud(class_3218 world, class_3222 player, int tier) {
        AbilityUtil.effect(player, class_1294.field_5905, 200, 0);
        AbilityUtil.effect(player, class_1294.field_5904, 200, 0);
        AbilityUtil.effect(player, class_1294.field_5910, 100, 1);
        // Aggro is dropped within 16.0, which is wider than any damage radius in this path.
        AbilityUtil.dropAggro(world, player, 16.0);
        Vfx.animate(world, 14, t -> {
            // The dome shrinks by 0.1 per frame, from 1.8 at t = 0 to 0.5 at t = 13, and is
            // centred on the player's current position each frame.
            double r = 1.8 - t * 0.1;
            if (r > 0.3) Vfx.dome(world, Vfx.fade(Vfx.EMBER, Vfx.ASH_GREY, 0.9f), player.method_19538(), r, 14);
        });
        Vfx.burst(world, class_2398.field_27783, player.method_19538().method_1031(0, 0.8, 0), 25, 0.4, 0.8, 0.02);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_15102, 0.9f, 0.8f);
    }

    /** 6 — Disorient every enemy within 8 blocks. */
    private static void mirageDisplacement(class_3218 world, class_3222 player, int tier) {
        for (class_1309 e : AbilityUtil.enemiesAround(world, player, 8.0)) {
            // Each enemy within 8.0 gets three effects and a helix that follows that enemy.
            AbilityUtil.effect(e, class_1294.field_5916, 120, 0);
            AbilityUtil.effect(e, class_1294.field_5919, 100, 0);
            AbilityUtil.effect(e, class_1294.field_5909, 100, 1);
            Vfx.risingHelix(world, Vfx.fade(Vfx.EMBER, Vfx.MIST, 0.8f), e::method_19538, 0.6, 1.8, 24);
        }
        Vfx.animate(world, 30, t -> {
            // The ring radius cycles from 1.0 to 7.3 every 10 frames, three times over 30 frames.
            // Its height bobs 0.3 either side of 1.5 through sin(0.4t).
            double r = 1 + (t % 10) * 0.7;
            Vfx.ring(world, Vfx.fade(Vfx.EMBER, Vfx.ASH_GREY, 0.8f), player.method_19538().method_1031(0, 1.5 + Math.sin(t * 0.4) * 0.3, 0), r, 18);
        });
        Vfx.burst(world, class_2398.field_11237, player.method_19538().method_1031(0, 1, 0), 60, 4.0, 1.0, 0.02);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_14734, 1.2f, 0.5f);
    }

    /** 7 — Fuse with the pyre core: two long self-buffs. */
    private static void flickerCoreFusion(class_3218 world, class_3222 player, int tier) {
        // Two self-effects, both with duration 600 and amplifier 1.
        AbilityUtil.effect(player, class_1294.field_5907, 600, 1);
        AbilityUtil.effect(player, class_1294.field_5898, 600, 1);
        Vfx.doubleHelix(world, Vfx.dust(Vfx.EMBER, 1f), Vfx.dust(Vfx.ASH_GREY, 0.9f), player.method_19538(), 0.7, 2.4, 3.0, 36);
        Vfx.orbit(world, class_2398.field_27783, player::method_19538, 1.0, 1.1, 3, 100);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_23116, 0.9f, 1.4f);
    }

    /** 8 — Staggered fire blasts scattered around you. */
    private static void infinitePhantomPurgatory(class_3218 world, class_3222 player, int tier) {
        // Six blasts erupt in sequence at random spots around the player.
        for (int i = 0; i < 6; i++) {
            // Each of the six spots is offset uniformly within 10 horizontally on each axis and
            // 0.5 up from the player's position at cast time, so the spots stay fixed if the
            // player moves.
            double ox = (world.field_9229.method_43058() - 0.5) * 20;
            double oz = (world.field_9229.method_43058() - 0.5) * 20;
            class_243 spot = player.method_19538().method_1031(ox, 0.5, oz);
            // Blast i fires at frame 4i (0, 4, ..., 20), and its animation runs delay + 8 frames.
            // The pitch rises by 0.1 per blast, from 0.8 to 1.3.
            final int delay = i * 4;
            final float pitch = 0.8f + i * 0.1f;
            Vfx.animate(world, delay + 8, t -> {
                // Before its delay, a spiral climbs: f runs from 0 toward 1, the angle makes two
                // full turns, and the height reaches up to 1.8. For blast 0 the delay is 0, so
                // there is no spiral and it fires on the first frame; Math.max keeps the divisor
                // at least 1.
                if (t < delay) {
                    // rising spiral before the blast
                    double f = (double) t / Math.max(1, delay);
                    double a = f * Math.PI * 4;
                    world.method_14199(Vfx.fade(Vfx.EMBER, Vfx.ASH_GREY, 1f), spot.field_1352 + Math.cos(a) * 0.5, spot.field_1351 + f * 1.8, spot.field_1350 + Math.sin(a) * 0.5, 1, 0.05, 0.05, 0.05, 0);
                } else if (t == delay) {
                    // Enemies are gathered at the blast frame rather than at cast time, within 4.0
                    // of the fixed spot. Damage is 6 + 0.6 * tier, so an enemy near two
                    // overlapping spots is hit twice.
                    for (class_1309 e : AbilityUtil.enemiesAround(world, player, spot, 4.0)) {
                        AbilityUtil.magicDamage(world, e, 6 + tier * 0.6);
                        e.method_5639(5);
                    }
                    Vfx.sphere(world, Vfx.fade(Vfx.SUN_ORANGE, Vfx.ECLIPSE, 1.3f), spot.method_1031(0, 1.0, 0), 1.6, 36);
                    world.method_14199(class_2398.field_11236, spot.field_1352, spot.field_1351 + 1, spot.field_1350, 3, 0.5, 0.5, 0.5, 0);
                    AbilityUtil.sound(world, class_2338.method_49638(spot), class_3417.field_15152.comp_349(), 1f, pitch);
                }
            });
        }
        // The ring grows from radius 1 to 10, matching the 10-block spread of the blast spots.
        Vfx.expandingRing(world, Vfx.dust(Vfx.EMBER, 1.2f), player.method_19538().method_1031(0, 0.5, 0), 1, 10, 20, 30);
        AbilityUtil.sound(world, player.method_24515(), class_3417.field_14580, 1.2f, 0.5f);
    }
}
