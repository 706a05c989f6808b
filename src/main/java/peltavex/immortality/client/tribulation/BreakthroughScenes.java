package peltavex.immortality.client.tribulation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_287;

import org.joml.Matrix4f;

/**
 * The breakthrough scene around one player: a dao formation under the feet, rings rising
 * around the body and a pillar of light, all sized by the major realm tier and brighter on a
 * realm crossing. Emits position-color triangles into the caller's buffer; every alpha is
 * scaled by {@code weight} so the scene fades with its entry.
 */
@Environment(EnvType.CLIENT)
public final class BreakthroughScenes {
    private static final int SLICES = 32;

    private BreakthroughScenes() {}

    /** {@code (cx, cyFeet, cz)} are the player's feet relative to the camera; {@code age} is
     *  seconds since the scene began and {@code now} a wall-clock phase in seconds. */
    public static void render(class_287 buf, Matrix4f mat, int tier, boolean crossing,
                              double cx, double cyFeet, double cz, float[] rgb, float weight,
                              double age, double now) {
        int t = Math.max(0, Math.min(14, tier));
        // Example: tier 0 gives scale 1, tier 14 gives 3.1. A crossing adds half again.
        double scale = (1.0 + 0.15 * t) * (crossing ? 1.5 : 1.0);
        // A crossing lifts the colour halfway toward white (0.15 otherwise) and draws at full alpha
        // instead of 0.7.
        float lift = crossing ? 0.5f : 0.15f;
        float r = rgb[0] + (1f - rgb[0]) * lift;
        float g = rgb[1] + (1f - rgb[1]) * lift;
        float b = rgb[2] + (1f - rgb[2]) * lift;
        float alpha = weight * (crossing ? 1.0f : 0.7f);
        // The scene swells open over its first second.
        double grow = Math.min(1.0, age);

        DaoArray.emit(buf, mat, cx, cyFeet + 0.05, cz, 1.6 * scale * grow, r, g, b, now, alpha);

        // Rising rings: 2 at tier 0 up to 5 at tier 12+, each climbing the body on a 2 s cycle
        // and fading as it rises.
        int rings = 2 + Math.min(3, t / 4);
        double height = 2.2 + 0.25 * t;
        for (int i = 0; i < rings; i++) {
            double u = ((now * 0.5) + (double) i / rings) % 1.0;
            double radius = (0.9 + 0.1 * t) * (1.0 - 0.4 * u) * grow;
            ring(buf, mat, cx, cyFeet + u * height, cz, radius, 0.08 * scale, now * (i % 2 == 0 ? 1.2 : -1.2),
                    r, g, b, 0.6f * alpha * (float) (1.0 - u));
        }

        // The pillar: a thin tube of light, taller with tier and twice as tall on a crossing.
        double pillarH = (6.0 + 2.0 * t) * (crossing ? 2.0 : 1.0) * grow;
        double pr = 0.25 + 0.04 * t;
        float pulse = 0.75f + 0.25f * (float) Math.sin(now * 4.0);
        for (int j = 0; j < SLICES / 2; j++) {
            double a0 = j * Math.PI * 4 / SLICES, a1 = (j + 1) * Math.PI * 4 / SLICES;
            double x0 = cx + Math.cos(a0) * pr, z0 = cz + Math.sin(a0) * pr;
            double x1 = cx + Math.cos(a1) * pr, z1 = cz + Math.sin(a1) * pr;
            float a = 0.5f * alpha * pulse;
            // Full alpha at the feet, none at the top.
            vertex(buf, mat, x0, cyFeet, z0, r, g, b, a);
            vertex(buf, mat, x1, cyFeet, z1, r, g, b, a);
            vertex(buf, mat, x1, cyFeet + pillarH, z1, r, g, b, 0f);
            vertex(buf, mat, x0, cyFeet, z0, r, g, b, a);
            vertex(buf, mat, x1, cyFeet + pillarH, z1, r, g, b, 0f);
            vertex(buf, mat, x0, cyFeet + pillarH, z0, r, g, b, 0f);
        }
    }

    /** Flat ring of {@link #SLICES} slices spanning {@code radius ± width}, rotated by {@code rot}. */
    private static void ring(class_287 buf, Matrix4f mat, double cx, double cy, double cz,
                             double radius, double width, double rot, float r, float g, float b, float a) {
        double in = Math.max(0.0, radius - width), out = radius + width;
        for (int j = 0; j < SLICES; j++) {
            double a0 = j * Math.PI * 2 / SLICES + rot, a1 = (j + 1) * Math.PI * 2 / SLICES + rot;
            double c0 = Math.cos(a0), s0 = Math.sin(a0), c1 = Math.cos(a1), s1 = Math.sin(a1);
            vertex(buf, mat, cx + c0 * in, cy, cz + s0 * in, r, g, b, a);
            vertex(buf, mat, cx + c1 * in, cy, cz + s1 * in, r, g, b, a);
            vertex(buf, mat, cx + c1 * out, cy, cz + s1 * out, r, g, b, a);
            vertex(buf, mat, cx + c0 * in, cy, cz + s0 * in, r, g, b, a);
            vertex(buf, mat, cx + c1 * out, cy, cz + s1 * out, r, g, b, a);
            vertex(buf, mat, cx + c0 * out, cy, cz + s0 * out, r, g, b, a);
        }
    }

    private static void vertex(class_287 buf, Matrix4f mat, double x, double y, double z, float r, float g, float b, float a) {
        buf.method_22918(mat, (float) x, (float) y, (float) z).method_22915(r, g, b, a);
    }
}
