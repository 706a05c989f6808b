package peltavex.immortality.technique;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5743;
import net.minecraft.server.MinecraftServer;

import org.joml.Vector3f;

/**
 * Shared particle-shape helpers for techniques. Each helper lays particles out
 * along an analytical curve and hands them to the server world's particle spawner.
 * Callers supply the particle type and, for dust particles, the color by building
 * a {@link #dust} instance.
 *
 * <p>All helpers run server-side so one cast renders for every nearby player.</p>
 */
final class Vfx {
    private Vfx() {}

    // -- Color palette ----------------------------------------------------
    /** Cyan-green. */
    static final Vector3f AZURE = v(0.25f, 0.95f, 0.65f);
    /** Fresh leaf green. */
    static final Vector3f LEAF = v(0.35f, 0.75f, 0.2f);
    /** Deep green. */
    static final Vector3f THORN = v(0.1f, 0.45f, 0.12f);
    /** Brown. */
    static final Vector3f BRIAR = v(0.45f, 0.3f, 0.12f);
    /** Pale willow green. */
    static final Vector3f WILLOW = v(0.7f, 1.0f, 0.55f);
    /** Warm yellow-white. */
    static final Vector3f LIFE_GOLD = v(1.0f, 0.9f, 0.45f);
    /** Burning orange. */
    static final Vector3f SUN_ORANGE = v(1.0f, 0.55f, 0.1f);
    /** High-heat yellow. */
    static final Vector3f SUN_YELLOW = v(1.0f, 0.85f, 0.25f);
    /** Bright red. */
    static final Vector3f BLOOD_RED = v(0.8f, 0.05f, 0.05f);
    /** Near-black crimson. */
    static final Vector3f ECLIPSE = v(0.25f, 0.02f, 0.05f);
    /** Hot ember glow. */
    static final Vector3f EMBER = v(1.0f, 0.4f, 0.15f);
    /** Desaturated ash. */
    static final Vector3f ASH_GREY = v(0.35f, 0.32f, 0.3f);
    /** Saturated ocean blue. */
    static final Vector3f DEEP_BLUE = v(0.1f, 0.3f, 0.9f);
    /** Pale sea-cyan. */
    static final Vector3f SEA_CYAN = v(0.2f, 0.75f, 0.95f);
    /** Pale ice blue. */
    static final Vector3f ICE_BLUE = v(0.6f, 0.9f, 1.0f);
    /** Nearly white frost. */
    static final Vector3f ICE_WHITE = v(0.92f, 0.98f, 1.0f);
    /** Fog/mist grey-white. */
    static final Vector3f MIST = v(0.8f, 0.9f, 0.95f);
    /** Shimmering teal. */
    static final Vector3f MIRAGE_TEAL = v(0.4f, 0.85f, 0.85f);
    /** Dusty grey. */
    static final Vector3f STONE_GREY = v(0.5f, 0.48f, 0.45f);
    /** Muddy brown. */
    static final Vector3f EARTH_BROWN = v(0.55f, 0.4f, 0.22f);
    /** Sun-bleached tan. */
    static final Vector3f SAND_TAN = v(0.9f, 0.8f, 0.5f);
    /** Dusky tan. */
    static final Vector3f DUNE_DUSK = v(0.7f, 0.55f, 0.3f);
    /** Pale gem violet. */
    static final Vector3f CRYSTAL = v(0.85f, 0.75f, 1.0f);
    /** Bright prismatic white. */
    static final Vector3f PRISM_WHITE = v(0.95f, 0.95f, 1.0f);
    /** Warm gold. */
    static final Vector3f GILT_GOLD = v(1.0f, 0.84f, 0.3f);
    /** Cool pale white. */
    static final Vector3f BLADE_WHITE = v(0.95f, 0.95f, 0.9f);
    /** Metallic quicksilver grey. */
    static final Vector3f QUICKSILVER = v(0.75f, 0.78f, 0.82f);
    /** Darker mercury grey. */
    static final Vector3f MERCURY_DIM = v(0.45f, 0.48f, 0.55f);
    /** Antique bronze. */
    static final Vector3f BELL_BRONZE = v(0.85f, 0.6f, 0.25f);
    /** Brighter ceremonial gold. */
    static final Vector3f BELL_GOLD = v(1.0f, 0.78f, 0.35f);
    /** Spirit-light violet. */
    static final Vector3f SOUL_VIOLET = v(0.65f, 0.4f, 0.95f);
    /** Deep beetle-shell gold. */
    static final Vector3f BEETLE_GOLD = v(0.95f, 0.78f, 0.2f);

