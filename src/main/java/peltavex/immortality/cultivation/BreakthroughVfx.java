package peltavex.immortality.cultivation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntConsumer;

import peltavex.immortality.network.BreakthroughScenePayload;
import peltavex.immortality.network.TribulationVfxEventPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1308;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

import org.joml.Vector3f;

/**
 * Server-driven choreography for breakthroughs. Each realm gets a sequence of timed particle, sound and
 * bolt phases built from the {@link VfxGeometry} primitives.
 *
 * <p>While a sequence runs the player is held in place, bolts are sent to players in range, and a
 * {@link BreakthroughScenePayload} tells clients to start and stop the scene.
 */
public final class BreakthroughVfx {
	/**
	 * Running sequences, advanced by tick once per server tick and removed there when finished.
	 */
	private static final List<Sequence> ACTIVE = new ArrayList<>();
	/** Players currently in a breakthrough sequence. */
	private static final Set<UUID> ACTIVE_PLAYERS = ConcurrentHashMap.newKeySet();

	private BreakthroughVfx() {
	}

	/** Whether this player is currently in a breakthrough sequence. */
	public static boolean isBreakingThrough(UUID id) {
		// This turns false on the tick the sequence finishes, before onComplete runs.
		return ACTIVE_PLAYERS.contains(id);
	}

	/** Scales the effects with the realm's major tier; saturates at 1.0 from tier 14 upward. */
	public static float intensity(CultivationRealm realm) {
		// Negative tiers count as 0. For example, tier 7 gives 0.5.
		int major = Math.max(0, realm.getMajorTier());
		return Math.min(1.0F, major / 14.0F);
	}

	/** Plays the choreographed sequence at the player; {@code realmCrossing} selects the full realm
	 *  choreography vs a minor substage effect. */
	public static void play(class_3222 player, CultivationRealm realm, boolean realmCrossing) {
		play(player, realm, realmCrossing, null);
	}

	/** Same as {@link #play} but runs {@code onComplete} at the very end of the sequence (server-side). */
	public static void play(class_3222 player, CultivationRealm realm, boolean realmCrossing, Runnable onComplete) {
		Sequence s = new Sequence(player, realm, realmCrossing);
		s.onComplete = onComplete;
		// All phases are registered before the sequence is added, so the first tick already sees
		// the full table.
		choreograph(s);
		ACTIVE.add(s);
		ACTIVE_PLAYERS.add(s.playerId);
		broadcastScene(s, true); // start the scene on clients in range
	}

	/** Server tick: advance sequences, enforce movement lock, fire completions, clean up. */
	public static void tick(MinecraftServer server) {
		if (ACTIVE.isEmpty()) {
			return;
		}
		Iterator<Sequence> it = ACTIVE.iterator();
		while (it.hasNext()) {
			Sequence s = it.next();
			// Phases run for the current t before finished() is checked. A sequence with max(n)
			// fires actions for t = 0..n-1 and ends on its n-th tick; phases that start at or
			// after n never run, and phases that end later are cut off.
			s.tick();
			// A player who has left is not found. The sequence still runs to the end and
			// onComplete still fires; only the movement lock is skipped.
			class_3222 p = server.method_3760().method_14602(s.playerId);
			if (p != null) {
				enforce(p, s);
			}
			if (s.finished()) {
				ACTIVE_PLAYERS.remove(s.playerId);
				broadcastScene(s, false); // stop the scene on every client
				if (s.onComplete != null) {
					// onComplete runs while ACTIVE is still being iterated and before this
					// sequence is removed, so it must not call play directly. Adding to the list
					// here makes the iterator throw on it.remove().
					s.onComplete.run();
				}
				it.remove();
			}
		}
	}

	/** A timed action: runs each tick while {@code start <= t < end}. {@code end == start+1} = one-shot. */
	private record Phase(int start, int end, IntConsumer action) {
	}

	static final class Sequence {
		/**
		 * World, position and colour are captured once at the start. The effects and the lock stay
		 * at this anchor and in this world even if the player later moves elsewhere.
		 */
		final class_3218 world;
		final class_2338 blockPos;
		final double ax;
		final double ay; // body mid-height
		final double az;
		final CultivationRealm realm;
		final boolean crossing;
		final UUID playerId;
		final double anchorFeetY;
		final float intensity;
		final int colorRgb;
		final Random rng = new Random();
		final List<Phase> phases = new ArrayList<>();
		int t = 0;
		/**
		 * This is the length used when a choreography does not call max.
		 */
		int maxTicks = 60;
		Runnable onComplete;

		Sequence(class_3222 p, CultivationRealm realm, boolean crossing) {
			this.world = p.method_51469();
			this.blockPos = p.method_24515();
			this.ax = p.method_23317();
			this.ay = p.method_23323(0.5);
			this.az = p.method_23321();
			this.realm = realm;
			this.crossing = crossing;
			// Only the UUID is kept; tick looks the player up again every tick.
			this.playerId = p.method_5667();
			// Feet height is the movement-lock target, while ay is the mid-body height used for
			// effects.
			this.anchorFeetY = p.method_23318();
			this.intensity = BreakthroughVfx.intensity(realm);
			this.colorRgb = BreakthroughVfx.colorFor(p);
		}

		/** One-shot action at tick {@code at}. */
		void at(int at, Runnable r) {
			// The local time is dropped because a one-shot only ever runs at rt 0.
			phases.add(new Phase(at, at + 1, x -> r.run()));
		}

		/** Action that runs every tick over {@code [from,to)}; receives the 0-based local time. */
		void during(int from, int to, IntConsumer action) {
			phases.add(new Phase(from, to, action));
		}

