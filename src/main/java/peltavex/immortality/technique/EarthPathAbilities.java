/*
 * Routes a cast request, chosen by a path key and a slot index, to one of the private ability
 * handlers below and reports whether the pair was recognised. Each handler works only on the world
 * and player it is given, so the handlers share no state. They apply their gameplay first: status
 * effects, damage, velocity changes, temporary blocks, attribute modifiers or reactive buffs. Then
 * they queue particles through Vfx and play a sound through AbilityUtil. The layer value reaches
 * every handler as l, and some of them scale their damage or modifier strength with it.
 * corrodeArmor sits apart as a package-visible helper that desertificationWave uses.
 */
package peltavex.immortality.technique;

import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1560;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3481;
import net.minecraft.class_5134;

final class EarthPathAbilities {
    /**
     * Private constructor; every member is static, so nothing here is meant to be instantiated.
     */
    private EarthPathAbilities() {}

    /**
     * Builds a class_2960 under the "journey-to-immortality" namespace; the handlers pass the
     * result as the fixed key for the attribute modifiers they add through timedModifier.
     */
    private static class_2960 id(String n) { return class_2960.method_60655("journey-to-immortality", n); }

    /**
     * Wraps a block state in a class_2388 with particle type field_11217, so the Vfx calls can
     * spray a block's own look as particles.
     */
    private static class_2388 blockParticle(class_2680 state) {
        return new class_2388(class_2398.field_11217, state);
    }

    /**
     * The outer switch picks the path and the inner one the slot; layer is forwarded unchanged as
     * l. The method returns false for an unknown path or a slot outside 0 to 7, and true
     * otherwise.
     */
    static boolean dispatch(class_3218 world, class_3222 player, String path, int idx, int layer) {
        switch (path) {
            case "mountain_aegis" -> {
                switch (idx) {
                    case 0 -> stoneSpikeThrust(world, player, layer);
                    case 1 -> seismicTremorLeap(world, player, layer);
                    case 2 -> immortalCitadelFortress(world, player, layer);
                    case 3 -> earthenTitanArmor(world, player, layer);
                    // Slot 4 of this path has no active handler, so casting it only sends this
                    // message and still counts as handled.
                    case 4 -> player.method_7353(class_2561.method_43470("Leyline Soul Anchor is passive — the leyline catches you automatically."), true);
                    case 5 -> tectonicVoidFracture(world, player, layer);
                    case 6 -> worldCoreGravityWell(world, player, layer);
                    case 7 -> cataclysmicShellClosure(world, player, layer);
                    default -> { return false; }
                }
                return true;
            }
            case "sandstorm_desolation" -> {
                switch (idx) {
                    case 0 -> sandGrinder(world, player, layer);
                    case 1 -> quicksandTrap(world, player, layer);
                    case 2 -> blindingDustHazard(world, player, layer);
                    case 3 -> desertificationWave(world, player, layer);
                    case 4 -> erosionTouch(world, player, layer);
                    case 5 -> sandWarpBurial(world, player, layer);
                    case 6 -> endlessDuneRegeneration(world, player, layer);
                    case 7 -> greatSaharaSuffocation(world, player, layer);
                    default -> { return false; }
                }
                return true;
            }
            case "diamond_core" -> {
                switch (idx) {
                    case 0 -> quartzSkin(world, player, layer);
                    case 1 -> kineticDeflection(world, player, layer);
                    case 2 -> diamondBastion(world, player, layer);
                    case 3 -> crystallizationCurse(world, player, layer);
                    case 4 -> adamantResonance(world, player, layer);
                    case 5 -> spatialWallHardening(world, player, layer);
                    case 6 -> ironMountainResolve(world, player, layer);
                    case 7 -> unbreakableVaultSeal(world, player, layer);
                    default -> { return false; }
                }
                return true;
            }
            default -> { return false; }
        }
    }

    // ───────────────── Mountain Aegis ─────────────────

    private static void stoneSpikeThrust(class_3218 w, class_3222 p, int l) {
        // Picks a target within 16 blocks; with none, the player is told and the method returns
        // before any effect, block or particle.
        class_1309 t = AbilityUtil.lookTarget(w, p, 16);
        if (t == null) { p.method_7353(class_2561.method_43470("No target."), true); return; }
        // Damage grows 0.5 per layer: layer 4 gives 3 + 2 = 5.0, cast to float for method_5643.
        t.method_5643(w.method_48963().method_48802(p), (float) (3 + l * 0.5));
        // Keeps the target's two horizontal velocity components and replaces only the vertical one
        // with 1.1.
        t.method_18800(t.method_18798().field_1352, 1.1, t.method_18798().field_1350);
        t.field_6037 = true;
        // The block at the target's feet position is swapped for a temporary one for 60 ticks,
        // handled by AbilityUtil.placeTemp.
        AbilityUtil.placeTemp(w, t.method_24515(), class_2246.field_28048.method_9564(), 60);
        // Stone spikes erupt and swallow the target
        class_243 base = t.method_19538();
        // base is captured once, so the animation stays where the target stood. At animation tick
        // t the pillar is 0.5 + 0.35t high with 6 + t particles; t = 4 gives 1.9 and 10.
        Vfx.animate(w, 8, tick -> Vfx.pillar(w, Vfx.fade(Vfx.STONE_GREY, Vfx.EARTH_BROWN, 1.3f),
                base, 0.5 + tick * 0.35, 6 + tick));
        Vfx.cone(w, blockParticle(class_2246.field_10340.method_9564()), base, new class_243(0, 1, 0), 1.8, 30.0, 6, 0.5);
        Vfx.expandingRing(w, Vfx.dust(Vfx.EARTH_BROWN, 1.0f), base.method_1031(0, 0.2, 0), 0.3, 2.0, 6, 14);
        AbilityUtil.sound(w, t.method_24515(), class_3417.field_28038, 1.2f, 0.7f);
    }