    private static Vector3f v(float r, float g, float b) { return new Vector3f(r, g, b); }

    // -- Particle effect constructors -------------------------------------
    static class_2390 dust(Vector3f color, float scale) {
        return new class_2390(color, scale);
    }

    static class_5743 fade(Vector3f from, Vector3f to, float scale) {
        return new class_5743(from, to, scale);
    }

    // -- Static shapes ----------------------------------------------------

    /** Ring of particles around {@code c} in the XZ plane at horizontal {@code radius}. */
    static void ring(class_3218 world, class_2394 pe,
                     class_243 c, double radius, int points) {
        for (int i = 0; i < points; i++) {
            // Angles step by 1/points of a full turn and stop short of 2π, so the first point is
            // not drawn twice; for example 8 points sit 45° apart.
            double a = (i / (double) points) * Math.PI * 2;
            spawn(world, pe, c.field_1352 + Math.cos(a) * radius, c.field_1351, c.field_1350 + Math.sin(a) * radius);
        }
    }

    /** Vertical helix climbing {@code height} from {@code base}. */
    static void helix(class_3218 world, class_2394 pe,
                      class_243 base, double radius, double height, double turns, int points) {
        for (int i = 0; i < points; i++) {
            // f runs from 0 to 1 inclusive, so the last point lands exactly at base + height; this
            // needs points of at least 2.
            double f = i / (double) (points - 1);
            double a = f * turns * Math.PI * 2;
            spawn(world, pe, base.field_1352 + Math.cos(a) * radius, base.field_1351 + f * height, base.field_1350 + Math.sin(a) * radius);
        }
    }

    /** Two intertwining strands on opposite sides of the axis. */
    static void doubleHelix(class_3218 world,
                            class_2394 stranA,
                            class_2394 stranB,
                            class_243 base, double radius, double height, double turns, int points) {
        for (int i = 0; i < points; i++) {
            double f = i / (double) (points - 1);
            double ang = f * turns * Math.PI * 2;
            spawn(world, stranA, base.field_1352 + Math.cos(ang) * radius, base.field_1351 + f * height, base.field_1350 + Math.sin(ang) * radius);
            // Negating both horizontal terms puts strand B 180° from strand A at the same height.
            spawn(world, stranB, base.field_1352 - Math.cos(ang) * radius, base.field_1351 + f * height, base.field_1350 - Math.sin(ang) * radius);
        }
    }

    /** Hemispherical shell dome — fibonacci-distributed. */
    static void dome(class_3218 world, class_2394 pe,
                     class_243 c, double radius, int points) {
        for (int i = 0; i < points; i++) {
            // y from 0 (ground) to 1 (top).
            double y = i / (double) (points - 1);
            // r = sqrt(1 - y²) keeps each point on the unit hemisphere; at y = 0.6, r = 0.8.
            double r = Math.sqrt(1 - y * y);
            double a = i * 2.399963; // golden angle in radians
            spawn(world, pe, c.field_1352 + Math.cos(a) * r * radius, c.field_1351 + y * radius, c.field_1350 + Math.sin(a) * r * radius);
        }
    }

