package peltavex.immortality.cultivation;

import java.util.Random;

import net.minecraft.class_2394;
import net.minecraft.class_3218;

/**
 * Particle-geometry shapes. Pure math; every routine emits a shape from many
 * single-particle spawns on the server world. Shapes driven by an explicit
 * angle/phase parameter can be animated by the caller advancing the phase
 * each tick.
 */
public final class VfxGeometry {

    /**
     * Static helpers only; there is no instance state to hold.
     */
    private VfxGeometry() {}

    /** Flat ring at {@code cy}, {@code points} particles evenly spaced. */
    public static void ring(class_3218 world, class_2394 particle,
                            double cx, double cy, double cz,
                            double radius, int points, double rotOffset) {
        // Zero points would divide by zero in the step below, so both degenerate inputs draw
        // nothing.
        if (points <= 0 || radius <= 0) return;
        // Spacing is 2π/points with no particle repeated, e.g. 8 points sit 45° apart starting at
        // rotOffset.
        double step = (Math.PI * 2.0) / points;
        for (int i = 0; i < points; i++) {
            double a = step * i + rotOffset;
            double x = cx + Math.cos(a) * radius;
            double z = cz + Math.sin(a) * radius;
            world.method_14199(particle, x, cy, z, 1, 0, 0, 0, 0);
        }
    }

    /**
     * Spherical shell of particles around (cx, cy, cz). One particle per point;
     * uniform-on-sphere distribution, not concentrated at poles.
     */
    public static void sphereShell(class_3218 world, class_2394 particle,
                                   double cx, double cy, double cz,
                                   double radius, int count, Random rng) {
        if (radius <= 0) return;
        // A count of zero or less runs no iterations and draws nothing.
        for (int i = 0; i < count; i++) {
            double theta = rng.nextDouble() * Math.PI * 2.0;
            // Taking acos of a uniform value in [-1, 1] makes cos(phi), the height, uniform, which
            // spreads equal counts over equal areas. A plainly uniform phi would bunch particles
            // at the poles.
            double phi = Math.acos(2.0 * rng.nextDouble() - 1.0); // uniform on sphere
            double sinPhi = Math.sin(phi);
            double x = cx + radius * sinPhi * Math.cos(theta);
            double y = cy + radius * Math.cos(phi);
            double z = cz + radius * sinPhi * Math.sin(theta);
            world.method_14199(particle, x, y, z, 1, 0, 0, 0, 0);
        }
    }

    /**
     * Vertical helix from y=cy to y=cy+height at the given {@code radius},
     * completing {@code turns} rotations over {@code points} samples.
     */
    public static void helix(class_3218 world, class_2394 particle,
                             double cx, double cy, double cz,
                             double radius, double height,
                             double turns, int points, double rotOffset) {
        // A helix has no radius guard. A radius of zero collapses it into a vertical line.
        if (points <= 0) return;
        for (int i = 0; i < points; i++) {
            // Dividing by points - 1 puts the first sample at cy and the last exactly at cy +
            // height. For example, 5 points give frac 0, 0.25, 0.5, 0.75, 1. The max(1, ...) keeps
            // a single point from dividing by zero and places it at the base.
            double frac = (double) i / Math.max(1, points - 1);
            double a = frac * turns * Math.PI * 2.0 + rotOffset;
            double x = cx + Math.cos(a) * radius;
            double z = cz + Math.sin(a) * radius;
            double y = cy + frac * height;
            world.method_14199(particle, x, y, z, 1, 0, 0, 0, 0);
        }
    }

    /**
     * Two-strand double helix \u2014 same params as {@link #helix} but the second
     * strand is rotated \u03C0 from the first, producing the classic intertwined
     * look.
     */
    public static void doubleHelix(class_3218 world, class_2394 particle,
                                   double cx, double cy, double cz,
                                   double radius, double height,
                                   double turns, int points, double rotOffset) {
        // Each strand gets the full points count, so this spawns 2 × points particles.
        helix(world, particle, cx, cy, cz, radius, height, turns, points, rotOffset);
        // Offsetting by π puts every second-strand sample diametrically opposite its first-strand
        // partner.
        helix(world, particle, cx, cy, cz, radius, height, turns, points,
            rotOffset + Math.PI);
    }

    /**
     * Inward spiral: a ring that contracts from {@code startRadius} at y=cy to
     * {@code endRadius} at y=cy+height.
     */
    public static void inwardSpiral(class_3218 world, class_2394 particle,
                                    double cx, double cy, double cz,
                                    double startRadius, double endRadius,
                                    double height, double turns, int points,
                                    double rotOffset) {
        if (points <= 0) return;
        for (int i = 0; i < points; i++) {
            // Both ends are inclusive, as in helix.
            double frac = (double) i / Math.max(1, points - 1);
            double a = frac * turns * Math.PI * 2.0 + rotOffset;
            // Linear interpolation, e.g. start 3, end 1 and frac 0.5 give r = 2. An endRadius
            // larger than startRadius makes it spiral outward instead.
            double r = startRadius + (endRadius - startRadius) * frac;
            double x = cx + Math.cos(a) * r;
            double z = cz + Math.sin(a) * r;
            double y = cy + frac * height;
            world.method_14199(particle, x, y, z, 1, 0, 0, 0, 0);
        }
    }