		void max(int ticks) {
			this.maxTicks = ticks;
		}

		void tick() {
			for (Phase ph : phases) {
				// Phases are checked in insertion order, so when at() and during() share a tick
				// they run in the order they were added.
				if (t >= ph.start && t < ph.end) {
					ph.action.accept(t - ph.start);
				}
			}
			t++;
		}

		boolean finished() {
			return t >= maxTicks;
		}
	}

	// ── Per-stage choreography table ──────────────────────────────────────────────────────────────
	// Each realm gets its own sequence built from the shared VfxGeometry primitives.

	private static void choreograph(Sequence s) {
		// Non-crossing breakthroughs always use the minor effect regardless of realm. Realms
		// without their own case below also fall back to it.
		if (!s.crossing) {
			substageMinor(s);
			return;
		}
		switch (s.realm) {
			case CONDENSATION_I, CONDENSATION_II, CONDENSATION_III, CONDENSATION_IV,
				 CONDENSATION_V, CONDENSATION_VI, CONDENSATION_VII, CONDENSATION_VIII, CONDENSATION_IX,
				 CONDENSATION_X, CONDENSATION_XI, CONDENSATION_XII, CONDENSATION_XIII -> condensation(s);
			case FOUNDATION -> foundation(s);
			case VIRTUOSO -> virtuoso(s);
			case NASCENT_SOUL -> nascentSoul(s);
			case INCARNATION -> incarnation(s);
			case VOIDBREAK -> voidbreak(s);
			case WHOLENESS, COMPLETION -> wholenessCompletion(s);
			case NIRVANA -> nirvana(s);
			case TRUE_IMMORTAL -> trueImmortal(s);
			case GOLDEN_IMMORTAL -> goldenImmortal(s);
			case JADE_IMMORTAL -> jadeImmortal(s);
			case ZENITH -> zenith(s);
			case DAO_ANCESTOR -> daoAncestor(s);
			default -> substageMinor(s);
		}
	}

	/** Minor in-stage substage: a single sound and a brief burst of particles. */
	private static void substageMinor(Sequence s) {
		// Only tick 0 has effects; the remaining 23 ticks just keep the player held.
		s.max(24);
		s.at(0, () -> {
			sound(s, class_3417.field_26980, class_3419.field_15248, 0.6F, 1.4F);
			s.world.method_14199(class_2398.field_11215, s.ax, s.ay, s.az, 14, 0.4, 0.4, 0.4, 0.02);
		});
	}

	/** Condensation: a converging spinning ring, a short rising column, then an expanding ring. */
	private static void condensation(Sequence s) {
		s.max(70);
		s.at(0, () -> sound(s, class_3417.field_26980, class_3419.field_15248, 0.8F, 1.4F));
		// converging ring: the radius shrinks from wide to tight while spinning
		s.during(0, 50, rt -> {
			// rt only reaches 49, so the radius goes from 2.5 down to about 0.74.
			double radius = 2.5 - (rt / 50.0) * 1.8;
			double rot = rt * 0.25;
			VfxGeometry.ring(s.world, class_2398.field_11215, s.ax, s.ay + 0.4, s.az, radius, 10, rot);
		});
		// short vertical column through the body
		s.during(0, 55, rt -> VfxGeometry.verticalLine(s.world, class_2398.field_28479,
			s.ax, s.ay, s.az, s.ay - 0.3, 2.6, 4, 0.15, s.rng));
		// expanding ring at the end
		s.during(45, 62, rt -> {
			// The radius grows from 1.2 at tick 45 to about 5.7 at tick 61.
			double r = 1.2 + rt * 0.28;
			VfxGeometry.ring(s.world, class_2398.field_11211, s.ax, s.ay + 0.4, s.az, r, 24, 0);
		});
		s.at(45, () -> sound(s, class_3417.field_43154, class_3419.field_15248, 0.7F, 1.5F));
	}

	/**
	 * Foundation: three stacked spinning rings, a pillar and a rising column, an expanding ring,
	 * then a small ring shimmering at the top.
	 */
	private static void foundation(Sequence s) {
		s.max(120);
		s.at(0, () -> sound(s, class_3417.field_14703, class_3419.field_15248, 1.2F, 1.0F));
		// three stacked rings, the middle one counter-rotating
		s.during(0, 55, rt -> {
			double rot = rt * 0.22;
			double r = 2.6 - rt * 0.02;
			VfxGeometry.ring(s.world, class_2398.field_22246, s.ax, s.ay - 1.0, s.az, r, 18, rot);
			VfxGeometry.ring(s.world, class_2398.field_11215, s.ax, s.ay + 0.2, s.az, r, 18, -rot);
			VfxGeometry.ring(s.world, class_2398.field_22246, s.ax, s.ay + 1.4, s.az, r, 18, rot);
		});
		// pillar up through the rings
		s.during(30, 90, rt -> VfxGeometry.pillar(s.world, class_2398.field_22246,
			s.ax, s.ay, s.az, 4.5, 0.45, 6, s.rng));
		s.during(45, 110, rt -> VfxGeometry.verticalLine(s.world, class_2398.field_11207,
			s.ax, s.ay, s.az, s.ay, 9.0, 9, 0.1, s.rng));
		s.at(55, () -> sound(s, class_3417.field_14891, class_3419.field_15248, 1.3F, 1.3F));
		s.during(55, 80, rt -> {
			double r = 0.8 + rt * 0.45;
			VfxGeometry.ring(s.world, class_2398.field_11204, s.ax, s.ay + 0.4, s.az, r, 36, 0);
		});
		// small ring shimmering every other tick
		s.during(90, 120, rt -> {
			if (rt % 2 == 0) {
				VfxGeometry.ring(s.world, class_2398.field_11215, s.ax, s.ay + 1.4, s.az, 1.6, 10, rt * 0.18);
			}
		});
	}

