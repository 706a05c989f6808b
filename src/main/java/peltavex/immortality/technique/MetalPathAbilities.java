/*
 * Runs the active abilities of three metal routes, 24 in all, each a private static method taking
 * the world, the casting player and a layer count. `dispatch` is the single entry: the route
 * string and act index 0–7 pick one method, and the boolean result tells the caller whether
 * anything ran. Most abilities follow the same order: find targets through `AbilityUtil`
 * (`lookTarget` or `enemiesAround`), apply damage, effects, movement or temporary blocks, then
 * spawn `Vfx` particles and play a sound. Where `layer` is used, it adds a fixed amount per layer
 * to a base value. Timed visuals go through `Vfx.animate` callbacks that receive a tick value `t`;
 * callbacks that read an entity's position on each call follow that entity, while vectors captured
 * before the call stay at the cast point.
 */
package peltavex.immortality.technique;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1531;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_5134;

/**
 * Active abilities for the metal paths: blade, quicksilver and bell techniques.
 * Each ability combines its gameplay effect with particles and sounds.
 *
 * <p>Three routes:
 * <ul>
 *   <li>gilded_edge_scripture — body and blade weapon techniques</li>
 *   <li>mercury_quicksilver_flow — liquid metal body techniques</li>
 *   <li>heavenly_bell_resonance — bell and sound techniques</li>
 * </ul>
 */
final class MetalPathAbilities {

	/**
	 * Holds only static members, so the private constructor keeps the class from being
	 * instantiated.
	 */
	private MetalPathAbilities() {}

	/**
	 * Returns true only when both the route and the act are matched, which means an ability ran;
	 * an unknown route or an act outside 0–7 returns false with no side effects. A null route
	 * throws NullPointerException, because a switch on a null String does.
	 */
	static boolean dispatch(class_3218 world, class_3222 player, String route, int act, int layer) {
		switch (route) {
			case "gilded_edge_scripture" -> {
				switch (act) {
					case 0 -> gildedNeedlePierce(world, player, layer);
					case 1 -> magneticBladeOrbit(world, player, layer);
					case 2 -> asuraWeaponTempest(world, player, layer);
					case 3 -> whiteTigerShatter(world, player, layer);
					case 4 -> astralQuicksilverForm(world, player, layer);
					case 5 -> dimensionalRazorEdge(world, player, layer);
					case 6 -> perfectAlloyIntegration(world, player, layer);
					case 7 -> infiniteBladeCage(world, player, layer);
					default -> { return false; }
				}
				return true;
			}
			case "mercury_quicksilver_flow" -> {
				switch (act) {
					case 0 -> mercurySplash(world, player, layer);
					case 1 -> amorphousShift(world, player, layer);
					case 2 -> silverMirePuddle(world, player, layer);
					case 3 -> quicksilverDoppelganger(world, player, layer);
					case 4 -> heavyMetalToxicity(world, player, layer);
					case 5 -> liquidPhaseBreach(world, player, layer);
					case 6 -> adaptiveFluidityArmor(world, player, layer);
					case 7 -> mercurySeaDrowning(world, player, layer);
					default -> { return false; }
				}
				return true;
			}
			case "heavenly_bell_resonance" -> {
				switch (act) {
					case 0 -> sonicRingBlast(world, player, layer);
					case 1 -> echoingShield(world, player, layer);
					case 2 -> resonanceFrequencies(world, player, layer);
					case 3 -> grandGoldenBellDescent(world, player, layer);
					case 4 -> shatteringDecibelWave(world, player, layer);
					case 5 -> spatialEchoFracture(world, player, layer);
					case 6 -> reverberatingVitality(world, player, layer);
					case 7 -> cataclysmicDoomsdayToll(world, player, layer);
					default -> { return false; }
				}
				return true;
			}
			default -> { return false; }
		}
	}

	// ---------------- Gilded Edge Scripture ----------------

	private static void gildedNeedlePierce(class_3218 world, class_3222 player, int layer) {
		// Looks up a target up to 24 away; a null result still lets the beam below be drawn before
		// the method reports the miss.
		class_1309 target = AbilityUtil.lookTarget(world, player, 24);
		class_243 eye = player.method_33571();
		class_243 look = player.method_5828(1f).method_1029();
		// Stops the beam at the target when one is found, capped at 24; for a target 10 away the
		// range is 10, and with no target it is the full 24.
		double range = target != null ? Math.min(24, eye.method_1022(target.method_19538())) : 24;
		// The beam and the end burst are drawn before the null check, so a miss still shows the
		// needle flying to full range.
		Vfx.beam(world, Vfx.dust(Vfx.GILT_GOLD, 0.7f), null, eye, look, range, 0.25);
		Vfx.burst(world, Vfx.dust(Vfx.BLADE_WHITE, 0.9f), eye.method_1019(look.method_1021(range)), 8, 0.15, 0.15, 0.05);

		if (target == null) {
			player.method_7353(class_2561.method_43470("No target."), true);
			return;
		}
		// Damage grows by half a point per layer; at layer 6 this is 4 + 3 = 7.
		AbilityUtil.magicDamage(world, target, 4 + layer * 0.5);
		Vfx.cone(world, Vfx.fade(Vfx.GILT_GOLD, Vfx.BLADE_WHITE, 0.8f),
				target.method_19538().method_1031(0, target.method_17682() * 0.5, 0), look, 1.5, 12, 5, 0.4);
		AbilityUtil.sound(world, target.method_24515(), class_3417.field_15151, 1f, 1.8f);
	}

	private static void magneticBladeOrbit(class_3218 world, class_3222 player, int layer) {
		int cleared = 0;
		// Grows the player's box by 6 on every side to form the area searched for projectiles.
		class_238 scan = player.method_5829().method_1014(6);
		// Each entity matching the class_1676 filter gets a burst, has method_31472 called on it
		// and is counted; the caster itself is excluded by passing `player` to the query.
		for (class_1297 e : world.method_8333(player, scan, ent -> ent instanceof class_1676)) {
			Vfx.burst(world, Vfx.dust(Vfx.BLADE_WHITE, 0.8f), e.method_19538(), 8, 0.2, 0.2, 0.08);
			e.method_31472();
			cleared++;
		}
		AbilityUtil.effect(player, class_1294.field_5898, 300, 0);
		// Blade sparks orbiting the caster.
		Vfx.orbit(world, Vfx.fade(Vfx.GILT_GOLD, Vfx.BLADE_WHITE, 1.1f), player::method_19538, 1.4, 1.2, 4, 200);
		Vfx.ring(world, class_2398.field_11207, player.method_19538().method_1031(0, 1.2, 0), 1.4, 12);
		AbilityUtil.sound(world, player.method_24515(), class_3417.field_14698, 1f, 1.4f);
		// The message is sent only when at least one projectile was found, so an empty sweep stays
		// silent.
		if (cleared > 0) {
			player.method_7353(class_2561.method_43470("Blades deflected " + cleared + " projectile(s)."), true);
		}
	}

