/*
 * Registers a world-render callback that runs after translucent geometry and a client-tick
 * callback that advances TribulationVfxClientState. On each frame, onRender reads the current
 * scene, bolts and finales from that state and shifts every world position by the camera position.
 * It feeds the shapes through path, tube and ring, which split them into quads, and quad writes
 * each quad as two triangles into one shared buffer. That buffer is drawn once with additive
 * blending, no depth writes and no face culling, and the usual state is put back afterwards.
 */
package peltavex.immortality.client.tribulation;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_757;
import net.minecraft.class_9801;

import org.joml.Matrix4f;

/**
 * Tribulation VFX: the storm scene (a churning cloud disc above the arena and a faint wall
 * around it), the lightning bolts and the finale pillars with their shockwaves, all from
 * {@link TribulationVfxClientState}, batched into one position-color triangle buffer drawn
 * additively after translucent world geometry. The client tick ages bolts, finales, flash and
 * shake.
 */
@Environment(EnvType.CLIENT)
public final class TribulationVfxRenderer {
    /**
     * Slices per full circle for the cloud bands, shockwave rings and arena wall: 40 slices of
     * 2π/40 radians, 9 degrees each.
     */
    private static final int SEG = 40;

    private TribulationVfxRenderer() {}

    /**
     * Call once during client setup; each call adds another pair of listeners, so a second call
     * would draw every effect twice and tick the state twice per client tick.
     */
    public static void register() {
        WorldRenderEvents.AFTER_TRANSLUCENT.register(TribulationVfxRenderer::onRender);
        ClientTickEvents.END_CLIENT_TICK.register(c -> TribulationVfxClientState.tick());
    }