	/**
	 * Virtuoso: two counter-rotating spirals converge on the body, then a burst with a flash,
	 * followed by pulsing rings.
	 */
	private static void virtuoso(Sequence s) {
		s.max(130);
		s.at(0, () -> sound(s, class_3417.field_15045, class_3419.field_15248, 1.6F, 0.6F));
		// two counter-rotating spirals closing in
		s.during(0, 32, rt -> {
			double frac = rt / 32.0;
			// The radius goes from 4.9 at rt 0 down to about 0.54 at rt 31. The point burst from
			// tick 28 overlaps the last four spiral ticks.
			double radius = 4.5 * (1.0 - frac) + 0.4; // shrinking toward the core
			double rot = rt * 0.45;
			VfxGeometry.inwardSpiral(s.world, class_2398.field_11207, s.ax, s.ay, s.az, radius, radius * 0.4, 0.0, 1.5, 28, rot);
			VfxGeometry.inwardSpiral(s.world, class_2398.field_28479, s.ax, s.ay, s.az, radius * 0.95, radius * 0.5, 0.0, 1.2, 20, -rot);
		});
		s.during(28, 36, rt -> { // the spirals converge into a point at the body
			s.world.method_14199(class_2398.field_29642, s.ax, s.ay + 0.5, s.az, 12, 0.06, 0.06, 0.06, 0.0);
			s.world.method_14199(class_2398.field_28479, s.ax, s.ay + 0.5, s.az, 8, 0.06, 0.06, 0.06, 0.0);
		});
		s.at(36, () -> { // burst + flash
			s.world.method_14199(class_2398.field_11207, s.ax, s.ay + 0.5, s.az, 400, 0.3, 0.3, 0.3, 0.7);
			s.world.method_14199(class_2398.field_11248, s.ax, s.ay + 0.5, s.az, 80, 0.2, 0.2, 0.2, 0.5);
			s.world.method_14199(class_2398.field_17909, s.ax, s.ay + 1.0, s.az, 3, 0, 0, 0, 0);
			sound(s, class_3417.field_15152, class_3419.field_15248, 1.6F, 1.4F);
		});
		s.during(38, 130, rt -> { // pulsing rings afterward
			double rot = rt * 0.16;
			VfxGeometry.ring(s.world, class_2398.field_11207, s.ax, s.ay + 1.2, s.az, 2.2, 14, rot);
			if (rt % 4 == 0) {
				VfxGeometry.ring(s.world, class_2398.field_28479, s.ax, s.ay + 1.2, s.az, 2.2, 8, -rot);
			}
		});
	}

	/**
	 * Nascent soul: pillars rise, three stacked rings spin around the body, a double helix climbs,
	 * a bolt strikes with an expanding shell, then scattered rising motes.
	 */
	private static void nascentSoul(Sequence s) {
		s.max(170);
		s.at(0, () -> sound(s, class_3417.field_14981, class_3419.field_15248, 1.2F, 0.8F));
		s.during(0, 110, rt -> {
			VfxGeometry.pillar(s.world, class_2398.field_23114, s.ax, s.ay, s.az, 12.0, 0.7, 8, s.rng);
			VfxGeometry.pillar(s.world, class_2398.field_11216, s.ax, s.ay, s.az, 8.0, 0.9, 5, s.rng);
		});
		// three stacked rings, shrinking upward
		s.during(10, 130, rt -> {
			double rot = rt * 0.12;
			VfxGeometry.ring(s.world, class_2398.field_11207, s.ax, s.ay + 0.5, s.az, 2.4, 20, rot);
			VfxGeometry.ring(s.world, class_2398.field_11207, s.ax, s.ay + 2.2, s.az, 1.7, 16, -rot * 1.2);
			VfxGeometry.ring(s.world, class_2398.field_11207, s.ax, s.ay + 3.8, s.az, 1.1, 12, rot * 1.5);
		});
		s.during(20, 120, rt -> VfxGeometry.doubleHelix(s.world, class_2398.field_38002,
			s.ax, s.ay, s.az, 1.0, 4.0, 2.0, 24, rt * 0.2));
		s.at(65, () -> {
			sound(s, class_3417.field_14792, class_3419.field_15248, 0.7F, 1.4F);
			broadcastBolt(s, s.ax, s.ay, s.az);
		});
		s.during(65, 95, rt -> { // expanding shell
			double r = 1.0 + rt * 0.5;
			VfxGeometry.sphereShell(s.world, class_2398.field_11207, s.ax, s.ay + 1.5, s.az, r, 45, s.rng);
		});
		s.during(100, 170, rt -> { // scattered rising motes around the body
			if (rt % 2 == 0) {
				double rx = (s.rng.nextDouble() - 0.5) * 2.4;
				double rz = (s.rng.nextDouble() - 0.5) * 2.4;
				s.world.method_14199(class_2398.field_23114, s.ax + rx, s.ay, s.az + rz, 1, 0, 0.6, 0, 0.05);
			}
		});
	}