	private static void asuraWeaponTempest(class_3218 world, class_3222 player, int layer) {
		// Reads the caster's class_5134.field_23721 attribute value so the tempest scales with the
		// caster's own stat, not only with `layer`.
		double baseAd = player.method_45325(class_5134.field_23721);
		List<class_1309> foes = AbilityUtil.enemiesAround(world, player, 12);
		// Sorting by method_5858 against the player puts the nearest foes first, so the cap of
		// five below keeps the closest ones.
		foes.sort(Comparator.comparingDouble(player::method_5858));
		int struck = 0;
		for (class_1309 foe : foes) {
			// Stops after five strikes; any foes beyond the fifth nearest within 12 are left
			// untouched.
			if (struck >= 5) {
				break;
			}
			// Hit amount is 0.8 of the attribute plus 3 plus 0.4 per layer; with an attribute of
			// 10 at layer 5 this gives 8 + 3 + 2 = 13.
			foe.method_5643(world.method_48963().method_48802(player), (float) (baseAd * 0.8 + 3 + layer * 0.4));
			class_243 from = player.method_19538().method_1031(0, 1.6, 0);
			class_243 to = foe.method_19538().method_1031(0, foe.method_17682() * 0.5, 0);
			class_243 dir = to.method_1020(from);
			double dist = from.method_1022(to);
			// A flash beam and slash per victim, staggered by strike order.
			int delay = struck * 2;
			// Each victim's callback acts only on the tick equal to its delay, so strike 0 flashes
			// at t = 0 and strike 4 at t = 8. The run length `delay + 4` gives that one tick room
			// inside the animation.
			Vfx.animate(world, delay + 4, t -> {
				if (t != delay) {
					return;
				}
				Vfx.beam(world, Vfx.fade(Vfx.GILT_GOLD, Vfx.BLADE_WHITE, 1f), null, from, dir, dist, 0.4);
				Vfx.slashArc(world, Vfx.dust(Vfx.BLADE_WHITE, 1.1f), to, dir, 0.9, 140, 45, 14);
				world.method_14199(class_2398.field_11227, to.field_1352, to.field_1351, to.field_1350, 2, 0.2, 0.2, 0.2, 0.0);
			});
			struck++;
		}
		Vfx.ring(world, Vfx.dust(Vfx.GILT_GOLD, 1.2f), player.method_19538().method_1031(0, 2.4, 0), 1.2, 16);
		AbilityUtil.sound(world, player.method_24515(), class_3417.field_15001.comp_349(), 1.4f, 1.2f);
	}

	private static void whiteTigerShatter(class_3218 world, class_3222 player, int layer) {
		// Unlike the needle, this returns before any visual when no target is found.
		class_1309 target = AbilityUtil.lookTarget(world, player, 16);
		if (target == null) {
			player.method_7353(class_2561.method_43470("No target."), true);
			return;
		}
		// Damage is 10 plus one point per layer, e.g. 15 at layer 5.
		AbilityUtil.magicDamage(world, target, 10 + layer * 1.0);
		// Break a raised shield: cooldown, durability loss, and lowered guard.
		if (target instanceof class_3222 foePlayer) {
			class_1799 active = foePlayer.method_6030();
			// Applies only when the target player's current stack (method_6030) is non-empty and
			// is the class_1802.field_8255 item. That item gets a 200 cooldown and a 40
			// method_7970 charge, and then method_6075 is called.
			if (!active.method_7960() && active.method_31574(class_1802.field_8255)) {
				foePlayer.method_7357().method_7906(class_1802.field_8255, 200);
				active.method_7970(40, foePlayer, class_1304.field_6171);
				foePlayer.method_6075();
			}
		}
		// Slam it down.
		target.method_18800(target.method_18798().field_1352, -0.8, target.method_18798().field_1350);
		// Keeps the target's horizontal velocity and sets only the vertical component to -0.8; the
		// flag set here follows that velocity write.
		target.field_6037 = true;
		class_243 top = target.method_19538().method_1031(0, 4.5, 0);
		Vfx.animate(world, 6, t -> {
			// Reach grows in sixths of 4.5: 0.75 at t = 0 up to 4.5 at t = 5. The pillar's start
			// point is lowered by the same reach, and its count is reach × 3 truncated, so 2 at
			// first and 13 at the end.
			double reach = ((t + 1) / 6.0) * 4.5;
			Vfx.pillar(world, Vfx.fade(Vfx.BLADE_WHITE, Vfx.GILT_GOLD, 1.5f),
					top.method_1023(0, reach, 0), reach, (int) (reach * 3));
		});
		Vfx.expandingRing(world, Vfx.dust(Vfx.BLADE_WHITE, 1.2f), target.method_19538().method_1031(0, 0.2, 0), 0.4, 3.5, 8, 20);
		Vfx.burst(world, class_2398.field_11205, target.method_19538().method_1031(0, 1.5, 0), 40, 0.4, 1.0, 0.2);
		AbilityUtil.sound(world, target.method_24515(), class_3417.field_15239, 1.2f, 0.8f);
	}