    private static void onRender(WorldRenderContext ctx) {
        TribulationVfxClientState.Scene scene = TribulationVfxClientState.scene();
        List<TribulationVfxClientState.Bolt> bolts = TribulationVfxClientState.bolts();
        List<TribulationVfxClientState.Finale> finales = TribulationVfxClientState.finales();
        // With nothing to draw it returns before a buffer is begun, so no GL state is touched on
        // quiet frames.
        if (scene == null && bolts.isEmpty() && finales.isEmpty()) return;
        class_243 cam = ctx.camera().method_19326();
        // Vertices go through the current pose matrix in camera-relative coordinates, which is why
        // every position below has the camera position subtracted.
        Matrix4f mat = ctx.matrixStack().method_23760().method_23761();
        // Seconds, wrapped to one hour: 3,725,500 ms becomes 125,500 ms, so now = 125.5; the band
        // angles jump once at each wrap.
        double now = (System.currentTimeMillis() % 3_600_000L) / 1000.0;
        double ox = cam.field_1352, oy = cam.field_1351, oz = cam.field_1350;

        // Each vertex carries a position and a colour, matching the calls in quad, whose six
        // vertices per quad rely on this triangle mode.
        class_287 buf = class_289.method_1348()
                .method_60827(class_293.class_5596.field_27379, class_290.field_1576);
        if (scene != null) {
            float[] c = rgb(scene.colorRgb());
            double cx = scene.x() - ox, cz = scene.z() - oz;
            double cloudY = scene.y() + scene.cloudBaseHeight() - oy;
            // Base alpha for the storm: 0.25 at intensity 0, 0.55 at intensity 1.
            float a = 0.25f + 0.3f * scene.intensity();
            // Three slowly counter-rotating cloud bands, darker toward the rim.
            for (int i = 0; i < 3; i++) {
                // Band i spans i/3 to (i+1)/3 of cloudRadius; with cloudRadius 30 that is 0–10,
                // 10–20 and 20–30, so band 0 is a full disc.
                double r0 = scene.cloudRadius() * i / 3.0, r1 = scene.cloudRadius() * (i + 1) / 3.0;
                // Each band sits 0.6 higher than the one before and turns at 0.2 rad/s, with the
                // direction flipping per band. Alphas are a, 0.75a and 0.5a, so 0.55, 0.4125 and
                // 0.275 at full intensity. The colour is scaled by 0.6, 0.6 and 0.7.
                ring(buf, mat, cx, cloudY + i * 0.6, cz, r0, r1, (i % 2 == 0 ? 1 : -1) * now * 0.2,
                        c[0] * 0.6f, c[1] * 0.6f, c[2] * 0.7f, a * (1f - i * 0.25f));
            }
            // The arena wall fades from the ground up.
            double gy = scene.y() - oy;
            for (int j = 0; j < SEG; j++) {
                double a0 = j * Math.PI * 2 / SEG, a1 = (j + 1) * Math.PI * 2 / SEG;
                double x0 = cx + Math.cos(a0) * scene.radius(), z0 = cz + Math.sin(a0) * scene.radius();
                double x1 = cx + Math.cos(a1) * scene.radius(), z1 = cz + Math.sin(a1) * scene.radius();
                // One quad per slice on a circle of scene.radius; bottom corners take alpha 0.22a
                // (0.121 at full intensity) and top corners 0.
                quad(buf, mat, x0, gy, z0, x1, gy, z1, x1, gy + scene.wallHeight(), z1, x0, gy + scene.wallHeight(), z0,
                        c[0], c[1], c[2], 0.22f * a, 0f);
            }
        }
        for (TribulationVfxClientState.Bolt b : bolts) {
            // Alpha per bolt; branches are drawn at 60% of the width and 70% of this alpha.
            float a = b.fade();
            path(buf, mat, b.main, b.width, ox, oy, oz, b.r, b.g, b.b, a);
            for (double[][] branch : b.branches) {
                path(buf, mat, branch, b.width * 0.6, ox, oy, oz, b.r, b.g, b.b, a * 0.7f);
            }
        }
        for (TribulationVfxClientState.Finale f : finales) {
            double cx = f.x - ox, cz = f.z - oz, y0 = f.y - oy, y1 = f.topY - oy;
            // The radius runs from 40% of pillarRadius at fade 0 to 100% at fade 1; pillarRadius 3
            // at fade 0.5 gives 2.1.
            double pr = f.pillarRadius * (0.4 + 0.6 * f.fade());
            // Pillar: white core inside a coloured sheath.
            tube(buf, mat, cx, y0, y1, cz, pr, f.r, f.g, f.b, 0.5f * f.fade());
            // The core is 35% of the sheath radius; with additive blending, drawing it after the
            // sheath gives the same result as drawing it before.
            tube(buf, mat, cx, y0, y1, cz, pr * 0.35, 1f, 1f, 1f, 0.9f * f.fade());
            // The edge grows linearly with age01 up to shockMaxRadius, and the band is 0.8 wide
            // with its inner edge clamped at 0, so it starts as a disc. With shockMaxRadius 20 and
            // age01 0.5 the ring spans 9.2 to 10 at alpha 0.4, raised 0.1 above the pillar base.
            double shock = f.shockMaxRadius * f.age01();
            ring(buf, mat, cx, y0 + 0.1, cz, Math.max(0.0, shock - 0.8), shock, 0.0,
                    f.r, f.g, f.b, 0.8f * (1f - f.age01()));
        }
        // When the build yields no buffer, the draw and every state change are skipped.
        class_9801 built = buf.method_60794();
        if (built != null) {
            RenderSystem.setShader(class_757::method_34540);
            RenderSystem.enableBlend();
            // Additive, no depth writes, no culling: the same state as the breakthrough pass.
            RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            class_286.method_43433(built);
            // Restores culling, depth writes and blending in turn, so later world rendering does
            // not inherit the additive, depth-write-free state.
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }
    }

    /** A zigzag bolt: each segment as two crossed ribbons, so it reads from any side. */
    private static void path(class_287 buf, Matrix4f mat, double[][] pts, double w, double ox, double oy, double oz,
                             float r, float g, float b, float a) {
        // One pair of ribbons per consecutive pair of points; a path with fewer than two points
        // draws nothing.
        for (int i = 0; i + 1 < pts.length; i++) {
            double ax = pts[i][0] - ox, ay = pts[i][1] - oy, az = pts[i][2] - oz;
            double bx = pts[i + 1][0] - ox, by = pts[i + 1][1] - oy, bz = pts[i + 1][2] - oz;
            // This ribbon is spread 2w wide along X and the next along Z, so together they form a
            // cross in section. Both ends share alpha a, so the bolt does not fade along its
            // length.
            quad(buf, mat, ax - w, ay, az, bx - w, by, bz, bx + w, by, bz, ax + w, ay, az, r, g, b, a, a);
            quad(buf, mat, ax, ay, az - w, bx, by, bz - w, bx, by, bz + w, ax, ay, az + w, r, g, b, a, a);
        }
    }