	/**
	 * Incarnation: a turbulent cloud around the body, a tightening spinning ring, scattered puffs,
	 * a shrinking ring, then a fading disk on the ground.
	 */
	private static void incarnation(Sequence s) {
		s.max(150);
		s.at(0, () -> sound(s, class_3417.field_14802, class_3419.field_15248, 2.5F, 0.5F));
		// turbulent cloud in mirrored pairs
		s.during(0, 105, rt -> {
			// One tick in five is skipped (rt 3, 8, 13, ...).
			if (rt % 5 == 3) {
				return; // brief gaps in the cloud
			}
			double rx = (s.rng.nextDouble() - 0.5) * 4.4;
			double ry = (s.rng.nextDouble() - 0.5) * 4.4;
			double rz = (s.rng.nextDouble() - 0.5) * 4.4;
			s.world.method_14199(class_2398.field_11214, s.ax + rx, s.ay + 1.5 + ry, s.az + rz, 6, 0.3, 0.3, 0.3, 0.4);
			// The second puff is mirrored through the cloud centre, hence the negated offsets.
			s.world.method_14199(class_2398.field_23190, s.ax - rx, s.ay + 1.5 - ry, s.az - rz, 4, 0.3, 0.3, 0.3, 0.3);
		});
		s.during(20, 95, rt -> { // spinning ring drawing tighter
			double rot = rt * 0.5;
			// This divides by 95 while rt only reaches 74, so the radius goes from 3.2 to about
			// 1.33.
			double r = 3.2 - (rt / 95.0) * 2.4;
			VfxGeometry.ring(s.world, class_2398.field_11216, s.ax, s.ay + 1.0, s.az, r, 22, rot);
		});
		s.during(30, 90, rt -> { // puffs at random points around the body
			if (rt % 4 == 0) {
				double a = s.rng.nextDouble() * Math.PI * 2.0;
				double r = 2.0 + s.rng.nextDouble() * 1.6;
				double x = s.ax + Math.cos(a) * r, z = s.az + Math.sin(a) * r;
				s.world.method_14199(class_2398.field_11251, x, s.ay + 1.4, z, 10, 0.2, 0.6, 0.2, 0.05);
			}
		});
		s.at(75, () -> sound(s, class_3417.field_14879, class_3419.field_15248, 1.8F, 0.7F));
		s.during(75, 95, rt -> { // ring shrinking onto the body
			double r = 4.0 - rt * 0.2;
			// r drops to 0.2 at rt 19, and that last step draws nothing.
			if (r < 0.3) {
				return;
			}
			VfxGeometry.ring(s.world, class_2398.field_11214, s.ax, s.ay + 1.5, s.az, r, 32, 0);
		});
		// fading disk on the ground
		s.during(95, 150, rt -> {
			if (rt % 3 == 0) {
				VfxGeometry.disk(s.world, class_2398.field_11251, s.ax, s.ay + 0.1, s.az, 2.6, 4, s.rng);
			}
		});
	}

	/**
	 * Voidbreak: a tall pillar, four bolts around the body, spinning rings, a vertical burst with an
	 * expanding shell, then three staggered bolts.
	 */
	private static void voidbreak(Sequence s) {
		s.max(170);
		s.at(0, () -> sound(s, class_3417.field_14865, class_3419.field_15252, 3.0F, 0.6F));
		s.during(0, 130, rt ->
			VfxGeometry.pillar(s.world, class_2398.field_11207, s.ax, s.ay, s.az, 22.0, 0.45, 6, s.rng));
		s.at(30, () -> { // 4 bolts evenly spaced around the body
			for (int i = 0; i < 4; i++) {
				// Bolts land at 0, 90, 180 and 270 degrees, 4.8 blocks out.
				double a = i / 4.0 * Math.PI * 2.0;
				double x = s.ax + Math.cos(a) * 4.8, z = s.az + Math.sin(a) * 4.8;
				broadcastBolt(s, x, s.ay, z);
			}
			sound(s, class_3417.field_14865, class_3419.field_15252, 2.2F, 1.0F);
		});
		s.during(35, 140, rt -> {
			double rot = rt * 0.2;
			VfxGeometry.ring(s.world, class_2398.field_29644, s.ax, s.ay + 1.5, s.az, 3.6, 28, rot);
			VfxGeometry.ring(s.world, class_2398.field_29644, s.ax, s.ay + 2.6, s.az, 2.6, 22, -rot);
			VfxGeometry.ring(s.world, class_2398.field_22246, s.ax, s.ay + 0.5, s.az, 4.4, 32, rot * 0.7);
		});
		// tall vertical burst + flash
		s.at(55, () -> {
			s.world.method_14199(class_2398.field_29644, s.ax, s.ay + 4.0, s.az, 250, 0.7, 6.5, 0.7, 0.8);
			s.world.method_14199(class_2398.field_17909, s.ax, s.ay + 2.0, s.az, 4, 0, 0, 0, 0);
			sound(s, class_3417.field_15152, class_3419.field_15248, 2.2F, 0.8F);
		});
		s.during(58, 110, rt -> { // expanding shell
			double radius = 0.5 + rt * 0.2;
			VfxGeometry.sphereShell(s.world, class_2398.field_22246, s.ax, s.ay + 1.5, s.az, radius, 34, s.rng);
		});
		// staggered bolts
		s.at(85, () -> { broadcastBolt(s, s.ax, s.ay, s.az); });
		s.at(110, () -> { broadcastBolt(s, s.ax + 3.0, s.ay, s.az); });
		s.at(130, () -> { broadcastBolt(s, s.ax - 3.0, s.ay, s.az + 3.0); });
	}