	private static void astralQuicksilverForm(class_3218 world, class_3222 player, int layer) {
		AbilityUtil.effect(player, class_1294.field_5907, 100, 4);
		AbilityUtil.effect(player, class_1294.field_5905, 100, 0);
		AbilityUtil.effect(player, class_1294.field_5904, 100, 1);
		// The three effects last 100 each; dropAggro covers 12 around the player.
		AbilityUtil.dropAggro(world, player, 12);
		// Liquid silver coils around the body while the form lasts.
		Vfx.pillar(world, Vfx.fade(Vfx.QUICKSILVER, Vfx.BLADE_WHITE, 1.2f), player.method_19538(), 1.9, 14);
		// Reads the player's position inside the callback, so the drifting particles follow the
		// player for the whole run, emitting on every third tick.
		Vfx.animate(world, 60, t -> {
			if (t % 3 != 0) {
				return;
			}
			class_243 c = player.method_19538();
			world.method_14199(Vfx.dust(Vfx.QUICKSILVER, 0.8f), c.field_1352, c.field_1351 + 0.9, c.field_1350, 2, 0.3, 0.5, 0.3, 0.01);
		});
		Vfx.burst(world, class_2398.field_11207, player.method_19538().method_1031(0, 1.0, 0), 30, 0.5, 0.9, 0.05);
		AbilityUtil.sound(world, player.method_24515(), class_3417.field_26980, 1f, 0.6f);
	}

	private static void dimensionalRazorEdge(class_3218 world, class_3222 player, int layer) {
		class_243 eye = player.method_33571();
		class_243 dir = player.method_5828(1f).method_1029();
		double range = 30;
		// The axis-aligned box spans from the eye to the far end of the 30-long ray, grown by 1.2.
		// On a diagonal look it holds far more space than the lane, so the two checks below narrow
		// it down.
		class_238 lane = new class_238(eye, eye.method_1019(dir.method_1021(range))).method_1014(1.2);
		for (class_1297 e : world.method_8333(player, lane, ent -> ent instanceof class_1309)) {
			class_243 toE = e.method_19538().method_1031(0, e.method_17682() * 0.5, 0).method_1020(eye);
			// Projects the vector from eye to the entity's middle onto the unit look direction; a
			// negative value means behind the caster, and anything above 30 is past the blade.
			double along = toE.method_1026(dir);
			if (along < 0 || along > range) {
				continue;
			}
			class_243 closest = eye.method_1019(dir.method_1021(along));
			// Measures how far the entity's middle lies from its nearest point on the ray. A hit
			// needs that distance to be at most 1.2 plus half the entity's width; for a width of
			// 0.6 the limit is 1.5.
			if (e.method_19538().method_1031(0, e.method_17682() * 0.5, 0).method_1022(closest) > 1.2 + e.method_17681() * 0.5) {
				continue;
			}
			// The cast holds because the query filter only admits class_1309 instances.
			AbilityUtil.magicDamage(world, (class_1309) e, 8 + layer * 1.0);
		}
		Vfx.beam(world, Vfx.dust(Vfx.BLADE_WHITE, 1.4f), null, eye, dir, range, 0.3);
		// A rift tearing outward along the blade's path.
		Vfx.animate(world, 16, t -> {
			if (t % 2 != 0) {
				return;
			}
			// On even ticks the spread widens from 0.05 by 0.04 per tick, so the rift grows with
			// time. The inner loop places a particle every 1.2 from 1.0 up to 29.8, which is 25
			// points per pass.
			double spread = 0.05 + t * 0.04;
			for (double d = 1.0; d < range; d += 1.2) {
				class_243 p = eye.method_1019(dir.method_1021(d));
				world.method_14199(Vfx.fade(Vfx.GILT_GOLD, Vfx.ECLIPSE, 0.9f), p.field_1352,
						p.field_1351 + (world.field_9229.method_43058() - 0.5) * spread * 2, p.field_1350, 1, spread, spread, spread, 0.0);
			}
		});
		AbilityUtil.sound(world, player.method_24515(), class_3417.field_38830, 0.8f, 1.8f);
	}

	private static void perfectAlloyIntegration(class_3218 world, class_3222 player, int layer) {
		AbilityUtil.effect(player, class_1294.field_5907, 600, 1);
		AbilityUtil.effect(player, class_1294.field_5918, 600, 0);
		// Gold and silver spiral together around the wielder, then fuse into a sphere.
		Vfx.doubleHelix(world, Vfx.dust(Vfx.GILT_GOLD, 1.1f), Vfx.dust(Vfx.QUICKSILVER, 1.1f),
				player.method_19538(), 0.7, 2.4, 3, 36);
		Vfx.animate(world, 14, t -> {
			// The fused sphere appears only at t = 12, after the helix has been drawn.
			if (t == 12) {
				Vfx.sphere(world, Vfx.fade(Vfx.BLADE_WHITE, Vfx.GILT_GOLD, 1.2f),
						player.method_19538().method_1031(0, 1.1, 0), 1.0, 30);
			}
		});
		Vfx.burst(world, class_2398.field_11208, player.method_19538().method_1031(0, 1.0, 0), 30, 0.5, 0.8, 0.05);
		AbilityUtil.sound(world, player.method_24515(), class_3417.field_21866.comp_349(), 1.2f, 0.8f);
	}

	private static void infiniteBladeCage(class_3218 world, class_3222 player, int layer) {
		class_2338 center = player.method_24515();
		// Radius 9 is shared by the bar ring, the enemy search, the pillars and the orbit, so
		// changing it resizes the whole cage.
		int r = 9;
		// A ring of temporary bars walls in the arena.
		for (int i = 0; i < 48; i++) {
			// Divides the circle into 48 steps of 7.5 degrees and rounds each offset to whole
			// blocks; at 45 degrees both offsets are 9 × 0.707 ≈ 6.36, which rounds to 6.
			double a = i / 48.0 * Math.PI * 2;
			class_2338 p = center.method_10069((int) Math.round(Math.cos(a) * r), 0, (int) Math.round(Math.sin(a) * r));
			// Places three blocks per column at heights 0, 1 and 2 above the caster's block, each
			// with a duration of 300.
			for (int h = 0; h <= 2; h++) {
				AbilityUtil.placeTemp(world, p.method_10086(h), class_2246.field_10576.method_9564(), 300);
			}
		}
		// The search radius equals the cage radius, so only foes inside the ring are hit.
		for (class_1309 foe : AbilityUtil.enemiesAround(world, player, r)) {
			AbilityUtil.magicDamage(world, foe, 7 + layer * 0.8);
			AbilityUtil.effect(foe, class_1294.field_5909, 300, 1);
			class_243 c = foe.method_19538().method_1031(0, foe.method_17682() * 0.5, 0);
			// Two crossed razor arcs on each victim.
			class_243 toC = c.method_1020(player.method_19538()).method_1029();
			Vfx.slashArc(world, Vfx.dust(Vfx.BLADE_WHITE, 1.1f), c, toC, 1.0, 150, 45, 16);
			Vfx.slashArc(world, Vfx.dust(Vfx.BLADE_WHITE, 1.1f), c, toC, 1.0, 150, -45, 16);
		}
		// Blade pillars mark the cage's edge.
		class_243 cv = player.method_19538();
		// Eight pillars sit every 45 degrees at the exact radius, unrounded, so they can land
		// between the rounded bar blocks.
		for (int i = 0; i < 8; i++) {
			double a = i * Math.PI / 4;
			Vfx.pillar(world, Vfx.fade(Vfx.GILT_GOLD, Vfx.BLADE_WHITE, 1.4f),
					cv.method_1031(Math.cos(a) * r, 0, Math.sin(a) * r), 4.0, 14);
		}
		// The orbit takes a method reference to the player position and follows the caster, while
		// the ring below uses the position captured once in `cv`.
		Vfx.orbit(world, Vfx.dust(Vfx.BLADE_WHITE, 1.0f), player::method_19538, r, 1.5, 16, 120);
		Vfx.ring(world, class_2398.field_11227, cv.method_1031(0, 1.0, 0), r, 32);
		AbilityUtil.sound(world, center, class_3417.field_14785, 1.8f, 0.5f);
	}