    /** Full sphere shell. Different Fibonacci distribution than the dome. */
    static void sphere(class_3218 world, class_2394 pe,
                       class_243 c, double radius, int points) {
        for (int i = 0; i < points; i++) {
            // y runs from 1 (top) to -1 (bottom), covering the whole sphere rather than the dome's
            // upper half.
            double y = 1 - 2.0 * i / (points - 1);
            double r = Math.sqrt(1 - y * y);
            double a = i * 2.399963;
            spawn(world, pe, c.field_1352 + Math.cos(a) * r * radius, c.field_1351 + y * radius, c.field_1350 + Math.sin(a) * r * radius);
        }
    }

    /**
     * Cone of particles radiating from {@code apex} along {@code dir} for {@code length}.
     */
    static void cone(class_3218 world, class_2394 pe,
                     class_243 apex, class_243 dir, double length, double angleDeg, int rays, double step) {
        class_243 d = dir.method_1029();
        class_243 side = perp(d);
        class_243 up = d.method_1036(side).method_1029();
        // Each unit-length off-axis offset is scaled by tan(angle), so each ray leans angleDeg
        // from the axis; 30° gives an offset of about 0.577.
        double spread = Math.tan(Math.toRadians(angleDeg));
        for (int i = 0; i < rays; i++) {
            // Rays spaced evenly around the cone's rim.
            double a = (i / (double) rays) * Math.PI * 2;
            class_243 off = side.method_1021(Math.cos(a) * spread).method_1019(up.method_1021(Math.sin(a) * spread));
            class_243 ray = d.method_1019(off).method_1029();
            // step must be positive for this loop to end.
            for (double t = step; t <= length; t += step) {
                // The distance factor grows from 0.4 near the apex to 1.0 at t = length, so
                // samples bunch toward the apex and the last one sits at length. For example,
                // length 10 and t 5 give 5 × 0.7 = 3.5.
                class_243 p = apex.method_1019(ray.method_1021(t * (0.4 + 0.6 * t / length)));
                spawn(world, pe, p.field_1352, p.field_1351, p.field_1350);
            }
        }
    }

    /** Beam — dense core particle along the ray, with an optional jittered aura particle at each step. */
    static void beam(class_3218 world,
                     class_2394 core,
                     class_2394 aura,
                     class_243 from, class_243 dir, double range, double step) {
        class_243 d = dir.method_1029();
        // Sampling starts 0.5 out from `from` and stops before range; step must be positive.
        for (double t = 0.5; t < range; t += step) {
            class_243 p = from.method_1019(d.method_1021(t));
            spawn(world, core, p.field_1352, p.field_1351, p.field_1350);
            if (aura != null) {
                // The aura gets wider jitter (0.12) and a small speed, compared with the core's
                // tight, motionless spawn.
                world.method_14199(aura, p.field_1352, p.field_1351, p.field_1350, 1, 0.12, 0.12, 0.12, 0.01);
            }
        }
    }

    /**
     * Slash arc of {@code radius} spanning {@code arcDeg} in front of {@code origin},
     * its plane rolled by {@code tiltDeg} around {@code dir}.
     */
    static void slashArc(class_3218 world, class_2394 pe,
                         class_243 origin, class_243 dir, double radius, double arcDeg, double tiltDeg, int points) {
        class_243 d = dir.method_1029();
        class_243 side = perp(d);
        // Tilt rotates `side` around `d`. The tilted horizontal vector is then
        // (side*cos + up*sin) and the rise axis is (up*cos - side*sin).
        class_243 up = d.method_1036(side).method_1029();
        double tilt = Math.toRadians(tiltDeg);
        class_243 sweep = side.method_1021(Math.cos(tilt)).method_1019(up.method_1021(Math.sin(tilt)));
        class_243 rise = up.method_1021(Math.cos(tilt)).method_1020(side.method_1021(Math.sin(tilt)));
        double half = Math.toRadians(arcDeg) / 2.0;
        for (int i = 0; i < points; i++) {
            // a sweeps from -half to +half centred on d, so a 90° arc spans 45° on either side;
            // this needs points of at least 2. The out-of-plane bend peaks at ±45° from centre at
            // 0.08 × radius (0.24 for radius 3), with opposite signs on each side.
            double a = -half + (i / (double) (points - 1)) * (half * 2);
            // A small sin(2a) term along the rise axis bends the arc out of its plane.
            class_243 p = origin.method_1019(d.method_1021(Math.cos(a) * radius))
                            .method_1019(sweep.method_1021(Math.sin(a) * radius))
                            .method_1019(rise.method_1021(Math.sin(2 * a) * 0.08 * radius));
            spawn(world, pe, p.field_1352, p.field_1351, p.field_1350);
        }
    }