	/**
	 * Wholeness / Completion: a turning octagram, three stacked rings, an outer counter-rotating ring,
	 * then an expanding ring.
	 */
	private static void wholenessCompletion(Sequence s) {
		s.max(150);
		s.at(0, () -> sound(s, class_3417.field_43154, class_3419.field_15248, 1.4F, 1.0F));
		s.during(0, 130, rt -> VfxGeometry.octagram(s.world, class_2398.field_11207,
			s.ax, s.ay + 0.5, s.az, 3.6, rt * 0.06, 6));
		s.during(0, 140, rt -> {
			double rot = rt * 0.12;
			VfxGeometry.ring(s.world, class_2398.field_28479, s.ax, s.ay + 0.5, s.az, 2.0, 18, rot);
			VfxGeometry.ring(s.world, class_2398.field_28479, s.ax, s.ay + 1.7, s.az, 2.5, 18, -rot);
			VfxGeometry.ring(s.world, class_2398.field_28479, s.ax, s.ay + 2.8, s.az, 2.0, 18, rot);
		});
		s.during(10, 130, rt -> { // outer ring turning the other way
			VfxGeometry.ring(s.world, class_2398.field_29642, s.ax, s.ay + 1.7, s.az, 4.2, 28, -rt * 0.2);
		});
		s.at(75, () -> sound(s, class_3417.field_15045, class_3419.field_15248, 1.4F, 1.4F));
		s.during(75, 105, rt -> {
			double r = 1.0 + rt * 0.22;
			VfxGeometry.ring(s.world, class_2398.field_11207, s.ax, s.ay + 1.7, s.az, r, 28, 0);
		});
	}

	/**
	 * Nirvana: an overhead disk and falling particles, a circle of eight bolts with a flash, spinning
	 * rings, pillars, then a long falling rain with a ground disk.
	 */
	private static void nirvana(Sequence s) {
		s.max(220);
		s.at(0, () -> sound(s, class_3417.field_14865, class_3419.field_15252, 3.0F, 0.45F));
		s.during(0, 30, rt -> VfxGeometry.disk(s.world, class_2398.field_11251, s.ax, s.ay + 6.0, s.az, 6.5, 10, s.rng));
		s.during(20, 60, rt ->
			VfxGeometry.rain(s.world, class_2398.field_22247, s.ax, s.ay + 5.0, s.az, 5.5, 3.5, 6, s.rng, 0.2));
		s.at(30, () -> sound(s, class_3417.field_14792, class_3419.field_15251, 1.6F, 0.7F));
		s.at(50, () -> { // eight bolts in a circle around the body
			for (int i = 0; i < 8; i++) {
				// The eight bolts sit 45 degrees apart, 3.6 blocks out.
				double a = i / 8.0 * Math.PI * 2.0;
				double x = s.ax + Math.cos(a) * 3.6, z = s.az + Math.sin(a) * 3.6;
				broadcastBolt(s, x, s.ay, z);
			}
			sound(s, class_3417.field_14865, class_3419.field_15252, 3.2F, 1.0F);
			s.world.method_14199(class_2398.field_17909, s.ax, s.ay + 2.0, s.az, 6, 0, 0, 0, 0);
		});
		s.during(50, 90, rt -> { // two counter-rotating rings
			double rot = rt * 0.4;
			VfxGeometry.ring(s.world, class_2398.field_29644, s.ax, s.ay + 1.0, s.az, 3.6, 26, rot);
			VfxGeometry.ring(s.world, class_2398.field_29644, s.ax, s.ay + 2.0, s.az, 3.6, 26, -rot);
		});
		s.at(75, () -> sound(s, class_3417.field_15152, class_3419.field_15248, 2.6F, 0.7F));
		s.during(75, 130, rt -> {
			VfxGeometry.pillar(s.world, class_2398.field_22246, s.ax, s.ay, s.az, 15.0, 0.65, 10, s.rng);
			VfxGeometry.pillar(s.world, class_2398.field_29644, s.ax, s.ay, s.az, 15.0, 0.45, 4, s.rng);
		});
		s.during(130, 220, rt -> { // continuous rain with a ground disk
			VfxGeometry.rain(s.world, class_2398.field_22247, s.ax, s.ay + 6.0, s.az, 5.0, 4.5, 4, s.rng, 0.08);
			if (rt % 4 == 0) {
				VfxGeometry.disk(s.world, class_2398.field_11251, s.ax, s.ay + 0.1, s.az, 3.0, 2, s.rng);
			}
		});
	}

	/**
	 * True immortal: falling rain from high above, three stacked spinning rings, a burst midway,
	 * then an expanding ring.
	 */
	private static void trueImmortal(Sequence s) {
		s.max(190);
		s.at(0, () -> sound(s, class_3417.field_14931, class_3419.field_15248, 2.0F, 1.0F));
		s.during(0, 160, rt -> {
			VfxGeometry.rain(s.world, class_2398.field_11207, s.ax, s.ay + 9.0, s.az, 5.0, 4.0, 6, s.rng, 0.15);
			if (rt % 3 == 0) {
				VfxGeometry.rain(s.world, class_2398.field_11248, s.ax, s.ay + 8.0, s.az, 4.5, 3.0, 3, s.rng, 0.12);
			}
		});
		s.during(0, 180, rt -> {
			double rot = rt * 0.1;
			VfxGeometry.ring(s.world, class_2398.field_28479, s.ax, s.ay + 0.5, s.az, 3.0, 24, rot);
			VfxGeometry.ring(s.world, class_2398.field_28479, s.ax, s.ay + 2.0, s.az, 2.4, 20, -rot);
			VfxGeometry.ring(s.world, class_2398.field_28479, s.ax, s.ay + 3.5, s.az, 1.6, 16, rot * 1.3);
		});
		s.at(70, () -> {
			s.world.method_14199(class_2398.field_11220, s.ax, s.ay + 1.5, s.az, 90, 0.7, 1.4, 0.7, 0.3);
			sound(s, class_3417.field_14931, class_3419.field_15248, 1.8F, 1.4F);
		});
		s.during(150, 190, rt -> {
			double r = 1.0 + rt * 0.32;
			VfxGeometry.ring(s.world, class_2398.field_11207, s.ax, s.ay + 1.5, s.az, r, 40, 0);
		});
	}