	// ---------------- Mercury Quicksilver Flow ----------------

	private static void mercurySplash(class_3218 world, class_3222 player, int layer) {
		class_1309 target = AbilityUtil.lookTarget(world, player, 16);
		class_243 eye = player.method_33571();
		class_243 look = player.method_5828(1f).method_1029();
		// Same cap as the needle, at 16: the serpents stop at the target or run the full 16 on a
		// miss.
		double reach = target != null ? Math.min(16, eye.method_1022(target.method_19538())) : 16;
		// Mercury whips out as two liquid serpents.
		Vfx.serpent(world, Vfx.dust(Vfx.QUICKSILVER, 1.2f), Vfx.dust(Vfx.MERCURY_DIM, 0.7f), eye, look, reach, 5);
		// The serpents are already drawn when a miss returns here.
		if (target == null) {
			player.method_7353(class_2561.method_43470("No target."), true);
			return;
		}
		AbilityUtil.magicDamage(world, target, 2 + layer * 0.3);
		AbilityUtil.effect(target, class_1294.field_5909, 160, 2);
		AbilityUtil.effect(target, class_1294.field_5901, 160, 1);
		// Spray curtain and heavy droplets falling on the foe.
		Vfx.curtain(world, Vfx.dust(Vfx.QUICKSILVER, 1.0f), target.method_19538(), 0.8, target.method_17682(), 5, 20);
		Vfx.ring(world, Vfx.dust(Vfx.MERCURY_DIM, 1.1f), target.method_19538().method_1031(0, 0.1, 0), 0.9, 12);
		AbilityUtil.sound(world, target.method_24515(), class_3417.field_15095, 1.2f, 0.6f);
	}

	private static void amorphousShift(class_3218 world, class_3222 player, int layer) {
		// The origin is captured before the blink, so the trail and the dissolving rings stay
		// where the caster stood.
		class_243 origin = player.method_19538();
		player.method_6016(class_1294.field_5909);
		player.method_6016(class_1294.field_5901);
		player.method_6016(class_1294.field_5902);
		// Effects are removed and method_32317(0) is called before blinking, so they are gone
		// before the caster moves.
		player.method_32317(0);
		// Moves the player up to 4.0 through AbilityUtil.blink; the position read afterwards is
		// the landing spot.
		AbilityUtil.blink(world, player, 4.0);
		// The body dissolves at the origin and re-forms ahead, leaving a mercury trail.
		Vfx.animate(world, 10, t -> {
			// Rings sink from 1.8 by 0.25 per tick, with a floor of 0.1: t = 6 gives 0.3, and t =
			// 7 would give 0.05 and is clamped. The radius widens by 0.08 per tick.
			double h = Math.max(0.1, 1.8 - t * 0.25);
			Vfx.ring(world, Vfx.fade(Vfx.QUICKSILVER, Vfx.MERCURY_DIM, 1.1f), origin.method_1031(0, h, 0), 0.5 + t * 0.08, 10);
		});
		// The trail runs from the origin along the displacement with its own length; if the blink
		// did not move the player, the length is 0.
		class_243 here = player.method_19538();
		Vfx.beam(world, Vfx.dust(Vfx.QUICKSILVER, 0.9f), null, origin.method_1031(0, 0.2, 0),
				here.method_1020(origin), origin.method_1022(here), 0.5);
		// Rings at the landing spot climb 0.22 per tick while shrinking 0.07 per tick, e.g. radius
		// 0.31 at t = 7.
		Vfx.animate(world, 8, t -> Vfx.ring(world, Vfx.dust(Vfx.QUICKSILVER, 1.0f),
				here.method_1031(0, 0.1 + t * 0.22, 0), 0.8 - t * 0.07, 10));
		AbilityUtil.sound(world, player.method_24515(), class_3417.field_14919, 1f, 0.7f);
	}

	private static void silverMirePuddle(class_3218 world, class_3222 player, int layer) {
		// Each foe within 8 gets two 200-long effects, and two other effects are removed from it.
		for (class_1309 foe : AbilityUtil.enemiesAround(world, player, 8)) {
			AbilityUtil.effect(foe, class_1294.field_5909, 200, 3);
			AbilityUtil.effect(foe, class_1294.field_5911, 200, 0);
			// Two effects are removed from each foe right after the two effects are added.
			foe.method_6016(class_1294.field_5913);
			foe.method_6016(class_1294.field_5902);
			Vfx.ring(world, Vfx.dust(Vfx.MERCURY_DIM, 1.2f), foe.method_19538().method_1031(0, 0.1, 0), 0.7, 10);
		}
		// A pool of mercury spreads across the ground.
		Vfx.expandingRing(world, Vfx.fade(Vfx.QUICKSILVER, Vfx.MERCURY_DIM, 1.3f),
				player.method_19538().method_1031(0, 0.12, 0), 0.5, 8, 18, 30);
		// Every fifth tick one particle spawns at a random angle and a random distance up to 7
		// from the player's current position, so the pool moves with the caster.
		Vfx.animate(world, 50, t -> {
			if (t % 5 != 0) {
				return;
			}
			double a = world.field_9229.method_43058() * Math.PI * 2;
			double r = world.field_9229.method_43058() * 7;
			class_243 c = player.method_19538();
			world.method_14199(Vfx.dust(Vfx.BLADE_WHITE, 0.7f), c.field_1352 + Math.cos(a) * r, c.field_1351 + 0.15,
					c.field_1350 + Math.sin(a) * r, 1, 0.1, 0.02, 0.1, 0.0);
		});
		AbilityUtil.sound(world, player.method_24515(), class_3417.field_15095, 1.6f, 0.4f);
	}