    /** Vertical tube from y0 to y1, fading out toward the top. */
    private static void tube(class_287 buf, Matrix4f mat, double cx, double y0, double y1, double cz, double radius,
                             float r, float g, float b, float a) {
        // Sixteen slices of π/8 (22.5°) cover the full circle.
        for (int j = 0; j < 16; j++) {
            double a0 = j * Math.PI / 8, a1 = (j + 1) * Math.PI / 8;
            double x0 = cx + Math.cos(a0) * radius, z0 = cz + Math.sin(a0) * radius;
            double x1 = cx + Math.cos(a1) * radius, z1 = cz + Math.sin(a1) * radius;
            // Bottom corners take a and top corners a·0.2, so a 0.9 core goes from 0.9 at y0 to
            // 0.18 at y1.
            quad(buf, mat, x0, y0, z0, x1, y0, z1, x1, y1, z1, x0, y1, z0, r, g, b, a, a * 0.2f);
        }
    }

    /** Flat annulus between r0 and r1 at height y, rotated by rot radians. */
    private static void ring(class_287 buf, Matrix4f mat, double cx, double y, double cz, double r0, double r1, double rot,
                             float r, float g, float b, float a) {
        for (int j = 0; j < SEG; j++) {
            // rot shifts both edges of every slice, which turns the whole annulus.
            double a0 = j * Math.PI * 2 / SEG + rot, a1 = (j + 1) * Math.PI * 2 / SEG + rot;
            // Every other slice is dimmer, which makes the rotation visible.
            float sa = j % 2 == 0 ? a : a * 0.6f;
            // Corners run inner start, inner end, outer end, outer start; when r0 is 0 both inner
            // corners meet at the centre and the slice becomes one triangle.
            quad(buf, mat, cx + Math.cos(a0) * r0, y, cz + Math.sin(a0) * r0, cx + Math.cos(a1) * r0, y, cz + Math.sin(a1) * r0,
                    cx + Math.cos(a1) * r1, y, cz + Math.sin(a1) * r1, cx + Math.cos(a0) * r1, y, cz + Math.sin(a0) * r1,
                    r, g, b, sa, sa);
        }
    }

    /** Two triangles; the first two corners take alpha aLow, the last two aHigh. */
    private static void quad(class_287 buf, Matrix4f mat,
                             double ax, double ay, double az, double bx, double by, double bz,
                             double cx, double cy, double cz, double dx, double dy, double dz,
                             float r, float g, float b, float aLow, float aHigh) {
        // Triangles a-b-c and a-c-d share the diagonal a-c; culling is off during the draw, so
        // winding order does not matter.
        buf.method_22918(mat, (float) ax, (float) ay, (float) az).method_22915(r, g, b, aLow);
        buf.method_22918(mat, (float) bx, (float) by, (float) bz).method_22915(r, g, b, aLow);
        buf.method_22918(mat, (float) cx, (float) cy, (float) cz).method_22915(r, g, b, aHigh);
        buf.method_22918(mat, (float) ax, (float) ay, (float) az).method_22915(r, g, b, aLow);
        buf.method_22918(mat, (float) cx, (float) cy, (float) cz).method_22915(r, g, b, aHigh);
        buf.method_22918(mat, (float) dx, (float) dy, (float) dz).method_22915(r, g, b, aHigh);
    }

    /**
     * Unpacks 0xRRGGBB into floats from 0 to 1 and ignores the bits above 24; 0xFF8000 gives 1.0,
     * about 0.502 and 0.0.
     */
    private static float[] rgb(int packed) {
        return new float[]{((packed >> 16) & 0xFF) / 255f, ((packed >> 8) & 0xFF) / 255f, (packed & 0xFF) / 255f};
    }
}