    /** Burst — {@code count} particles dispatched in one spawn call, spread by the given offsets. */
    static void burst(class_3218 world, class_2394 pe,
                      class_243 c, int count, double spreadXZ, double spreadY, double speed) {
        // The single spreadXZ value is used for both the X and the Z offset.
        world.method_14199(pe, c.field_1352, c.field_1351, c.field_1350, count, spreadXZ, spreadY, spreadXZ, speed);
    }

    /** Vertical pillar — composed in an evenly-spaced cluster from base upward. */
    static void pillar(class_3218 world, class_2394 pe,
                       class_243 base, double height, int points) {
        for (int i = 0; i < points; i++) {
            double f = i / (double) (points - 1);
            // Each point is jittered 0.15 sideways and 0.05 vertically around the column axis.
            world.method_14199(pe, base.field_1352, base.field_1351 + f * height, base.field_1350, 1, 0.15, 0.05, 0.15, 0.0);
        }
    }

    // -- Internals --------------------------------------------------------

    private static class_243 perp(class_243 d) {
        // (-z, 0, x) is horizontal and perpendicular to d. When d has almost no horizontal part
        // that vector nearly vanishes, so the X axis is used instead; the X axis is also
        // perpendicular to a vertical d.
        class_243 side = new class_243(-d.field_1350, 0, d.field_1352);
        if (side.method_1027() < 1e-6) side = new class_243(1, 0, 0);
        return side.method_1029();
    }

    private static void spawn(class_3218 world, class_2394 pe,
                       double x, double y, double z) {
        // Each point is one particle with 0.02 jitter and zero speed, so shape points stay close
        // to where they were computed.
        world.method_14199(pe, x, y, z, 1, 0.02, 0.02, 0.02, 0.0);
    }

    // -- Animation engine -------------------------------------------------
    // The shapes above sample a shape once. These redraw a shape over several
    // ticks; {@code frame} receives the ticks elapsed since the animation began
    // and draws the current frame.

    private record Anim(class_3218 world, long startTick, int duration, IntConsumer frame) {}

    /**
     * This list is shared by all worlds. Each Anim carries its own world and start tick, and
     * entries leave when tick finds their duration has passed or their world's server is not
     * the one ticking.
     */
    private static final List<Anim> ANIMS = new ArrayList<>();

    /**
     * Schedule an animation: {@code frame(t)} for t = 0 .. durationTicks-1.
     * Frame 0 is drawn immediately; later frames are drawn from {@link #tick}.
     */
    static void animate(class_3218 world, int durationTicks, IntConsumer frame) {
        // A durationTicks of 1 or less draws frame 0 alone and never registers.
        frame.accept(0);
        if (durationTicks > 1) {
            ANIMS.add(new Anim(world, world.method_8510(), durationTicks, frame));
        }
    }

    /** Tick all active animations. */
    static void tick(MinecraftServer server) {
        if (ANIMS.isEmpty()) return;
        Iterator<Anim> it = ANIMS.iterator();
        while (it.hasNext()) {
            Anim a = it.next();
            if (a.world().method_8503() != server) { it.remove(); continue; }
            // The frame index comes from elapsed world time, not from how often tick runs, so a
            // missed call skips that frame rather than delaying the rest.
            int t = (int) (a.world().method_8510() - a.startTick());
            if (t <= 0) continue; // frame 0 already drawn at animate() time
            // The last frame drawn is duration-1. On the tick that reaches duration, the entry is
            // dropped without drawing.
            if (t >= a.duration()) { it.remove(); continue; }
            a.frame().accept(t);
        }
    }

