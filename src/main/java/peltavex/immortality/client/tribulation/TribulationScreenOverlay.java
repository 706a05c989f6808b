package peltavex.immortality.client.tribulation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Screen-space overlay: top and bottom edge vignettes tinted with the tribulation
 * scene's color and with the local player's breakthrough color, plus a full-screen
 * flash.
 */
@Environment(EnvType.CLIENT)
public final class TribulationScreenOverlay {
    private TribulationScreenOverlay() {}

    public static void register() {
        HudRenderCallback.EVENT.register((ctx, tickDelta) -> render(ctx));
    }

    private static void render(class_332 ctx) {
        class_310 mc = class_310.method_1551();
        // Hidden together with the rest of the HUD (F1).
        if (mc.field_1690.field_1842) return;
        int w = ctx.method_51421();
        int h = ctx.method_51443();

        // Scene tint: an edge vignette in a darkened scene color whose strength grows
        // with the scene's intensity.
        TribulationVfxClientState.Scene scene = TribulationVfxClientState.scene();
        if (scene != null) {
            float intensity = scene.intensity();
            int vr = (scene.colorRgb() >> 16) & 0xFF;
            int vg = (scene.colorRgb() >> 8) & 0xFF;
            int vb = scene.colorRgb() & 0xFF;
            // Example: intensity 0 gives a peak alpha of 31, intensity 1 gives 90.
            int peak = (int) (90 * (0.35f + 0.65f * intensity));
            // The color is darkened to a third. The gradient runs from the peak at the screen edge
            // to zero toward the middle.
            int top = argb(peak, vr / 3, vg / 3, vb / 3);
            int transparent = argb(0, vr / 3, vg / 3, vb / 3);
            // Each band covers 38% of the height, so the top and bottom bands never meet.
            int band = (int) (h * 0.38);
            ctx.method_25296(0, 0, w, band, top, transparent);
            // Gradient colors are in reversed order so the bottom band also peaks at the screen
            // edge.
            ctx.method_25296(0, h - band, w, h, transparent, top);
        }

        // Local breakthrough glow — a pulsing edge vignette in the breakthrough color,
        // layered on top of the scene tint and scaled by the entry's fade weight.
        BreakthroughClientState.Entry bt = BreakthroughClientState.local();
        if (bt != null) {
            float intensity = bt.intensity();
            int vr = (bt.colorRgb() >> 16) & 0xFF;
            int vg = (bt.colorRgb() >> 8) & 0xFF;
            int vb = bt.colorRgb() & 0xFF;
            // pulse stays in [0.2, 1.0] with a period of 2π * 180 ms, about 1.13 s.
            float pulse = 0.6f + 0.4f * (float) Math.sin(System.currentTimeMillis() / 180.0);
            // Example: intensity 1, pulse 1 and weight 1 give a peak alpha of 70. Weight 0 hides
            // the glow entirely.
            int peak = (int) (70 * (0.4f + 0.6f * intensity) * pulse * bt.weight());
            int edge = argb(peak, vr, vg, vb);
            int clear = argb(0, vr, vg, vb);
            int band = (int) (h * 0.34);
            ctx.method_25296(0, 0, w, band, edge, clear);
            ctx.method_25296(0, h - band, w, h, clear, edge);
        }

        // Full-screen flash in the current flash color.
        float fa = TribulationVfxClientState.flashAlpha();
        if (fa > 0.001f) {
            float[] c = TribulationVfxClientState.flashColor();
            // Capped at 1 so the alpha never exceeds 255.
            int a = (int) (Math.min(1f, fa) * 255);
            ctx.method_25294(0, 0, w, h, argb(a, (int) (c[0] * 255), (int) (c[1] * 255), (int) (c[2] * 255)));
        }
    }

    private static int argb(int a, int r, int g, int b) {
        // Each channel is clamped to 0..255 first, so an out-of-range value cannot spill into its
        // neighbour. Example: an alpha of 300 is stored as 255.
        return (clamp(a) << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }
    private static int clamp(int v) { return Math.max(0, Math.min(255, v)); }
}