	private static void quicksilverDoppelganger(class_3218 world, class_3222 player, int layer) {
		class_1309 target = AbilityUtil.lookTarget(world, player, 18);
		if (target == null) {
			player.method_7353(class_2561.method_43470("No target."), true);
			return;
		}
		double baseAd = player.method_45325(class_5134.field_23721);
		// Damage is 1.2 times the caster's class_5134.field_23721 attribute, plus 4, plus 0.5 per
		// layer; an attribute of 5 at layer 4 gives 6 + 4 + 2 = 12.
		AbilityUtil.magicDamage(world, target, baseAd * 1.2 + 4 + layer * 0.5);
		// Summon the caster's mercury double as a decoy that draws aggro.
		class_1531 decoy = AbilityUtil.spawnDecoy(world, target.method_19538().method_1031(1, 0, 0), 100);
		// redirectAggro is called with the new decoy and a radius of 10 right after the spawn, so
		// the decoy exists when it is named.
		AbilityUtil.redirectAggro(world, player, decoy, 10);
		// The double assembles from a liquid column above the ground.
		Vfx.animate(world, 10, t -> {
			// Height climbs to 1.9 in ninths, e.g. about 1.06 at t = 5. The radius narrows by 0.2
			// per unit of height, from 0.7, with 0.15 as its floor.
			double h = t / 9.0 * 1.9;
			Vfx.ring(world, Vfx.fade(Vfx.MERCURY_DIM, Vfx.QUICKSILVER, 1.2f),
					decoy.method_19538().method_1031(0, h, 0), Math.max(0.15, 0.7 - h * 0.2), 10);
		});
		// The strike lands from the decoy's side.
		class_243 strike = target.method_19538().method_1031(0, target.method_17682() * 0.5, 0);
		// The slash direction points from one block above the decoy's feet to the target's middle,
		// so the cut looks as if it comes from the decoy's side.
		Vfx.slashArc(world, Vfx.dust(Vfx.QUICKSILVER, 1.2f), strike,
				strike.method_1020(decoy.method_19538().method_1031(0, 1.0, 0)), 0.9, 140, 60, 14);
		AbilityUtil.sound(world, target.method_24515(), class_3417.field_14649, 1f, 1.3f);
	}

	private static void heavyMetalToxicity(class_3218 world, class_3222 player, int layer) {
		class_1309 target = AbilityUtil.lookTarget(world, player, 18);
		if (target == null) {
			player.method_7353(class_2561.method_43470("No target."), true);
			return;
		}
		// Damage is 3 plus 0.4 per layer; the two effects run 200 and 400 long.
		AbilityUtil.magicDamage(world, target, 3 + layer * 0.4);
		AbilityUtil.effect(target, class_1294.field_5899, 200, 1);
		AbilityUtil.effect(target, class_1294.field_5903, 400, 2);
		// Green-silver toxin wraps the victim.
		Vfx.risingHelix(world, Vfx.fade(Vfx.MERCURY_DIM, Vfx.THORN, 1.0f),
				target::method_19538, 0.55, 2.0, 50);
		Vfx.burst(world, Vfx.dust(Vfx.MERCURY_DIM, 0.9f), target.method_19538().method_1031(0, target.method_17682() * 0.7, 0),
				20, 0.4, 0.6, 0.03);
		AbilityUtil.sound(world, target.method_24515(), class_3417.field_15067, 1f, 0.6f);
	}

	private static void liquidPhaseBreach(class_3218 world, class_3222 player, int layer) {
		// The target is chosen before the blink, from the caster's original view and within 10, so
		// it is hit after the move wherever the caster lands.
		class_1309 target = AbilityUtil.lookTarget(world, player, 10);
		class_243 origin = player.method_19538();
		// Origin and landing point bracket the blink of up to 8.0, which is what the flood beam
		// spans.
		AbilityUtil.blink(world, player, 8.0);
		class_243 here = player.method_19538();
		// The caster melts through space as a silver flood.
		Vfx.beam(world, Vfx.dust(Vfx.QUICKSILVER, 1.2f), Vfx.dust(Vfx.MERCURY_DIM, 0.6f),
				origin.method_1031(0, 1, 0), here.method_1020(origin), origin.method_1022(here), 0.4);
		if (target != null) {
			// Damage and effect apply only when the pre-blink lookup found someone; with no target
			// only the beam and the final sound play.
			AbilityUtil.magicDamage(world, target, 6 + layer * 0.6);
			AbilityUtil.effect(target, class_1294.field_5920, 100, 1);
			// Mercury seeps from the victim, then bursts around it.
			Vfx.animate(world, 64, t -> {
				// Bursts fire on ticks 0, 10, 20, 30, 40 and 50, and at t = 60 a sphere and sound
				// mark the end. Each reads the target's current position, so they follow it if it
				// moves.
				if (t < 60) {
					if (t % 10 == 0) {
						Vfx.burst(world, Vfx.dust(Vfx.MERCURY_DIM, 0.8f),
								target.method_19538().method_1031(0, target.method_17682() * 0.5, 0), 6, 0.3, 0.4, 0.02);
					}
				} else if (t == 60) {
					Vfx.sphere(world, Vfx.fade(Vfx.QUICKSILVER, Vfx.BLADE_WHITE, 1.2f),
							target.method_19538().method_1031(0, target.method_17682() * 0.5, 0), 1.2, 30);
					AbilityUtil.sound(world, target.method_24515(), class_3417.field_15152.comp_349(), 0.8f, 1.4f);
				}
			});
		}
		AbilityUtil.sound(world, player.method_24515(), class_3417.field_14919, 1.2f, 0.5f);
	}