    // -- Animated shapes --------------------------------------------------

    /** Circle whose radius grows {@code r0 → r1} over the animation. */
    static void expandingRing(class_3218 w, class_2394 pe,
                              class_243 c, double r0, double r1, int ticks, int points) {
        animate(w, ticks, t -> {
            // f reaches 1 on the final frame t = ticks-1, so the ring ends exactly at r1; this
            // needs ticks of at least 2.
            double f = t / (double) (ticks - 1);
            ring(w, pe, c, r0 + (r1 - r0) * f, points);
        });
    }

    /** Circle that collapses {@code r1 → r0} — magic being drawn in. */
    static void collapsingRing(class_3218 w, class_2394 pe,
                               class_243 c, double r0, double r1, int ticks, int points) {
        // Swapping the radii runs the same animation from r1 down to r0.
        expandingRing(w, pe, c, r1, r0, ticks, points);
    }

    /**
     * Converging spiral: arms spin and contract toward the center while climbing
     * {@code height}. Reads as magic being sucked in / gathered inward.
     */
    static void vortex(class_3218 w, class_2394 pe,
                       class_243 c, double radius, double height, int ticks, int armsPerFrame) {
        animate(w, ticks, t -> {
            for (int i = 0; i < armsPerFrame; i++) {
                // Arms advance two steps per tick, are staggered 7 apart, and wrap at ticks. For
                // example, with ticks 20, t 5 and arm 1: (10 + 7) % 20 = 17, so f = 0.85 and that
                // arm sits at 15% of radius and 85% of height.
                double f = ((t * 2.0 + i * 7) % ticks) / ticks;          // 0→1 cycle, timing individual arms
                double r = radius * (1 - f);                             // contract
                // Each cycle turns three full revolutions, and the arms are offset evenly around
                // the circle.
                double a = f * Math.PI * 6 + i * (Math.PI * 2 / armsPerFrame); // spin
                spawn(w, pe, c.field_1352 + Math.cos(a) * r, c.field_1351 + f * height, c.field_1350 + Math.sin(a) * r);
            }
        });
    }

    /**
     * Double-strand helix that climbs AND spins while riding a moving center.
     * {@code center} is re-sampled every frame so the helix tracks it.
     */
    static void risingHelix(class_3218 w, class_2394 pe,
                            Supplier<class_243> center,
                            double radius, double height, int ticks) {
        animate(w, ticks, t -> {
            class_243 c = center.get();
            // Over the animation the helix makes three full turns (6π) while climbing from 0 to
            // height, and the two points stay opposite each other.
            double f = t / (double) (ticks - 1);
            double a = f * Math.PI * 6;                                  // spin
            spawn(w, pe, c.field_1352 + Math.cos(a) * radius, c.field_1351 + f * height, c.field_1350 + Math.sin(a) * radius);
            spawn(w, pe, c.field_1352 - Math.cos(a) * radius, c.field_1351 + f * height, c.field_1350 - Math.sin(a) * radius);
        });
    }

    /** Motes orbiting {@code center} at {@code radius} and height {@code y}, rotating. */
    static void orbit(class_3218 w, class_2394 pe,
                      Supplier<class_243> center, double radius, double y,
                      int motes, int ticks) {
        animate(w, ticks, t -> {
            class_243 c = center.get();
            for (int i = 0; i < motes; i++) {
                // The motes turn 0.25 rad per tick, about 25 ticks per revolution, and stay evenly
                // spaced.
                double a = t * 0.25 + i * (Math.PI * 2 / motes);
                spawn(w, pe, c.field_1352 + Math.cos(a) * radius, c.field_1351 + y, c.field_1350 + Math.sin(a) * radius);
            }
        });
    }

