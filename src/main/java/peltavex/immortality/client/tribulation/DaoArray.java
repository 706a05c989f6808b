package peltavex.immortality.client.tribulation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_287;

import org.joml.Matrix4f;

/**
 * Procedural dao formation. {@link #emit} builds flat-lying rings and star squares;
 * the formation rotates and pulses continuously. Every emitted vertex alpha-scales
 * by {@code alpha} so callers can cross-fade it with other layers.
 */
@Environment(EnvType.CLIENT)
public final class DaoArray {
    private DaoArray() {}

    /** Emit a centred dao formation at world offset {@code (cx, cy, cz)} (feet-local).
     *  {@code radius} sets outer extent in blocks; {@code (r, g, b)} drives the color;
     *  {@code alpha} (0-1) scales the vertex alpha so callers can cross-fade between
     *  layers. {@code now} (seconds) drives the rotation + pulse. */
    public static void emit(class_287 buf, Matrix4f mat, double cx, double cy, double cz,
                     double radius, float r, float g, float b, double now, float alpha) {
        // Continuous pulse — smooth sin in [0.4, 1.0].
        float pulse = 0.7f + 0.3f * (float) Math.sin(now * 2.5);
        // Brighter tint: lerp halfway toward white.
        float br = Math.min(1f, r * 0.5f + 0.5f);
        // Example: a channel of 0 becomes 0.5 and 1 becomes 1.0. The min only matters for inputs
        // above 1.
        float bg = Math.min(1f, g * 0.5f + 0.5f);
        float bb = Math.min(1f, b * 0.5f + 0.5f);

        // Two counter-rotating rings: outer at full radius, inner at 62%.
        flatRing(buf, mat, cx, cy, cz, radius, radius * 0.06 + 0.12, now * 0.6,
                br, bg, bb, 0.5f * pulse * alpha);
        flatRing(buf, mat, cx, cy, cz, radius * 0.62, radius * 0.05 + 0.1, -now * 0.9,
                br, bg, bb, 0.45f * pulse * alpha);

        // Pair of interlocking star squares offset by 45°.
        starSquares(buf, mat, cx, cy, cz, radius * 0.9, now * 0.3,
                br, bg, bb, 0.4f * pulse * alpha);
        starSquares(buf, mat, cx, cy, cz, radius * 0.9, now * 0.3 + Math.PI / 4,
                br, bg, bb, 0.4f * pulse * alpha);
    }

    /** Flat horizontal ring of 48 slices spanning {@code radius ± width}, rotated by
     *  {@code rot} radians. */
    private static void flatRing(class_287 buf, Matrix4f mat,
                                 double cx, double cy, double cz,
                                 double radius, double width, double rot,
                                 float r, float g, float b, float alpha) {
        // 48 slices make 7.5° each. The last slice ends at 2π + rot, which closes the ring onto
        // the first.
        int slices = 48;
        double inner = radius - width;
        double outer = radius + width;
        for (int j = 0; j < slices; j++) {
            double a0 = ((double) j / slices) * Math.PI * 2 + rot;
            double a1 = ((double) (j + 1) / slices) * Math.PI * 2 + rot;
            double c0 = Math.cos(a0), s0 = Math.sin(a0);
            double c1 = Math.cos(a1), s1 = Math.sin(a1);
            quad(buf, mat,
                    cx + c0 * inner, cy, cz + s0 * inner,
                    cx + c1 * inner, cy, cz + s1 * inner,
                    cx + c1 * outer, cy, cz + s1 * outer,
                    cx + c0 * outer, cy, cz + s0 * outer,
                    r, g, b, alpha);
        }
    }

    /** Builds a 45°-tilted square with its 4 corners on a circle of radius {@code r},
     *  joined via 4 thin flat quad edges. */
    private static void starSquares(class_287 buf, Matrix4f mat,
                                     double cx, double cy, double cz,
                                     double r, double rot,
                                     float cR, float cG, float cB, float cA) {
        // 4 corners at angles 0°, 90°, 180°, 270° rotated half-step → 45° tilt + global rot.
        double[][] corners = new double[4][];
        for (int i = 0; i < 4; i++) {
            // With rot = 0 the corners fall at 45°, 135°, 225° and 315°.
            double a = rot + i * (Math.PI / 2) + Math.PI / 4;
            corners[i] = new double[]{ cx + Math.cos(a) * r, cy, cz + Math.sin(a) * r };
        }
        // Edge half-width has a floor of 0.08. Example: r = 4.5 gives 0.135.
        double w = Math.max(0.08, r * 0.03);
        for (int i = 0; i < 4; i++) {
            double[] a = corners[i];
            double[] bb = corners[(i + 1) % 4];
            double dx = bb[0] - a[0], dz = bb[2] - a[2];
            double len = Math.sqrt(dx * dx + dz * dz);
            // Skips a zero-length edge, which happens when r is about 0, so the division below
            // never sees a zero length.
            if (len < 1e-4) continue;
            // Unit perpendicular scaled by w, so each edge band is 2w wide.
            double px = -dz / len * w, pz = dx / len * w;
            quad(buf, mat,
                    a[0] + px, cy, a[2] + pz,
                    a[0] - px, cy, a[2] - pz,
                    bb[0] - px, cy, bb[2] - pz,
                    bb[0] + px, cy, bb[2] + pz,
                    cR, cG, cB, cA);
        }
    }

    /** Quad primitive (emit via vertex TRIANGLES split). */
    private static void quad(class_287 buf, Matrix4f mat,
                             double ax, double ay, double az,
                             double bx, double by, double bz,
                             double cx, double cy, double cz,
                             double dx, double dy, double dz,
                             float r, float g, float b, float a) {
        // Emitted as triangles a-b-c and a-c-d, six vertices per quad. The buffer must be opened
        // in the triangle mode BreakthroughVfxRenderer uses.
        buf.method_22918(mat, (float) ax, (float) ay, (float) az).method_22915(r, g, b, a);
        buf.method_22918(mat, (float) bx, (float) by, (float) bz).method_22915(r, g, b, a);
        buf.method_22918(mat, (float) cx, (float) cy, (float) cz).method_22915(r, g, b, a);
        buf.method_22918(mat, (float) ax, (float) ay, (float) az).method_22915(r, g, b, a);
        buf.method_22918(mat, (float) cx, (float) cy, (float) cz).method_22915(r, g, b, a);
        buf.method_22918(mat, (float) dx, (float) dy, (float) dz).method_22915(r, g, b, a);
    }
}