	private static void adaptiveFluidityArmor(class_3218 world, class_3222 player, int layer) {
		AbilityUtil.effect(player, class_1294.field_5907, 600, 1);
		AbilityUtil.effect(player, class_1294.field_5918, 600, 0);
		// Adds a modifier to class_5134.field_23724 with an amount of 4.0 and a duration of 600,
		// under a fixed identifier in the journey-to-immortality namespace; a recast reuses the
		// same identifier.
		AbilityUtil.timedModifier(player, class_5134.field_23724,
				class_2960.method_60655("journey-to-immortality", "fluid_armor"),
				4.0, class_1322.class_1323.field_6328, 600);
		// Silver rings rise and lock around the body.
		Vfx.animate(world, 14, t -> {
			// Rings rise in thirteenths of 2.1, so the top ring reaches 2.1 at t = 13.
			double h = t / 13.0 * 2.1;
			Vfx.ring(world, Vfx.fade(Vfx.QUICKSILVER, Vfx.BLADE_WHITE, 1.2f),
					player.method_19538().method_1031(0, h, 0), 0.75, 12);
		});
		Vfx.orbit(world, Vfx.dust(Vfx.QUICKSILVER, 0.8f), player::method_19538, 0.9, 1.0, 5, 120);
		AbilityUtil.sound(world, player.method_24515(), class_3417.field_15191.comp_349(), 1.2f, 0.7f);
	}

	private static void mercurySeaDrowning(class_3218 world, class_3222 player, int layer) {
		for (class_1309 foe : AbilityUtil.enemiesAround(world, player, 12)) {
			AbilityUtil.magicDamage(world, foe, 5 + layer * 0.6);
			AbilityUtil.effect(foe, class_1294.field_5909, 300, 3);
			// Takes 150 off method_5669 with a floor of zero, so 300 becomes 150 and 100 becomes 0
			// instead of going negative.
			foe.method_5855(Math.max(0, foe.method_5669() - 150));
			// A column of mercury lashes each foe.
			Vfx.risingHelix(world, Vfx.dust(Vfx.MERCURY_DIM, 1.1f), foe::method_19538, 0.5, 1.8, 40);
		}
		// The whole arena floods with rising mercury.
		Vfx.expandingRing(world, Vfx.fade(Vfx.QUICKSILVER, Vfx.MERCURY_DIM, 1.5f),
				player.method_19538().method_1031(0, 0.3, 0), 1.0, 12, 24, 36);
		Vfx.animate(world, 80, t -> {
			if (t % 4 != 0) {
				return;
			}
			class_243 c = player.method_19538();
			for (int i = 0; i < 5; i++) {
				double a = world.field_9229.method_43058() * Math.PI * 2;
				// Every fourth tick, five particles spawn at random spots up to 10 from the
				// player's current position. Their height bobs by up to 0.2 with a sine of the
				// tick and the random radius, so the surface ripples.
				double r = world.field_9229.method_43058() * 10;
				world.method_14199(Vfx.dust(Vfx.QUICKSILVER, 1.0f), c.field_1352 + Math.cos(a) * r,
						c.field_1351 + 0.3 + Math.sin(t * 0.3 + r) * 0.2, c.field_1350 + Math.sin(a) * r, 1, 0.2, 0.05, 0.2, 0.0);
			}
		});
		AbilityUtil.sound(world, player.method_24515(), class_3417.field_14756, 1.6f, 0.4f);
		AbilityUtil.sound(world, player.method_24515(), class_3417.field_15055, 1f, 0.5f);
	}

	// ---------------- Heavenly Bell Resonance ----------------

	private static void sonicRingBlast(class_3218 world, class_3222 player, int layer) {
		class_243 look = player.method_5828(1f).method_1029();
		for (class_1309 foe : AbilityUtil.enemiesAround(world, player, 8)) {
			class_243 toE = foe.method_19538().method_1020(player.method_19538()).method_1029();
			// A foe is kept when the dot product of the unit look and the unit direction to it is
			// at least 0.4, about 66 degrees off the look. A foe directly to the side, with a dot
			// of 0, is skipped. Looking steeply up or down also lowers the dot, since the look
			// includes its vertical part.
			if (look.method_1026(toE) < 0.4) {
				continue; // outside the cone
			}
			AbilityUtil.stun(foe, 30);
			AbilityUtil.magicDamage(world, foe, 2 + layer * 0.3);
		}
		// A golden ring of sound expands in front.
		class_243 origin = player.method_33571().method_1019(look.method_1021(1.5));
		Vfx.animate(world, 10, t -> {
			// Each tick the arc moves 0.6 further along the look and widens by 0.35, with two more
			// points per tick.
			class_243 c = origin.method_1019(look.method_1021(t * 0.6));
			Vfx.slashArc(world, Vfx.fade(Vfx.BELL_GOLD, Vfx.BELL_BRONZE, 1.1f), c, look,
					0.6 + t * 0.35, 200, 90, 16 + t * 2);
		});
		// The single particle goes two units out along the horizontal part of the look, at
		// method_23323(0.7) for height.
		world.method_14199(class_2398.field_38908, player.method_23317() + look.field_1352 * 2, player.method_23323(0.7),
				player.method_23321() + look.field_1350 * 2, 1, 0, 0, 0, 0);
		AbilityUtil.sound(world, player.method_24515(), class_3417.field_17265, 1.4f, 0.6f);
	}

	private static void echoingShield(class_3218 world, class_3222 player, int layer) {
		AbilityUtil.effect(player, class_1294.field_5898, 300, 1);
		// The BELL buff gets a duration of 300 and a strength of 3.0 plus 0.3 per layer, e.g. 4.5
		// at layer 5.
		ReactiveBuffs.activate(player, ReactiveBuffs.Kind.BELL, 300, 3.0 + layer * 0.3);
		// Nested rings stack above the wielder like a tiny spire of bells.
		class_243 c = player.method_19538();
		for (int i = 0; i < 6; i++) {
			// Each ring is 0.45 lower and 0.28 wider than the one above: from height 2.6 and
			// radius 0.4 at the top to 0.35 and 1.8 at the bottom.
			double h = 2.6 - i * 0.45;
			double r = 0.4 + i * 0.28;
			Vfx.ring(world, Vfx.fade(Vfx.BELL_GOLD, Vfx.BELL_BRONZE, 1.1f), c.method_1031(0, h, 0), r, 12 + i * 2);
		}
		Vfx.orbit(world, class_2398.field_11224, player::method_19538, 1.6, 1.6, 3, 80);
		AbilityUtil.sound(world, player.method_24515(), class_3417.field_19167, 1.2f, 0.8f);
	}