    /**
     * A sine-waving body that GROWS out from {@code eye} along {@code dir}
     * toward {@code range}, like a snake emerging from a mouth. The head always
     * leads; an optional trail particle is drawn along the rear of the body.
     */
    static void serpent(class_3218 w, class_2394 body,
                        class_2394 trail,
                        class_243 eye, class_243 dir, double range, int ticks) {
        // Direction and side axis are fixed when the animation is scheduled; only t moves the
        // body.
        class_243 d = dir.method_1029();
        class_243 side = perp(d);
        animate(w, ticks, t -> {
            // Head advances toward range; body = the samples behind it (s <= headDist),
            // so the writhe is only ever drawn where the body has already grown.
            double headDist = ((t + 1) / (double) ticks) * range;
            // headDist reaches range on the last frame; with ticks 20 and range 10 it is 0.5 at t
            // = 0 and 10 at t = 19. The body covers at most the 3 units behind the head and never
            // comes closer than 0.5 to eye.
            for (double s = Math.max(0.5, headDist - 3.0); s <= headDist; s += 0.4) {
                // The phase advances with t, so the wave travels along the body; the sideways
                // swing is ±1 and the vertical lift ±0.5.
                double wave = Math.sin(s * 1.3 + t * 0.6) * 1.0;
                double lift = Math.cos(s * 1.1 + t * 0.5) * 0.5;
                class_243 p = eye.method_1019(d.method_1021(s)).method_1019(side.method_1021(wave)).method_1031(0, lift, 0);
                spawn(w, body, p.field_1352, p.field_1351, p.field_1350);
                // The trail is drawn only on the rear part of the body, more than 1.5 behind the
                // head.
                if (trail != null && s < headDist - 1.5) {
                    w.method_14199(trail, p.field_1352, p.field_1351, p.field_1350, 1, 0.1, 0.1, 0.1, 0.01);
                }
            }
        });
    }

    /**
     * Particles spawned at {@code height} above random points inside
     * {@code radius} around {@code center}, {@code perTick} per frame.
     */
    static void curtain(class_3218 w, class_2394 pe,
                        class_243 center, double radius, double height, int perTick, int ticks) {
        animate(w, ticks, t -> {
            for (int i = 0; i < perTick; i++) {
                double a = w.field_9229.method_43058() * Math.PI * 2;
                // Taking the square root of the uniform draw spreads points evenly over the disc's
                // area instead of crowding the centre.
                double r = Math.sqrt(w.field_9229.method_43058()) * radius;
                w.method_14199(pe, center.field_1352 + Math.cos(a) * r, center.field_1351 + height,
                        center.field_1350 + Math.sin(a) * r, 1, 0.05, 0.0, 0.05, 0.0);
            }
        });
    }

    /**
     * Dome shell around a moving center, drawn {@code pointsPerTick} points per frame.
     * {@code center} is re-sampled every frame.
     */
    static void holdDome(class_3218 w, class_2394 pe,
                         Supplier<class_243> center, double radius,
                         int pointsPerTick, int ticks) {
        animate(w, ticks, t -> {
            class_243 c = center.get();
            for (int i = 0; i < pointsPerTick; i++) {
                // Fibonacci dome samples; a new slice each frame.
                int n = t * pointsPerTick + i;
                // n keeps counting across frames, so each frame continues the golden-angle
                // sequence where the last one stopped. For example, with 4 per tick, t 5 and i 2:
                // n = 22, 22 % 17 = 5, so y = 0.3125.
                double y = (n % 17) / 16.0;                      // 0..1 in 17 steps
                double r = Math.sqrt(1 - y * y);
                double a = n * 2.399963;
                spawn(w, pe, c.field_1352 + Math.cos(a) * r * radius, c.field_1351 + y * radius, c.field_1350 + Math.sin(a) * r * radius);
            }
        });
    }
}