	/**
	 * Golden immortal: two counter-rotating spirals converge, a flash, a growing shell with an inner
	 * shell, then a tall vertical column.
	 */
	private static void goldenImmortal(Sequence s) {
		s.max(170);
		s.at(0, () -> sound(s, class_3417.field_15045, class_3419.field_15248, 2.2F, 0.55F));
		s.during(0, 32, rt -> {
			double frac = rt / 32.0;
			double radius = 5.5 * (1.0 - frac) + 0.4;
			double rot = rt * 0.4;
			VfxGeometry.inwardSpiral(s.world, class_2398.field_11207, s.ax, s.ay + 1.0, s.az, radius, radius * 0.4, 0.0, 1.8, 45, rot);
			VfxGeometry.inwardSpiral(s.world, class_2398.field_29642, s.ax, s.ay + 1.0, s.az, radius * 0.9, radius * 0.3, 0.0, 1.5, 30, -rot);
		});
		s.at(34, () -> {
			s.world.method_14199(class_2398.field_17909, s.ax, s.ay + 1.5, s.az, 8, 0, 0, 0, 0);
			sound(s, class_3417.field_15152, class_3419.field_15248, 2.8F, 1.5F);
		});
		s.during(34, 110, rt -> { // growing outer shell, with an inner shell trailing behind it
			double radius = 0.6 + rt * 0.17;
			VfxGeometry.sphereShell(s.world, class_2398.field_11207, s.ax, s.ay + 1.5, s.az, radius, 55, s.rng);
			// The inner shell first appears at rt 11, when the outer radius is 2.47 and the inner
			// 1.07. Because of this guard, the 0.3 check below always passes with the current
			// numbers.
			if (rt > 10) {
				double inner = radius - 1.4;
				if (inner > 0.3) {
					VfxGeometry.sphereShell(s.world, class_2398.field_11248, s.ax, s.ay + 1.5, s.az, inner, 28, s.rng);
				}
			}
		});
		s.at(65, () -> sound(s, class_3417.field_14865, class_3419.field_15252, 2.6F, 1.6F));
		s.during(65, 150, rt -> { // tall vertical column
			VfxGeometry.verticalLine(s.world, class_2398.field_11207, s.ax, s.ay, s.az, s.ay, 45.0, 20, 0.2, s.rng);
			if (rt % 2 == 0) {
				VfxGeometry.verticalLine(s.world, class_2398.field_29642, s.ax, s.ay, s.az, s.ay, 45.0, 8, 0.3, s.rng);
			}
		});
	}

	/**
	 * Jade immortal: three helices around the body, a turning octagram overhead, a burst midway,
	 * then a closing ring.
	 */
	private static void jadeImmortal(Sequence s) {
		s.max(180);
		s.at(0, () -> sound(s, class_3417.field_43154, class_3419.field_15248, 2.0F, 0.9F));
		s.during(0, 160, rt -> { // three helices of increasing radius
			double rot = rt * 0.18;
			VfxGeometry.helix(s.world, class_2398.field_28479, s.ax, s.ay, s.az, 1.8, 5.0, 1.5, 30, rot);
			VfxGeometry.helix(s.world, class_2398.field_11215, s.ax, s.ay, s.az, 2.4, 5.0, 1.5, 24, rot + Math.PI);
			VfxGeometry.helix(s.world, class_2398.field_28479, s.ax, s.ay, s.az, 3.0, 5.0, 1.5, 20, rot * 0.7);
		});
		s.during(0, 170, rt -> { // octagram turning over the body
			VfxGeometry.octagram(s.world, class_2398.field_11207, s.ax, s.ay + 2.5, s.az, 3.2, rt * 0.04, 6);
		});
		s.at(85, () -> {
			s.world.method_14199(class_2398.field_11220, s.ax, s.ay + 1.5, s.az, 70, 0.9, 1.6, 0.9, 0.22);
			sound(s, class_3417.field_14931, class_3419.field_15248, 1.5F, 1.3F);
		});
		s.during(150, 180, rt -> {
			double r = 2.6;
			VfxGeometry.ring(s.world, class_2398.field_28479, s.ax, s.ay + 1.5, s.az, r, 24, rt * 0.1);
		});
	}