    private static void seismicTremorLeap(class_3218 w, class_3222 p, int l) {
        // The caster keeps horizontal momentum, gets a vertical velocity of 1.1, and has
        // field_6017 zeroed at the moment of the leap.
        p.method_18800(p.method_18798().field_1352, 1.1, p.method_18798().field_1350);
        p.field_6037 = true;
        p.field_6017 = 0;
        // Every foe within 5 blocks takes 3 + 0.4·l damage (layer 5 gives 5.0), gets effect
        // field_5909 for 100 ticks at amplifier 2, and is pushed down at -0.5.
        for (class_1309 e : AbilityUtil.enemiesAround(w, p, 5)) {
            e.method_5643(w.method_48963().method_48802(p), (float) (3 + l * 0.4));
            AbilityUtil.effect(e, class_1294.field_5909, 100, 2);
            e.method_18800(e.method_18798().field_1352, -0.5, e.method_18798().field_1350);
            e.field_6037 = true;
        }
        class_243 c = p.method_19538();
        // Two rings at slightly different heights and radii layer the ground shock; the dirt burst
        // follows.
        Vfx.expandingRing(w, Vfx.dust(Vfx.EARTH_BROWN, 1.4f), c.method_1031(0, 0.15, 0), 0.5, 5.5, 12, 26);
        Vfx.expandingRing(w, Vfx.dust(Vfx.STONE_GREY, 1.1f), c.method_1031(0, 0.35, 0), 0.3, 4.0, 14, 22);
        Vfx.burst(w, blockParticle(class_2246.field_10566.method_9564()), c.method_1031(0, 0.2, 0), 60, 2.5, 0.3, 0.1);
        AbilityUtil.sound(w, p.method_24515(), class_3417.field_15152.comp_349(), 0.8f, 0.5f);
    }

    private static void immortalCitadelFortress(class_3218 w, class_3222 p, int l) {
        // Both effects last 200 ticks, matching the modifier duration below, so the stance ends as
        // one.
        AbilityUtil.effect(p, class_1294.field_5907, 200, 3);
        AbilityUtil.effect(p, class_1294.field_5909, 200, 4);
        // Adds 1.0 to attribute field_23718 for 200 ticks under the key citadel_kb;
        // ironMountainResolve uses the same attribute with its own key.
        AbilityUtil.timedModifier(p, class_5134.field_23718, id("citadel_kb"), 1.0,
                class_1322.class_1323.field_6328, 200);
        // Stone walls rise and hold, then settle
        class_243 c = p.method_19538();
        // Four pillars stand on the diagonals at radius 1.8: i = 0 gives angle π/4 and offset
        // about (1.27, 0, 1.27), and each next i turns a further 90 degrees.
        for (int i = 0; i < 4; i++) {
            double a = Math.PI * i / 2 + Math.PI / 4;
            Vfx.pillar(w, Vfx.fade(Vfx.STONE_GREY, Vfx.EARTH_BROWN, 1.3f),
                    c.method_1031(Math.cos(a) * 1.8, 0, Math.sin(a) * 1.8), 2.6, 12);
        }
        // The orbit takes a method reference instead of the fixed point c, so Vfx can read the
        // player's position again each time it asks for it.
        Vfx.orbit(w, Vfx.dust(Vfx.STONE_GREY, 1.0f), p::method_19538, 1.8, 1.2, 8, 100);
        Vfx.ring(w, blockParticle(class_2246.field_10340.method_9564()), c.method_1031(0, 0.2, 0), 1.8, 16);
        AbilityUtil.sound(w, p.method_24515(), class_3417.field_14833, 1.0f, 0.4f);
    }

    private static void earthenTitanArmor(class_3218 w, class_3222 p, int l) {
        // A 600-tick buff pair: field_5898 at amplifier 3 and field_5907 at amplifier 0.
        AbilityUtil.effect(p, class_1294.field_5898, 600, 3);
        AbilityUtil.effect(p, class_1294.field_5907, 600, 0);
        // Rock plates form upward from the ground
        class_243 base = p.method_19538();
        Vfx.animate(w, 12, tick -> {
            // The cast to double avoids integer division: tick 0 gives height 0, tick 11 gives
            // 2.2, tick 5 gives 1.0.
            double h = (double) tick / 11 * 2.2;   // one ring per tick as plates climb
            Vfx.ring(w, Vfx.fade(Vfx.EARTH_BROWN, Vfx.STONE_GREY, 1.3f), base.method_1031(0, h, 0), 0.9, 12);
        });
        Vfx.orbit(w, blockParticle(class_2246.field_28888.method_9564()), p::method_19538, 1.1, 1.4, 4, 80);
        AbilityUtil.sound(w, p.method_24515(), class_3417.field_28976, 1.4f, 0.5f);
    }