	private static void resonanceFrequencies(class_3218 world, class_3222 player, int layer) {
		for (class_1309 foe : AbilityUtil.enemiesAround(world, player, 10)) {
			boolean armored = false;
			// A foe counts as armored as soon as any one of these four slots holds a non-empty
			// stack; the loop stops at the first one found.
			for (class_1304 slot : new class_1304[] { class_1304.field_6169, class_1304.field_6174,
					class_1304.field_6172, class_1304.field_6166 }) {
				if (!foe.method_6118(slot).method_7960()) {
					armored = true;
					break;
				}
			}
			// Armored foes take 6 plus 0.6 per layer, while unarmored ones take a flat 2; at layer
			// 5 that is 9 against 2.
			double dmg = armored ? 6 + layer * 0.6 : 2;
			AbilityUtil.magicDamage(world, foe, dmg);
			if (armored) {
				AbilityUtil.effect(foe, class_1294.field_5901, 160, 1);
				// Armor buckles visibly: rings of bronze on each shuddering victim.
				Vfx.animate(world, 20, t -> {
					// Every fourth tick a ring is drawn at the foe's current middle, jittered up
					// to 0.1 either way on x and z so the armor seems to shudder.
					if (t % 4 != 0) {
						return;
					}
					class_243 c = foe.method_19538().method_1031((world.field_9229.method_43058() - 0.5) * 0.2, foe.method_17682() * 0.5,
							(world.field_9229.method_43058() - 0.5) * 0.2);
					Vfx.ring(world, Vfx.dust(Vfx.BELL_BRONZE, 1.0f), c, foe.method_17681() * 0.7, 10);
				});
			}
			world.method_14199(class_2398.field_11224, foe.method_23317(), foe.method_23318() + foe.method_17682() + 0.3, foe.method_23321(),
					4, 0.3, 0.2, 0.3, 0.0);
		}
		Vfx.expandingRing(world, Vfx.fade(Vfx.BELL_GOLD, Vfx.BELL_BRONZE, 1.2f),
				player.method_19538().method_1031(0, 1.0, 0), 0.5, 10, 14, 30);
		AbilityUtil.sound(world, player.method_24515(), class_3417.field_17265, 1.2f, 1.4f);
	}

	private static void grandGoldenBellDescent(class_3218 world, class_3222 player, int layer) {
		class_1309 target = AbilityUtil.lookTarget(world, player, 20);
		// The self form runs both when nothing is in view and when the target is a player that
		// `isAlly` accepts, so allies are never boxed in.
		if (target == null || (target instanceof class_3222 ally && AbilityUtil.isAlly(player, ally))) {
			// Self form: golden dome
			AbilityUtil.effect(player, class_1294.field_5907, 200, 1);
			AbilityUtil.effect(player, class_1294.field_5898, 200, 2);
			Vfx.holdDome(world, Vfx.fade(Vfx.BELL_GOLD, Vfx.BELL_BRONZE, 0.9f), player::method_19538, 1.8, 8, 60);
			Vfx.ring(world, class_2398.field_11224, player.method_19538().method_1031(0, 2.2, 0), 1.0, 10);
			AbilityUtil.sound(world, player.method_24515(), class_3417.field_19167, 1.8f, 0.5f);
			return;
		}

		// Bell descent: the foe is stunned and boxed in by temporary bells.
		AbilityUtil.stun(target, 100);
		AbilityUtil.magicDamage(world, target, 4 + layer * 0.5);

		class_2338 feet = target.method_24515();
		// Rounds the target's height up to whole blocks, so a 1.8-tall target gets its roof block
		// two blocks above the feet.
		int height = (int) Math.ceil(target.method_17682());
		// Five positions get temporary blocks for 100 ticks: the four horizontal neighbours of the
		// feet block plus the roof block.
		for (class_2338 p : new class_2338[] { feet.method_10095(), feet.method_10072(), feet.method_10078(), feet.method_10067(),
				feet.method_10086(height) }) {
			AbilityUtil.placeTemp(world, p, class_2246.field_10205.method_9564(), 100);
		}

		// Rings fall down onto the target.
		class_243 base = target.method_19538();
		Vfx.animate(world, 12, t -> {
			// The rings start 6 above the base and fall in elevenths to 0 at t = 11. Each of the
			// four sits 0.5 below the last and 0.35 wider, offset upward by 2.
			double drop = 6.0 - (t / 11.0) * 6.0;
			for (int i = 0; i < 4; i++) {
				double h = drop + 2.0 - i * 0.5;
				double r = 0.5 + i * 0.35;
				Vfx.ring(world, Vfx.fade(Vfx.BELL_GOLD, Vfx.BELL_BRONZE, 1.3f),
						base.method_1031(0, h, 0), r, 14);
			}
		});
		Vfx.expandingRing(world, Vfx.dust(Vfx.BELL_GOLD, 1.2f), base.method_1031(0, 0.2, 0), 0.5, 4, 10, 22);
		world.method_14199(class_2398.field_11224, base.field_1352, base.field_1351 + 2.0, base.field_1350, 12, 0.5, 0.5, 0.5, 0.0);
		AbilityUtil.sound(world, feet, class_3417.field_17265, 1.8f, 0.4f);
	}

	private static void shatteringDecibelWave(class_3218 world, class_3222 player, int layer) {
		for (class_1309 foe : AbilityUtil.enemiesAround(world, player, 12)) {
			AbilityUtil.stun(foe, 20);
			AbilityUtil.magicDamage(world, foe, 3 + layer * 0.3);
			// The method_6075 call is made only on enemy players for whom method_6115 returns
			// true.
			if (foe instanceof class_3222 foePlayer && foePlayer.method_6115()) {
				foePlayer.method_6075();
			}
		}
		// Three stacked rings expand simultaneously — a layered sonic burst.
		class_243 c = player.method_19538().method_1031(0, 1.2, 0);
		Vfx.expandingRing(world, Vfx.dust(Vfx.BLADE_WHITE, 1.2f), c, 0.5, 12, 8, 30);
		Vfx.expandingRing(world, Vfx.fade(Vfx.BELL_GOLD, Vfx.BELL_BRONZE, 1.1f), c.method_1031(0, 0.4, 0), 0.5, 9, 10, 26);
		Vfx.expandingRing(world, Vfx.dust(Vfx.BELL_BRONZE, 1.0f), c.method_1031(0, -0.4, 0), 0.5, 9, 12, 26);
		world.method_14199(class_2398.field_38908, player.method_23317(), player.method_23323(0.7), player.method_23321(),
				3, 2.0, 0.5, 2.0, 0.0);
		AbilityUtil.sound(world, player.method_24515(), class_3417.field_38830, 0.9f, 1.5f);
	}