	/**
	 * Zenith: a wide layered spiral converges on the body, falling rain, a large set of spinning rings
	 * with an octagram, a flash and bolt, then towering vertical columns.
	 */
	private static void zenith(Sequence s) {
		s.max(260);
		s.at(0, () -> sound(s, class_3417.field_38067, class_3419.field_15248, 2.5F, 0.5F));
		s.during(0, 55, rt -> { // spiral collapsing from radius 22 toward the body
			double frac = rt / 55.0;
			// The radius goes from 23.2 blocks at rt 0 down to about 1.6 at rt 54.
			double radius = 22.0 * (1.0 - frac) + 1.2;
			double rot = rt * 0.3;
			for (int layer = 0; layer < 3; layer++) { // three altitude bands
				double y = s.ay + layer * 3.0;
				// Adding the layer index offsets each band's rotation by one radian.
				VfxGeometry.inwardSpiral(s.world, class_2398.field_11207, s.ax, y, s.az, radius, 0.0, 0.0, 2.0, 40, rot + layer);
			}
		});
		s.during(40, 130, rt -> {
			VfxGeometry.rain(s.world, class_2398.field_11207, s.ax, s.ay + 16.0, s.az, 13.0, 6.0, 14, s.rng, 0.2);
			VfxGeometry.rain(s.world, class_2398.field_22246, s.ax, s.ay + 14.0, s.az, 11.0, 5.0, 8, s.rng, 0.15);
		});
		s.during(55, 220, rt -> { // nested rings + ground octagram
			double rot = rt * 0.08;
			VfxGeometry.ring(s.world, class_2398.field_11207, s.ax, s.ay + 1.0, s.az, 13.0, 64, rot);
			VfxGeometry.ring(s.world, class_2398.field_11207, s.ax, s.ay + 4.5, s.az, 9.5, 48, -rot);
			VfxGeometry.ring(s.world, class_2398.field_28479, s.ax, s.ay + 7.5, s.az, 6.0, 36, rot);
			VfxGeometry.octagram(s.world, class_2398.field_29642, s.ax, s.ay + 0.2, s.az, 11.0, rot * 1.5, 14);
		});
		s.at(110, () -> {
			s.world.method_14199(class_2398.field_17909, s.ax, s.ay + 4.0, s.az, 10, 0, 0, 0, 0);
			sound(s, class_3417.field_15152, class_3419.field_15248, 4.0F, 0.5F);
			broadcastBolt(s, s.ax, s.ay, s.az);
		});
		s.during(110, 240, rt -> { // towering vertical columns
			VfxGeometry.verticalLine(s.world, class_2398.field_11207, s.ax, s.ay, s.az, s.ay - 12.0, 90.0, 32, 0.4, s.rng);
			VfxGeometry.verticalLine(s.world, class_2398.field_22246, s.ax, s.ay, s.az, s.ay - 5.0, 65.0, 18, 0.5, s.rng);
		});
		s.during(200, 260, rt ->
			VfxGeometry.ring(s.world, class_2398.field_28479, s.ax, s.ay + 2.0, s.az, 8.5, 32, rt * 0.06));
	}

	/**
	 * Dao ancestor: a quiet pinpoint, a loud detonation with an expanding shell, long vertical columns
	 * and rain, three waves of bolts with expanding shells, random nearby bolts, large spinning rings,
	 * then a dispersing tail.
	 */
	private static void daoAncestor(Sequence s) {
		s.max(440);
		// Nothing is drawn for the first 30 ticks; the player is only held in place.
		s.at(30, () -> { // the pinpoint
			s.world.method_14199(class_2398.field_17909, s.ax, s.ay + 1.5, s.az, 1, 0, 0, 0, 0);
			s.world.method_14199(class_2398.field_11207, s.ax, s.ay + 1.5, s.az, 6, 0.05, 0.05, 0.05, 0);
			sound(s, class_3417.field_15045, class_3419.field_15248, 0.4F, 0.35F);
		});
		s.at(35, () -> { // the detonation
			s.world.method_14199(class_2398.field_17909, s.ax, s.ay + 1.5, s.az, 12, 0, 0, 0, 0);
			sound(s, class_3417.field_15152, class_3419.field_15248, 4.0F, 0.4F);
			sound(s, class_3417.field_14773, class_3419.field_15248, 4.0F, 0.7F);
		});
		s.during(35, 58, rt -> { // expanding detonation shell
			double r = 0.3 + rt * 0.42;
			VfxGeometry.sphereShell(s.world, class_2398.field_11207, s.ax, s.ay + 1.5, s.az, r, 70, s.rng);
			if (rt % 2 == 0) {
				VfxGeometry.sphereShell(s.world, class_2398.field_11216, s.ax, s.ay + 1.5, s.az, r * 0.8, 30, s.rng);
			}
		});
		s.during(60, 320, rt -> {
			VfxGeometry.verticalLine(s.world, class_2398.field_11207, s.ax, s.ay, s.az, s.ay - 30.0, 220.0, 64, 0.3, s.rng);
			VfxGeometry.verticalLine(s.world, class_2398.field_22246, s.ax, s.ay, s.az, s.ay - 10.0, 110.0, 40, 0.5, s.rng);
		});
		s.during(60, 370, rt -> {
			VfxGeometry.rain(s.world, class_2398.field_11207, s.ax, s.ay + 32.0, s.az, 22.0, 10.0, 32, s.rng, 0.2);
			if (rt % 3 == 0) {
				VfxGeometry.rain(s.world, class_2398.field_29644, s.ax, s.ay + 26.0, s.az, 20.0, 8.0, 16, s.rng, 0.18);
			}
		});
		// three waves, each a bolt on the body followed by an expanding shell
		for (int waveStart : new int[] {80, 170, 260}) {
			int start = waveStart;
			s.at(start, () -> {
				broadcastBolt(s, s.ax, s.ay, s.az);
				sound(s, class_3417.field_14865, class_3419.field_15252, 3.0F, 0.5F);
			});
			s.during(start, start + 45, rt -> {
				// Each wave's shell grows from 0.5 to 33.5 blocks over its 45 ticks.
				double r = 0.5 + rt * 0.75;
				VfxGeometry.sphereShell(s.world, class_2398.field_22246, s.ax, s.ay + 1.5, s.az, r, 45, s.rng);
			});
		}
		// a random nearby bolt every 20 ticks
		s.during(60, 320, rt -> {
			// Bolts fire at ticks 60, 80, ... 300, thirteen in all, each 6 to 20 blocks from the
			// anchor. The ones at ticks 80 and 260 coincide with wave bolts.
			if (rt % 20 != 0) {
				return;
			}
			double a = s.rng.nextDouble() * Math.PI * 2.0;
			double r = 6.0 + s.rng.nextDouble() * 14.0;
			broadcastBolt(s, s.ax + Math.cos(a) * r, s.ay, s.az + Math.sin(a) * r);
		});
		s.during(60, 400, rt -> {
			double rot = rt * 0.07;
			VfxGeometry.ring(s.world, class_2398.field_28479, s.ax, s.ay + 2.0, s.az, 9.0, 48, rot);
			VfxGeometry.ring(s.world, class_2398.field_11207, s.ax, s.ay + 5.0, s.az, 6.5, 36, -rot);
			VfxGeometry.ring(s.world, class_2398.field_11207, s.ax, s.ay + 8.0, s.az, 4.0, 24, rot * 1.3);
		});
		s.during(320, 440, rt -> { // dispersal
			if (rt % 3 != 0) {
				return;
			}
			VfxGeometry.disk(s.world, class_2398.field_28479, s.ax, s.ay + 0.1, s.az, 6.0, 4, s.rng);
			VfxGeometry.rain(s.world, class_2398.field_11207, s.ax, s.ay + 12.0, s.az, 9.0, 5.0, 4, s.rng, 0.1);
		});
	}