    private static void tectonicVoidFracture(class_3218 w, class_3222 p, int l) {
        // Each foe within 10 blocks is driven down at -1.8, loses effects field_5902 and
        // field_5906, gets field_5909 for 120 ticks, and takes 3 + 0.4·l magic damage.
        for (class_1309 e : AbilityUtil.enemiesAround(w, p, 10)) {
            e.method_18800(e.method_18798().field_1352, -1.8, e.method_18798().field_1350);   // airborne drop
            e.field_6037 = true;
            e.method_6016(class_1294.field_5902);
            e.method_6016(class_1294.field_5906);
            AbilityUtil.effect(e, class_1294.field_5909, 120, 2);
            AbilityUtil.magicDamage(w, e, 3 + l * 0.4);
            // A fracture splits open beneath each foe
            class_243 under = e.method_19538();
            Vfx.animate(w, 12, tick -> Vfx.ring(w, Vfx.fade(Vfx.STONE_GREY, Vfx.ECLIPSE, 1.0f),
                    under.method_1031(0, 1.2 - tick * 0.1, 0), 0.8 - tick * 0.05, 10));
        }
        class_243 c = p.method_19538().method_1031(0, 0.15, 0);
        for (int i = 0; i < 6; i++) {
            // Six beams start 60 degrees apart, and each is turned by a random extra of up to 0.4
            // rad drawn from w.field_9229, so the cracks vary from cast to cast.
            double a = Math.PI * i / 3 + w.field_9229.method_43058() * 0.4;
            Vfx.beam(w, Vfx.dust(Vfx.EARTH_BROWN, 1.2f), null, c,
                    new class_243(Math.cos(a), 0, Math.sin(a)), 8, 0.7);
        }
        Vfx.burst(w, blockParticle(class_2246.field_29031.method_9564()), c, 80, 5.0, 0.4, 0.1);
        AbilityUtil.sound(w, p.method_24515(), class_3417.field_28038, 1.6f, 0.4f);
    }

    private static void worldCoreGravityWell(class_3218 w, class_3222 p, int l) {
        // Slam every nearby foe downward and strip their floating effects
        for (class_1309 e : AbilityUtil.enemiesAround(w, p, 24)) {
            e.method_18800(e.method_18798().field_1352 * 0.2, -2.2, e.method_18798().field_1350 * 0.2);
            e.field_6037 = true;
            e.method_6016(class_1294.field_5902);
            e.method_6016(class_1294.field_5906);
            AbilityUtil.effect(e, class_1294.field_5909, 200, 3);
        }
        // Violent gravity surge — rings converge on the leader from above
        class_243 c = p.method_19538();
        Vfx.animate(w, 60, tick -> {
            // tick % 20 restarts the sweep every 20 ticks, giving three sweeps over the 60 ticks.
            // At step k the ring is 6 - 0.3k high with radius 3 + 0.35k; k = 19 gives 0.3 and
            // 9.65.
            double h = 6 - (tick % 20) * 0.30;
            double r = 3.0 + (tick % 20) * 0.35;
            Vfx.ring(w, Vfx.fade(Vfx.STONE_GREY, Vfx.EARTH_BROWN, 1.2f), c.method_1031(0, h, 0), r, 20);
        });
        // The stone ring closes from radius 10 to 2, the opposite way to the falling rings.
        Vfx.collapsingRing(w, blockParticle(class_2246.field_10340.method_9564()), c.method_1031(0, 0.4, 0), 2.0, 10.0, 20, 30);
        AbilityUtil.sound(w, p.method_24515(), class_3417.field_23117.comp_349(), 1.6f, 0.4f);
    }