	private static void spatialEchoFracture(class_3218 world, class_3222 player, int layer) {
		for (class_1309 foe : AbilityUtil.enemiesAround(world, player, 10)) {
			AbilityUtil.magicDamage(world, foe, 6 + layer * 0.7);
			// Violent knockback from the ringing field.
			class_243 push = foe.method_19538().method_1020(player.method_19538()).method_1029();
			// The push uses the unit direction from caster to foe on x and z, with a fixed 0.5
			// upward part, so every foe gets the same strength regardless of distance.
			foe.method_5762(push.field_1352 * 1.0, 0.5, push.field_1350 * 1.0);
			// The flag is set after each push, just like the slam in whiteTigerShatter.
			foe.field_6037 = true;
			// Space fractures around each victim.
			class_243 c = foe.method_19538().method_1031(0, foe.method_17682() * 0.5, 0);
			Vfx.burst(world, Vfx.fade(Vfx.BELL_GOLD, Vfx.ECLIPSE, 1.1f), c, 16, 0.3, 0.5, 0.1);
			world.method_14199(class_2398.field_11236, c.field_1352, c.field_1351, c.field_1350, 2, 0.3, 0.3, 0.3, 0.0);
		}
		// Concentric ripples expand from the caster.
		class_243 c = player.method_19538();
		Vfx.animate(world, 24, t -> {
			// The radius cycles through eight steps of 1.1 (1.0 up to 8.7) and then restarts.
			// Integer division gives the height: 0.5 for t 0–7, 1.4 for 8–15 and 2.3 for 16–23.
			double r = 1.0 + (t % 8) * 1.1;
			double h = 0.5 + ((t / 8) % 3) * 0.9;
			Vfx.ring(world, Vfx.fade(Vfx.BELL_BRONZE, Vfx.SOUL_VIOLET, 1.1f),
					c.method_1031(0, h, 0), r, 18);
		});
		AbilityUtil.sound(world, player.method_24515(), class_3417.field_26979, 1.6f, 0.5f);
		AbilityUtil.sound(world, player.method_24515(), class_3417.field_19167, 1.4f, 1.6f);
	}

	private static void reverberatingVitality(class_3218 world, class_3222 player, int layer) {
		// The VITALITY buff runs 600 with a strength of 1.0 plus 0.1 per layer.
		ReactiveBuffs.activate(player, ReactiveBuffs.Kind.VITALITY, 600, 1.0 + layer * 0.1);
		// A pulsing heartbeat of rings, one every 20 ticks.
		Vfx.animate(world, 100, t -> {
			if (t % 20 != 0) {
				return;
			}
			// Every twentieth tick a ring is drawn at the player's current position, with its
			// radius growing by 0.2 per pulse: 1.2 at t = 0 and 2.0 at t = 80.
			Vfx.ring(world, Vfx.fade(Vfx.BELL_GOLD, Vfx.WILLOW, 1.0f),
					player.method_19538().method_1031(0, 1.0, 0), 1.2 + (t / 20) * 0.2, 16);
		});
		Vfx.orbit(world, class_2398.field_11224, player::method_19538, 2.0, 1.2, 4, 100);
		AbilityUtil.sound(world, player.method_24515(), class_3417.field_19167, 1f, 0.6f);
	}

	private static void cataclysmicDoomsdayToll(class_3218 world, class_3222 player, int layer) {
		// This has the widest search in the class, 48 around the caster; each foe is stunned for
		// 160 and gets an effect for 200, but no damage.
		for (class_1309 foe : AbilityUtil.enemiesAround(world, player, 48)) {
			AbilityUtil.stun(foe, 160);
			AbilityUtil.effect(foe, class_1294.field_5912, 200, 0);
			// A target-lock brand rings each victim.
			Vfx.collapsingRing(world, Vfx.dust(Vfx.BELL_BRONZE, 1.1f),
					foe.method_19538().method_1031(0, foe.method_17682() + 0.5, 0), 0.3, 2.0, 10, 14);
		}
		// The sky bell: a tower of rings above the caster.
		class_243 c = player.method_19538();
		// The tower rings widen as they descend: height 7.0 and radius 0.8 with 18 points at the
		// top, down to 2.8, 4.1 and 36 at the bottom.
		for (int i = 0; i < 7; i++) {
			double h = 7.0 - i * 0.7;
			double r = 0.8 + i * 0.55;
			Vfx.ring(world, Vfx.fade(Vfx.BELL_GOLD, Vfx.BELL_BRONZE, 1.5f), c.method_1031(0, h, 0), r, 18 + i * 3);
		}
		// One immense circular shockwave every 12 ticks.
		Vfx.animate(world, 60, t -> {
			// Shockwaves fire at each t that is a multiple of 12, all centred on the position
			// captured at cast time, so they do not follow the caster.
			if (t % 12 != 0) {
				return;
			}
			Vfx.expandingRing(world, Vfx.fade(Vfx.BELL_GOLD, Vfx.ECLIPSE, 1.4f),
					c.method_1031(0, 1.0, 0), 1.0, 30, 12, 48);
		});
		// A single spawn call puts out eight particles spread 6 across x and z around the cast
		// point, alongside the three sounds that follow.
		world.method_14199(class_2398.field_38908, c.field_1352, c.field_1351 + 1.0, c.field_1350, 8, 6.0, 1.0, 6.0, 0.0);
		AbilityUtil.sound(world, player.method_24515(), class_3417.field_17265, 2f, 0.3f);
		AbilityUtil.sound(world, player.method_24515(), class_3417.field_38830, 1.4f, 0.5f);
		AbilityUtil.sound(world, player.method_24515(), class_3417.field_14792, 0.6f, 1.8f);
	}
}