	private static void sound(Sequence seq, class_3414 event, class_3419 cat, float vol, float pitch) {
		seq.world.method_8396(null, seq.blockPos, event, cat, vol, pitch);
	}

	/** Holder overload for sound events exposed as registry entries. */
	private static void sound(Sequence seq, class_6880<class_3414> event, class_3419 cat, float vol, float pitch) {
		// Each sound draws a fresh seed from the sequence's rng.
		seq.world.method_8465(null, seq.ax, seq.ay, seq.az, event, cat, vol, pitch, seq.rng.nextLong());
	}

	/** Sends a bolt event to players near the sequence; its scale grows with intensity. */
	private static void broadcastBolt(Sequence s, double x, double y, double z) {
		// Scale runs from 0.45 at intensity 0 to 1.35 at intensity 1.
		float scale = 0.45F + 0.9F * s.intensity;
		TribulationVfxEventPayload payload = TribulationVfxEventPayload.bolt(x, y, z, s.colorRgb, scale);
		// reach grows with intensity
		double rad = 80.0 + 220.0 * s.intensity;
		double radSq = rad * rad;
		for (class_3222 p : s.world.method_18456()) {
			// Range is measured from the sequence anchor, not from the bolt position. Offset
			// bolts, up to 20 blocks away in daoAncestor, therefore reach the same set of players
			// as centred ones.
			if (p.method_5649(s.ax, s.ay, s.az) <= radSq) {
				ServerPlayNetworking.send(p, payload);
			}
		}
	}

	/** Tells clients to start the breakthrough scene (players in range only) or stop it (every player
	 *  in the world), using the same radius as the bolts. */
	private static void broadcastScene(Sequence s, boolean show) {
		BreakthroughScenePayload payload = show
			? BreakthroughScenePayload.show(s.playerId, s.intensity, s.colorRgb, s.realm.getMajorTier(), s.crossing)
			: BreakthroughScenePayload.hide(s.playerId);
		double rad = 80.0 + 220.0 * s.intensity;
		double radSq = rad * rad;
		for (class_3222 p : s.world.method_18456()) {
			// On hide the range test is skipped, so players who moved out of the radius after the
			// show still receive the stop.
			if (!show || p.method_5649(s.ax, s.ay, s.az) <= radSq) {
				ServerPlayNetworking.send(p, payload);
			}
		}
	}

	/**
	 * Holds the player at the anchor: snaps back when they drift more than 0.04 blocks, zeroes motion and
	 * fall distance, and makes nearby mobs drop them as a target. Spectators are left alone.
	 */
	private static void enforce(class_3222 p, Sequence s) {
		// Spectators are neither moved nor frozen, and mobs targeting them keep their target.
		if (p.method_7325()) {
			return;
		}
		double dx = p.method_23317() - s.ax;
		double dy = p.method_23318() - s.anchorFeetY;
		double dz = p.method_23321() - s.az;
		// 0.0016 is 0.04 squared, so the player is snapped back only after drifting more than 0.04
		// blocks. Smaller jitter is left in place, but velocity is still zeroed every tick.
		if (dx * dx + dy * dy + dz * dz > 0.0016) {
			p.method_5859(s.ax, s.anchorFeetY, s.az);
		}
		p.method_18800(0, 0, 0);
		p.field_6037 = true; // push the zeroed velocity to the client
		p.field_6017 = 0; // no fall damage builds up
		// The box is 48 blocks wide and 16 high, centred on the anchor feet. Only mobs inside it
		// whose target is this player are cleared.
		class_238 box = new class_238(s.ax - 24, s.anchorFeetY - 8, s.az - 24, s.ax + 24, s.anchorFeetY + 8, s.az + 24);
		for (class_1308 m : p.method_51469().method_8390(class_1308.class, box, mob -> mob.method_5968() == p)) {
			m.method_5980(null);
		}
	}

	/** Bolt color: the dominant root element once roots are awakened, else a default gold. */
	private static int colorFor(class_3222 p) {
		CultivationData data = CultivationManager.get(p);
		if (data != null && data.isRootsAwakened()) {
			CultivationRoots.Element dom = CultivationRoots.dominant(data.getRootStrengths());
			if (dom != null) {
				Vector3f c = QiVisuals.colorOf(dom);
				// Components in 0..1 are packed as 0xRRGGBB; for example, (1.0, 0.5, 0.0) gives
				// 255, 128, 0, which is 0xFF8000.
				return (clamp255(c.x) << 16) | (clamp255(c.y) << 8) | clamp255(c.z);
			}
		}
		// This default is used when there is no data, the roots are not awakened, or no dominant
		// element is found.
		return 0xFFE680;
	}

	private static int clamp255(float v) {
		// Out-of-range values saturate: 1.2 gives 255 and -0.1 gives 0. A value of 0.5 rounds
		// 127.5 up to 128.
		return Math.max(0, Math.min(255, Math.round(v * 255f)));
	}
}