    /**
     * Vertical pillar: {@code count} particles distributed along
     * y=cy..cy+height at the given horizontal {@code jitter}.
     */
    public static void pillar(class_3218 world, class_2394 particle,
                              double cx, double cy, double cz,
                              double height, double jitter, int count,
                              Random rng) {
        // Heights are random rather than evenly spaced, in [cy, cy + height). Each horizontal
        // offset lies in [-jitter, jitter).
        for (int i = 0; i < count; i++) {
            double y = cy + rng.nextDouble() * height;
            double rx = (rng.nextDouble() - 0.5) * 2.0 * jitter;
            double rz = (rng.nextDouble() - 0.5) * 2.0 * jitter;
            world.method_14199(particle, cx + rx, y, cz + rz, 1, 0, 0, 0, 0);
        }
    }

    /**
     * Octagram star pattern @ y=cy: eight rays from the centre, rotated by
     * {@code rotOffset}.
     */
    public static void octagram(class_3218 world, class_2394 particle,
                                double cx, double cy, double cz,
                                double radius, double rotOffset,
                                int particlesPerRay) {
        // Eight rays spaced 2π/8 = 45° apart.
        int rays = 8;
        for (int i = 0; i < rays; i++) {
            double a = (double) i / rays * Math.PI * 2.0 + rotOffset;
            double dx = Math.cos(a);
            double dz = Math.sin(a);
            // k starts at 1, so no particle sits on the centre and the last one lands exactly at
            // radius. A particlesPerRay of zero or less skips this loop, so the division below
            // never sees zero. The total is 8 × particlesPerRay.
            for (int k = 1; k <= particlesPerRay; k++) {
                double t = (double) k / particlesPerRay;
                double x = cx + dx * radius * t;
                double z = cz + dz * radius * t;
                world.method_14199(particle, x, cy, z, 1, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Vertical line: {@code points} particles from {@code yBase} to {@code yBase
     * + height} at {@code (cx, cz)}, with {@code jitter} horizontal scatter.
     */
    public static void verticalLine(class_3218 world, class_2394 particle,
                                    double cx, double cy, double cz,
                                    double yBase, double height,
                                    int points, double jitter, Random rng) {
        for (int i = 0; i < points; i++) {
            // Heights are evenly spaced from yBase to yBase + height, both ends included. The
            // height does not come from cy.
            double frac = (double) i / Math.max(1, points - 1);
            double y = yBase + frac * height;
            double rx = (rng.nextDouble() - 0.5) * 2.0 * jitter;
            double rz = (rng.nextDouble() - 0.5) * 2.0 * jitter;
            world.method_14199(particle, cx + rx, y, cz + rz, 1, 0, 0, 0, 0);
        }
    }

    /** Filled disk of particles at y=cy. */
    public static void disk(class_3218 world, class_2394 particle,
                            double cx, double cy, double cz,
                            double radius, int count, Random rng) {
        if (radius <= 0) return;
        // With sqrt, a draw of 0.25 gives r = radius / 2. That inner circle holds a quarter of the
        // area, so it receives a quarter of the particles.
        for (int i = 0; i < count; i++) {
            // sqrt for uniform area distribution
            double r = Math.sqrt(rng.nextDouble()) * radius;
            double a = rng.nextDouble() * Math.PI * 2.0;
            double x = cx + Math.cos(a) * r;
            double z = cz + Math.sin(a) * r;
            world.method_14199(particle, x, cy, z, 1, 0, 0, 0, 0);
        }
    }

    /** Falling rain inside a vertical cylinder of {@code radius}. */
    public static void rain(class_3218 world, class_2394 particle,
                            double cx, double cy, double cz,
                            double radius, double height, int count,
                            Random rng, double downwardSpeed) {
        for (int i = 0; i < count; i++) {
            // Same area-uniform radius as disk. Heights are uniform in [cy, cy + height).
            double r = Math.sqrt(rng.nextDouble()) * radius;
            double a = rng.nextDouble() * Math.PI * 2.0;
            double x = cx + Math.cos(a) * r;
            double z = cz + Math.sin(a) * r;
            double y = cy + rng.nextDouble() * height;
            world.method_14199(particle, x, y, z, 0, 0, -downwardSpeed, 0, 1.0);
        }
    }
}