    private static void cataclysmicShellClosure(class_3218 w, class_3222 p, int l) {
        // Aims at a point up to 16 blocks away and rounds it to a block position for the shell
        // centre.
        class_243 point = AbilityUtil.lookPoint(w, p, 16);
        class_2338 center = class_2338.method_49638(point);
        int r = 4;
        // The box runs from the centre's layer up to r above it, so only the upper half of a
        // sphere is built. method_10262 gives a squared distance, which is why the root is taken.
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-r, 0, -r), center.method_10069(r, r, r))) {
            double dist = Math.sqrt(pos.method_10262(center));
            // Only blocks between 3.4 and 4.4 from the centre are kept. (4,0,0) at 4.0 is placed,
            // (3,0,0) at 3.0 is skipped, and (3,3,0) at about 4.24 is placed.
            if (dist < r - 0.6 || dist > r + 0.4) continue;  // hollow shell
            // method_10062 gives the stored position its own object, apart from the one the loop
            // steps with; the stone stays 200 ticks.
            AbilityUtil.placeTemp(w, pos.method_10062(), class_2246.field_10340.method_9564(), 200);
        }
        // This enemiesAround overload measures from the aimed point, not the player, using the
        // same radius 4 as the shell. Each foe takes 10 + 1.2·l damage and a 100-tick stun.
        for (class_1309 e : AbilityUtil.enemiesAround(w, p, point, r)) {
            AbilityUtil.magicDamage(w, e, 10 + l * 1.2);
            AbilityUtil.stun(e, 100);
        }
        // The shell merges and snaps shut, then cracks dissolve into dust
        Vfx.animate(w, 14, tick -> {
            // The dome radius starts at 5.5 and shrinks 0.12 per tick, so tick 13 gives 3.94 and
            // the dome draws in on the stone shell.
            double dr = r + 1.5 - tick * 0.12;
            Vfx.dome(w, Vfx.fade(Vfx.EARTH_BROWN, Vfx.STONE_GREY, 1.3f), point, dr, 26);
        });
        Vfx.expandingRing(w, Vfx.dust(Vfx.EARTH_BROWN, 1.3f), point.method_1031(0, 0.3, 0), 1.0, r + 3.0, 12, 28);
        Vfx.burst(w, blockParticle(class_2246.field_10340.method_9564()), point.method_1031(0, 1, 0), 120, r * 0.7, 1.5, 0.1);
        AbilityUtil.sound(w, center, class_3417.field_14833, 1.8f, 0.3f);
    }

    // ───────────────── Sandstorm Desolation ─────────────────

    private static void sandGrinder(class_3218 w, class_3222 p, int l) {
        // The look vector is normalised so its dot product with the normalised direction to a foe
        // is the cosine of the angle between them.
        class_243 look = p.method_5828(1f).method_1029();
        for (class_1309 e : AbilityUtil.enemiesAround(w, p, 6)) {
            class_243 toE = e.method_19538().method_1020(p.method_19538()).method_1029();
            // A cosine under 0.5 means the foe is more than 60 degrees off the aim line, so only
            // foes within 6 blocks and inside that cone are hit.
            if (look.method_1026(toE) < 0.5) continue;
            // Hit foes get effect field_5919 for 40 ticks and 2 + 0.3·l magic damage; layer 10
            // gives 5.0.
            AbilityUtil.effect(e, class_1294.field_5919, 40, 0);
            AbilityUtil.magicDamage(w, e, 2 + l * 0.3);
        }
        // Wind cone of swirling grit surges forward along the look vector
        Vfx.animate(w, 10, tick -> Vfx.cone(w, Vfx.fade(Vfx.SAND_TAN, Vfx.DUNE_DUSK, 1.0f),
                p.method_33571().method_1019(look.method_1021(0.5)), look, 5.0, 22 + tick, 5, 0.8));
        Vfx.burst(w, blockParticle(class_2246.field_10102.method_9564()), p.method_33571().method_1019(look.method_1021(2.5)),
                40, 1.2, 0.6, 0.1);
        AbilityUtil.sound(w, p.method_24515(), class_3417.field_15074, 1.4f, 0.8f);
    }

    private static void quicksandTrap(class_3218 w, class_3222 p, int l) {
        // Foes within 4 blocks of a point aimed up to 12 blocks away are stunned for 60 ticks.
        // Their whole velocity is replaced by a slow sink of -0.3, which cancels any sideways
        // motion.
        class_243 point = AbilityUtil.lookPoint(w, p, 12);
        for (class_1309 e : AbilityUtil.enemiesAround(w, p, point, 4)) {
            AbilityUtil.stun(e, 60);
            e.method_18800(0, -0.3, 0);
            e.field_6037 = true;
        }
        // The ground swallows: a sinking ring drags grit down in a spiral
        Vfx.vortex(w, Vfx.fade(Vfx.SAND_TAN, Vfx.DUNE_DUSK, 1.2f), point.method_1031(0, 0.1, 0), 4.0, 0.5, 40, 6);
        Vfx.collapsingRing(w, blockParticle(class_2246.field_10102.method_9564()), point.method_1031(0, 0.3, 0), 0.5, 4.0, 14, 20);
        AbilityUtil.sound(w, class_2338.method_49638(point), class_3417.field_15144, 1.4f, 0.6f);
    }

    private static void blindingDustHazard(class_3218 w, class_3222 p, int l) {
        // Every foe within 7 blocks gets effects field_5919 and field_5909 for 120 ticks at
        // amplifier 0, and then dropAggro uses the same 7-block radius.
        for (class_1309 e : AbilityUtil.enemiesAround(w, p, 7)) {
            AbilityUtil.effect(e, class_1294.field_5919, 120, 0);
            AbilityUtil.effect(e, class_1294.field_5909, 120, 0);
        }
        AbilityUtil.dropAggro(w, p, 7);   // the storm makes nearby foes lose track of the player
        // Two orbits at radii 5.5 and 4.0 and different heights both follow the player through a
        // method reference.
        Vfx.orbit(w, Vfx.fade(Vfx.SAND_TAN, Vfx.DUNE_DUSK, 1.3f), p::method_19538, 5.5, 1.0, 12, 100);
        Vfx.orbit(w, Vfx.dust(Vfx.DUNE_DUSK, 1.0f), p::method_19538, 4.0, 1.8, 8, 100);
        Vfx.burst(w, blockParticle(class_2246.field_10102.method_9564()), p.method_19538().method_1031(0, 1, 0), 80, 3.5, 1.0, 0.05);
        AbilityUtil.sound(w, p.method_24515(), class_3417.field_14946, 1.2f, 0.5f);
    }

    private static void desertificationWave(class_3218 w, class_3222 p, int l) {
        for (class_1309 e : AbilityUtil.enemiesAround(w, p, 8)) {
            // Within 8 blocks each foe gets effect field_5911 for 200 ticks at amplifier 1, has 16
            // points worn off each armor piece by corrodeArmor, and takes 3 + 0.3·l damage.
            AbilityUtil.effect(e, class_1294.field_5911, 200, 1);
            corrodeArmor(e, 16);
            AbilityUtil.magicDamage(w, e, 3 + l * 0.3);
            // The grit puff is placed at 0.6 of method_17682 above the foe's feet, so it scales
            // with the foe's size.
            Vfx.burst(w, Vfx.dust(Vfx.SAND_TAN, 1.0f), e.method_19538().method_1031(0, e.method_17682() * 0.6, 0),
                    18, 0.3, 0.5, 0.06);
        }
        // Expanding waste ring — thick at first, the leading edge bright
        Vfx.expandingRing(w, Vfx.fade(Vfx.SAND_TAN, Vfx.DUNE_DUSK, 1.4f), p.method_19538().method_1031(0, 0.5, 0),
                0.5, 8.0, 16, 30);
        // The sand-block ring uses the same radii and the same 16 as the dust ring but a lower
        // height, stacking two layers on one front.
        Vfx.expandingRing(w, blockParticle(class_2246.field_10102.method_9564()), p.method_19538().method_1031(0, 0.2, 0),
                0.5, 8.0, 16, 24);
        AbilityUtil.sound(w, p.method_24515(), class_3417.field_15074, 1.8f, 0.4f);
    }

    private static void erosionTouch(class_3218 w, class_3222 p, int l) {
        // For the 20s of the effects below, each blow wears 8 points off every armor piece struck.
        ReactiveBuffs.activate(p, ReactiveBuffs.Kind.EROSION, 400, 8);
        // Both self-buffs last 400 ticks, as long as the EROSION buff started above.
        AbilityUtil.effect(p, class_1294.field_5910, 400, 1);
        AbilityUtil.effect(p, class_1294.field_5917, 400, 0);
        // Grit spirals around the leader
        Vfx.doubleHelix(w, Vfx.dust(Vfx.SAND_TAN, 1.0f), Vfx.dust(Vfx.DUNE_DUSK, 0.9f),
                p.method_19538().method_1031(0, 0.6, 0), 0.6, 1.4, 2.5, 24);
        Vfx.orbit(w, Vfx.dust(Vfx.SAND_TAN, 0.8f), p::method_19538, 0.8, 1.1, 4, 100);
        AbilityUtil.sound(w, p.method_24515(), class_3417.field_14677, 1.4f, 0.6f);
        p.method_7353(class_2561.method_43470("The desert rides your hands — strike and their gear grinds away."), true);
    }

    private static void sandWarpBurial(class_3218 w, class_3222 p, int l) {
        // With no target within 20 blocks the player is told and nothing else happens.
        class_1309 t = AbilityUtil.lookTarget(w, p, 20);
        if (t == null) { p.method_7353(class_2561.method_43470("No target."), true); return; }
        // The 120-tick stun and the 120-tick field_5919 effect match the 120-tick life of the sand
        // placed below, so the burial fades together.
        AbilityUtil.stun(t, 120);
        AbilityUtil.effect(t, class_1294.field_5919, 120, 0);
        AbilityUtil.magicDamage(w, t, 4 + l * 0.5);
        class_2338 feet = t.method_24515();
        // The roof height is method_17682 rounded up: 1.8 becomes 2, so the fifth block goes 2
        // above the feet, with the four neighbours around the feet.
        int height = (int) Math.ceil(t.method_17682());
        class_2338[] shell = {
            feet.method_10095(), feet.method_10072(), feet.method_10078(), feet.method_10067(), feet.method_10086(height)
        };
        for (class_2338 pos : shell) {
            AbilityUtil.placeTemp(w, pos, class_2246.field_10102.method_9564(), 120);
        }
        // Sand whips up a wall and buries the target
        Vfx.curtain(w, Vfx.fade(Vfx.SAND_TAN, Vfx.DUNE_DUSK, 1.1f), t.method_19538(), 1.2, 3, 8, 40);
        Vfx.vortex(w, Vfx.dust(Vfx.DUNE_DUSK, 1.1f), t.method_19538(), 2.0, 1.5, 30, 4);
        Vfx.burst(w, blockParticle(class_2246.field_10102.method_9564()), t.method_19538().method_1031(0, t.method_17682() * 0.5, 0),
                60, 0.6, 1.0, 0.1);
        AbilityUtil.sound(w, feet, class_3417.field_15144, 1.8f, 0.4f);
    }

    private static void endlessDuneRegeneration(class_3218 w, class_3222 p, int l) {
        // Reads the block under the player's feet; four listed blocks or any block carrying tag
        // field_36265 count as dunes.
        class_2680 below = w.method_8320(p.method_24515().method_10074());
        boolean onDunes = below.method_27852(class_2246.field_10102) || below.method_27852(class_2246.field_10534)
            || below.method_27852(class_2246.field_9979) || below.method_27852(class_2246.field_10344)
            || below.method_26164(class_3481.field_36265);
        // Effect field_5924 lasts 400 ticks at amplifier 2 on dunes and 1 elsewhere; only on dunes
        // is field_5898 added as well.
        AbilityUtil.effect(p, class_1294.field_5924, 400, onDunes ? 2 : 1);
        if (onDunes) {
            AbilityUtil.effect(p, class_1294.field_5898, 400, 1);
        }
        // A warm golden glow wrapping upward
        Vfx.risingHelix(w, Vfx.fade(Vfx.DUNE_DUSK, Vfx.SAND_TAN, 1.0f), p::method_19538, 0.9, 2.2, 60);
        Vfx.expandingRing(w, Vfx.dust(Vfx.SAND_TAN, 0.9f), p.method_19538().method_1031(0, 0.15, 0), 0.3, 2.5, 12, 16);
        AbilityUtil.sound(w, p.method_24515(), class_3417.field_14677, 1.2f, 0.8f);
    }

    private static void greatSaharaSuffocation(class_3218 w, class_3222 p, int l) {
        // Foes within 14 blocks take 6 + 0.8·l damage (layer 5 gives 10.0) and both field_5919 and
        // field_5909 for 200 ticks.
        for (class_1309 e : AbilityUtil.enemiesAround(w, p, 14)) {
            AbilityUtil.magicDamage(w, e, 6 + l * 0.8);
            AbilityUtil.effect(e, class_1294.field_5919, 200, 0);
            AbilityUtil.effect(e, class_1294.field_5909, 200, 1);
            // Takes 80 from method_5669 and never lets it fall below zero: 300 becomes 220, and 50
            // becomes 0.
            e.method_5855(Math.max(0, e.method_5669() - 80));   // suffocating sandstorm
            // Each foe's helix takes a reference to that foe's position, so it follows the foe
            // rather than a fixed point.
            Vfx.risingHelix(w, Vfx.dust(Vfx.DUNE_DUSK, 1.0f), e::method_19538, 0.5, 1.8, 30);
        }
        // An apocalyptic sand-sea swallows the field
        Vfx.vortex(w, Vfx.fade(Vfx.SAND_TAN, Vfx.DUNE_DUSK, 1.5f), p.method_19538(), 13.0, 4.0, 80, 8);
        Vfx.curtain(w, blockParticle(class_2246.field_10102.method_9564()), p.method_19538(), 7.0, 3.0, 12, 100);
        Vfx.expandingRing(w, Vfx.dust(Vfx.DUNE_DUSK, 1.4f), p.method_19538().method_1031(0, 0.5, 0), 1.0, 14.0, 20, 36);
        // Two sounds at the same spot with different volume and pitch are layered.
        AbilityUtil.sound(w, p.method_24515(), class_3417.field_15163, 0.7f, 0.4f);
        AbilityUtil.sound(w, p.method_24515(), class_3417.field_15074, 2.0f, 0.3f);
    }

    // ───────────────── Diamond Core ─────────────────

    private static void quartzSkin(class_3218 w, class_3222 p, int l) {
        // Adds 2 + 0.3·l to attribute field_23724 for 400 ticks under the key quartz_skin; layer
        // 10 gives 5.0.
        AbilityUtil.timedModifier(p, class_5134.field_23724, id("quartz_skin"), 2 + l * 0.3,
                class_1322.class_1323.field_6328, 400);
        class_243 base = p.method_19538();
        Vfx.animate(w, 10, tick -> {
            // Rings climb from 0 at tick 0 to 2.0 at tick 9; the cast to double keeps the
            // fraction.
            double h = (double) tick / 9 * 2.0;
            Vfx.ring(w, Vfx.fade(Vfx.PRISM_WHITE, Vfx.CRYSTAL, 1.0f), base.method_1031(0, h, 0), 0.7, 10);
        });
        Vfx.burst(w, blockParticle(class_2246.field_10153.method_9564()), base.method_1031(0, 1, 0), 25, 0.4, 0.7, 0.02);
        AbilityUtil.sound(w, p.method_24515(), class_3417.field_26940, 1f, 1.2f);
    }

    private static void kineticDeflection(class_3218 w, class_3222 p, int l) {
        // Starts the KINETIC reactive buff for 200 ticks with an amount of 0; ReactiveBuffs then
        // decides what happens on a later hit.
        ReactiveBuffs.activate(p, ReactiveBuffs.Kind.KINETIC, 200, 0);
        class_243 look = p.method_5828(1f).method_1029();
        Vfx.slashArc(w, Vfx.fade(Vfx.CRYSTAL, Vfx.PRISM_WHITE, 1.2f), p.method_33571().method_1019(look.method_1021(1.0)),
                look, 1.0, 140, 90, 18);
        Vfx.burst(w, class_2398.field_11205, p.method_19538().method_1031(0, 1, 0), 20, 0.4, 0.6, 0.05);
        AbilityUtil.sound(w, p.method_24515(), class_3417.field_15150, 1f, 0.7f);
        p.method_7353(class_2561.method_43470("Braced — the next blow returns half its force."), true);
    }

    private static void diamondBastion(class_3218 w, class_3222 p, int l) {
        // Raise a 5x3 wall 2 blocks ahead and remove projectiles near the player
        class_243 look = p.method_5828(1f);
        // Snaps the look to the stronger horizontal axis, and a tie goes to x. A look of (0.3,
        // -0.2, -0.9) gives dx = 0 and dz = -1.
        int dx = Math.abs(look.field_1352) >= Math.abs(look.field_1350) ? (look.field_1352 >= 0 ? 1 : -1) : 0;
        int dz = dx == 0 ? (look.field_1350 >= 0 ? 1 : -1) : 0;
        // The wall runs across the facing direction: facing along z gives pdx = 1 and pdz = 0, so
        // the wall stretches along x.
        int pdx = dz != 0 ? 1 : 0;   // perpendicular offsets for the wall plane
        int pdz = dx != 0 ? 1 : 0;
        // The wall starts two blocks ahead at foot level. The loops place 5 columns (-2 to 2) by 3
        // rows (0 to 2), 15 blocks that each last 300 ticks.
        class_2338 base = p.method_24515().method_10069(dx * 2, 0, dz * 2);
        for (int wIdx = -2; wIdx <= 2; wIdx++) {
            for (int h = 0; h <= 2; h++) {
                AbilityUtil.placeTemp(w, base.method_10069(pdx * wIdx, h, pdz * wIdx),
                    class_2246.field_27159.method_9564(), 300);
            }
        }
        // Nearby projectiles are removed
        class_238 scan = p.method_5829().method_1014(6);
        for (class_1297 e : w.method_8333(p, scan, x -> x instanceof class_1676)) {
            Vfx.burst(w, Vfx.dust(Vfx.CRYSTAL, 0.9f), e.method_19538(), 8, 0.2, 0.2, 0.06);
            // Each match gets a small puff at its position first, and is then removed with
            // method_31472.
            e.method_31472();
        }
        // Sealed bastion: the wall drops in, flashes once, and stands solid
        class_243 wallCenter = class_243.method_24953(base.method_10084());
        Vfx.burst(w, Vfx.fade(Vfx.CRYSTAL, Vfx.PRISM_WHITE, 1.2f), wallCenter, 40, 2.2, 1.2, 0.05);
        // Stepping by 2 gives wIdx -2, 0 and 2: a pillar at each end of the wall and one in the
        // middle.
        for (int wIdx = -2; wIdx <= 2; wIdx += 2) {
            Vfx.pillar(w, Vfx.dust(Vfx.PRISM_WHITE, 1.0f),
                    class_243.method_24955(base.method_10069(pdx * wIdx, 0, pdz * wIdx)), 3.0, 8);
        }
        AbilityUtil.sound(w, base, class_3417.field_26940, 1.6f, 0.6f);
    }

    private static void crystallizationCurse(class_3218 w, class_3222 p, int l) {
        class_1309 t = AbilityUtil.lookTarget(w, p, 18);
        // With no target within 18 blocks the player is told and nothing else happens.
        if (t == null) { p.method_7353(class_2561.method_43470("No target."), true); return; }
        // Effect field_5901 lasts 400 ticks, while field_5909 and field_5911 last 300, all at
        // amplifier 1.
        AbilityUtil.effect(t, class_1294.field_5901, 400, 1);
        AbilityUtil.effect(t, class_1294.field_5909, 300, 1);
        AbilityUtil.effect(t, class_1294.field_5911, 300, 1);
        // Crystals claw up the target
        Vfx.risingHelix(w, Vfx.fade(Vfx.CRYSTAL, Vfx.PRISM_WHITE, 1.2f), t::method_19538, 0.7, 2.2, 50);
        Vfx.burst(w, blockParticle(class_2246.field_27159.method_9564()),
                t.method_19538().method_1031(0, t.method_17682() * 0.5, 0), 40, 0.4, 0.8, 0.05);
        AbilityUtil.sound(w, t.method_24515(), class_3417.field_26945, 1.4f, 0.6f);
    }

    private static void adamantResonance(class_3218 w, class_3222 p, int l) {
        double toughness = p.method_45325(class_5134.field_23725);
        double armor = p.method_45325(class_5134.field_23724);
        // Armor counts a quarter as much as toughness, and the total is clamped to 0 to 3.
        // Toughness 8 with armor 20 gives (8 + 5) / 4 = 3.25 and amplifier 3; armor 10 alone gives
        // 0.625 and amplifier 0.
        int amp = Math.max(0, Math.min(3, (int) Math.floor((toughness + armor * 0.25) / 4.0)));
        AbilityUtil.effect(p, class_1294.field_5910, 300, amp);
        // Resonance pulse travels through the frame — a rhythmic ring with each beat
        int pulses = 3 + amp;
        Vfx.animate(w, pulses * 6, tick -> {
            // Only every sixth tick draws, so one ring appears per beat; the ring radius grows by
            // 0.5 per beat from 0.8.
            if (tick % 6 != 0) return;
            Vfx.ring(w, Vfx.fade(Vfx.PRISM_WHITE, Vfx.CRYSTAL, 1.2f),
                    p.method_19538().method_1031(0, 1.0, 0), 0.8 + (tick / 6) * 0.5, 16);
        });
        Vfx.burst(w, class_2398.field_11208, p.method_19538().method_1031(0, 1.2, 0), 30, 0.5, 0.6, 0.1);
        AbilityUtil.sound(w, p.method_24515(), class_3417.field_43154, 1.2f, 0.8f);
        // The message shows amp + 1 so the player sees the level counted from one, not the
        // zero-based amplifier.
        p.method_7353(class_2561.method_43470("Adamant resonance: Strength " + (amp + 1) + " drawn from your armor's weight."), true);
    }

    private static void spatialWallHardening(class_3218 w, class_3222 p, int l) {
        // Every foe within 12 blocks gets field_5909 for 200 ticks at amplifier 3; only class_1560
        // foes also take 6 + 0.5·l damage and a 100-tick stun.
        for (class_1309 e : AbilityUtil.enemiesAround(w, p, 12)) {
            AbilityUtil.effect(e, class_1294.field_5909, 200, 3);
            if (e instanceof class_1560) {
                AbilityUtil.magicDamage(w, e, 6 + l * 0.5);
                AbilityUtil.stun(e, 100);
            }
        }
        // A crystal dome forms around the player
        Vfx.holdDome(w, Vfx.fade(Vfx.CRYSTAL, Vfx.PRISM_WHITE, 0.9f), p::method_19538, 6.0, 14, 80);
        Vfx.expandingRing(w, Vfx.dust(Vfx.CRYSTAL, 1.2f), p.method_19538().method_1031(0, 1, 0), 1.0, 6.0, 10, 24);
        Vfx.burst(w, class_2398.field_11208, p.method_19538().method_1031(0, 1, 0), 24, 3.0, 1.0, 0.02);
        AbilityUtil.sound(w, p.method_24515(), class_3417.field_23116, 1.2f, 0.6f);
    }

    private static void ironMountainResolve(class_3218 w, class_3222 p, int l) {
        // Knockback immunity for the duration
        AbilityUtil.timedModifier(p, class_5134.field_23718, id("iron_mountain_kb"), 1.0,
                class_1322.class_1323.field_6328, 400);
        // Effect field_5907 lasts 400 ticks at amplifier 1, matching the 400-tick modifier above.
        AbilityUtil.effect(p, class_1294.field_5907, 400, 1);
        // The mountain settles: a descending heavy ring collapses to ground level
        Vfx.animate(w, 20, tick -> {
            // The ring drops 0.12 per tick from 2.5 and widens as it drops: radius 0.6 + 0.048t,
            // so tick 10 is at height 1.3 with radius 1.08. Heights under 0.1 are not drawn.
            double h = 2.5 - tick * 0.12;
            if (h < 0.1) return;
            Vfx.ring(w, Vfx.fade(Vfx.STONE_GREY, Vfx.MERCURY_DIM, 1.2f),
                    p.method_19538().method_1031(0, h, 0), 0.6 + (2.5 - h) * 0.4, 12);
        });
        Vfx.burst(w, blockParticle(class_2246.field_10085.method_9564()), p.method_19538().method_1031(0, 1, 0), 30, 0.5, 0.9, 0.02);
        AbilityUtil.sound(w, p.method_24515(), class_3417.field_14785, 1.2f, 0.5f);
    }

    private static void unbreakableVaultSeal(class_3218 w, class_3222 p, int l) {
        // Three 200-tick effects, matching the 200-tick life of the cage built below.
        AbilityUtil.effect(p, class_1294.field_5907, 200, 4);
        AbilityUtil.effect(p, class_1294.field_5909, 200, 6);
        AbilityUtil.effect(p, class_1294.field_5918, 200, 0);
        // Temporary 3x3x3 shell around the leader
        class_2338 feet = p.method_24515();
        // Walks the 27 blocks of the 3x3x3 box from the feet up two layers. Skipping the player's
        // column leaves 24 blocks, and the next call seals the top of that column, making 25 in
        // all.
        for (class_2338 pos : class_2338.method_10097(feet.method_10069(-1, 0, -1), feet.method_10069(1, 2, 1))) {
            if (pos.method_10263() == feet.method_10263() && pos.method_10260() == feet.method_10260()) continue;  // leave the player's column open
            AbilityUtil.placeTemp(w, pos.method_10062(), class_2246.field_27159.method_9564(), 200);
        }
        // Only the two blocks the player stands in stay open; the roof block directly overhead is
        // added here.
        AbilityUtil.placeTemp(w, feet.method_10086(2), class_2246.field_27159.method_9564(), 200);
        // Crystal cage ignites, a crystal dome forms overhead, then holds as a translucent shell
        class_243 c = p.method_19538();
        // A helix and a held dome wrap the cage; the dome follows the player through a method
        // reference for 100 ticks, the same duration passed to it as the cage's block life.
        Vfx.helix(w, Vfx.fade(Vfx.PRISM_WHITE, Vfx.CRYSTAL, 1.2f), c, 1.6, 3.0, 2.0, 36);
        Vfx.holdDome(w, Vfx.dust(Vfx.CRYSTAL, 0.7f), p::method_19538, 2.0, 6, 100);
        AbilityUtil.sound(w, feet, class_3417.field_26940, 1.8f, 0.4f);
        AbilityUtil.sound(w, feet, class_3417.field_14703, 1.0f, 0.6f);
    }

    /**
     * Checks the four slots in the array, skips empty stacks and stacks for which method_7963 is
     * false, and wears each remaining stack down by amount through method_7970. Passing the target
     * and the slot lets that call act for the wearer and the slot the stack is worn in.
     */
    static void corrodeArmor(class_1309 target, int amount) {
        for (class_1304 slot : new class_1304[]{class_1304.field_6169, class_1304.field_6174,
                class_1304.field_6172, class_1304.field_6166}) {
            class_1799 stack = target.method_6118(slot);
            if (!stack.method_7960() && stack.method_7963()) {
                stack.method_7970(amount, target, slot);
            }
        }
    }
}
