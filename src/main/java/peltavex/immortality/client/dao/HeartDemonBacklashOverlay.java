/*
 * Shows a fading red warning on the HUD after a backlash is triggered. trigger sets total and
 * remaining, a client end-tick listener lowers remaining by one each tick, and the HUD callback
 * scales every alpha by remaining/total each frame. Nothing counts down or draws until register
 * has been called. A new trigger restarts the full duration instead of extending the current one.
 */
package peltavex.immortality.client.dao;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

/**
 * Client-side HUD overlay for a heart-demon backlash (心魔 / 走火入魔): a pulsing red vignette and a
 * shaking 心魔 glyph that fade out over the duration passed to {@link #trigger(int)}.
 */
@Environment(EnvType.CLIENT)
public final class HeartDemonBacklashOverlay {

    private static int remaining = 0;
    private static int total = 1;

    private HeartDemonBacklashOverlay() {}

    public static void register() {
        HudRenderCallback.EVENT.register((ctx, tickDelta) -> render(ctx));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (remaining > 0) remaining--;
        });
    }

    public static void trigger(int durationTicks) {
        // Total is clamped to at least 1 so the life ratio in render never divides by zero; a zero
        // or negative duration gives a one-tick effect.
        total = Math.max(1, durationTicks);
        remaining = total;
    }

    private static void render(class_332 ctx) {
        if (remaining <= 0) return;
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1690.field_1842) return;

        int w = ctx.method_51421();
        int h = ctx.method_51443();
        long now = System.currentTimeMillis();
        float life = (float) remaining / (float) total;               // 1 → 0 as the effect expires
        // Fade stays at 1 until life drops below 2/3, then falls linearly: a life of 0.5 gives
        // 0.75, and 0.2 gives 0.3.
        float fade = class_3532.method_15363(life * 1.5f, 0f, 1f);
        // Pulse swings between 0.1 and 1.0 on wall-clock time, so it keeps beating between ticks,
        // with a period of about 524 ms.
        float pulse = 0.55f + 0.45f * (float) Math.sin(now * 0.012);
        float intensity = fade * pulse;

        // Red vignette: a faint full-screen wash plus thicker bands along all four edges.
        int band = (int) (Math.min(w, h) * 0.18 * (0.6f + 0.4f * fade));
        // Intensity is at most 1, so the alpha stays within one byte and lands in the top 8 bits
        // over a fixed RGB.
        int edge = ((int) (150f * intensity)) << 24 | 0xA0_00_0C;
        int faint = ((int) (40f * intensity)) << 24 | 0xA0_00_0C;
        ctx.method_25294(0, 0, w, h, faint);
        ctx.method_25294(0, 0, w, band, edge);
        ctx.method_25294(0, h - band, w, h, edge);
        ctx.method_25294(0, 0, band, h, edge);
        ctx.method_25294(w - band, 0, w, h, edge);

        // A bold warning glyph so a 走火入魔 on the player can't be missed.
        class_327 tr = client.field_1772;
        float shakeX = (float) Math.sin(now * 0.05) * 3f * fade;
        float shakeY = (float) Math.cos(now * 0.061) * 3f * fade;
        int alpha = (int) (220f * intensity);
        if (alpha > 8) {
            int color = alpha << 24 | 0xFF_30_30;
            class_2561 txt = class_2561.method_43470("心魔").method_27692(class_124.field_1067);
            int tw = tr.method_27525(txt);
            // Push and pop keep the translate and 2x scale on the glyph alone; drawing at -tw/2 in
            // scaled space centres it on the shaken point.
            ctx.method_51448().method_22903();
            ctx.method_51448().method_22904(w / 2.0 + shakeX, h * 0.38 + shakeY, 0);
            ctx.method_51448().method_22905(2.0f, 2.0f, 1.0f);
            ctx.method_51439(tr, txt, -tw / 2, -4, color, true);
            ctx.method_51448().method_22909();
            class_2561 sub = class_2561.method_43470("走火入魔 — qi deviation");
            ctx.method_27534(tr, sub, w / 2, (int) (h * 0.38 + 18 + shakeY),
                    alpha << 24 | 0xFF_AA_AA);
        }
    }
}
