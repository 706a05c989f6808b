package peltavex.immortality.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import peltavex.immortality.network.SenseResultPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_757;

import org.joml.Matrix4f;

/**
 * Spiritual sense results: keeps the last entity list the server sent and, for a few seconds,
 * draws a wire box at each sensed entity (seen through walls), with optional lines from the
 * player to sensed players (blue) and hostiles (red).
 */
@Environment(EnvType.CLIENT)
public final class SenseClient {
    /** How long one sense result stays drawn. */
    private static final long SHOW_MS = 10_000L;

    private static volatile List<SenseResultPayload.Entry> entries = List.of();
    /** Wall-clock ms of the last result, 0 before any arrives. */
    private static volatile long shownAtMs = 0L;
    // Client-side line toggles, kept across SenseSettingsScreen openings.
    private static boolean drawPlayerLines = true;
    private static boolean drawHostileLines = true;

    private SenseClient() {}

    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(SenseResultPayload.ID, (payload, context) ->
                context.client().execute(() -> {
                    entries = List.copyOf(payload.entries());
                    shownAtMs = System.currentTimeMillis();
                }));
        WorldRenderEvents.AFTER_TRANSLUCENT.register(SenseClient::onRender);
    }

    /** True while a result is showing, including one that sensed nothing. */
    public static boolean isSenseActive() {
        return shownAtMs != 0L && System.currentTimeMillis() - shownAtMs < SHOW_MS;
    }

    public static boolean isDrawPlayerLines() { return drawPlayerLines; }
    public static boolean isDrawHostileLines() { return drawHostileLines; }
    public static void setDrawPlayerLines(boolean draw) { drawPlayerLines = draw; }
    public static void setDrawHostileLines(boolean draw) { drawHostileLines = draw; }

    private static void onRender(WorldRenderContext context) {
        class_310 mc = class_310.method_1551();
        List<SenseResultPayload.Entry> list = entries;
        if (!isSenseActive() || list.isEmpty() || mc.field_1724 == null) return;
        class_243 cam = context.camera().method_19326();
        Matrix4f mat = context.matrixStack().method_23760().method_23761();
        // Fades out over the last quarter of the showing time.
        float left = 1f - (System.currentTimeMillis() - shownAtMs) / (float) SHOW_MS;
        float alpha = 0.9f * Math.min(1f, left * 4f);
        // Lines start at the player's chest, so they do not collapse to a point at the eye.
        class_243 from = mc.field_1724.method_30950(mc.method_60646().method_60637(false));
        double fx = from.field_1352 - cam.field_1352;
        double fy = from.field_1351 + 1.0 - cam.field_1351;
        double fz = from.field_1350 - cam.field_1350;

        class_287 buf = class_289.method_1348().method_60827(class_293.class_5596.field_29344, class_290.field_1576);
        for (SenseResultPayload.Entry e : list) {
            // Players blue, hostiles red, everything else pale green.
            float r = e.isPlayer() ? 0.3f : e.activelyHostile() ? 1.0f : 0.5f;
            float g = e.isPlayer() ? 0.55f : e.activelyHostile() ? 0.25f : 1.0f;
            float b = e.isPlayer() ? 1.0f : e.activelyHostile() ? 0.25f : 0.6f;
            double hw = e.width() / 2.0;
            double x0 = e.x() - hw - cam.field_1352, x1 = e.x() + hw - cam.field_1352;
            double y0 = e.y() - cam.field_1351, y1 = e.y() + e.height() - cam.field_1351;
            double z0 = e.z() - hw - cam.field_1350, z1 = e.z() + hw - cam.field_1350;
            double[] xs = {x0, x1, x1, x0};
            double[] zs = {z0, z0, z1, z1};
            for (int i = 0; i < 4; i++) {
                // Each corner gets its vertical edge and the bottom and top edges to the next one.
                int n = (i + 1) % 4;
                line(buf, mat, xs[i], y0, zs[i], xs[i], y1, zs[i], r, g, b, alpha);
                line(buf, mat, xs[i], y0, zs[i], xs[n], y0, zs[n], r, g, b, alpha);
                line(buf, mat, xs[i], y1, zs[i], xs[n], y1, zs[n], r, g, b, alpha);
            }
            boolean lined = e.isPlayer() ? drawPlayerLines : e.activelyHostile() && drawHostileLines;
            if (lined) {
                line(buf, mat, fx, fy, fz, e.x() - cam.field_1352, (y0 + y1) / 2.0, e.z() - cam.field_1350, r, g, b, alpha);
            }
        }
        RenderSystem.setShader(class_757::method_34540);
        RenderSystem.lineWidth(2.0f);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth testing is off so the sense reaches through walls; it is restored after the draw.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        class_286.method_43433(buf.method_60800());
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        RenderSystem.lineWidth(1.0f);
    }

    private static void line(class_287 buf, Matrix4f mat, double ax, double ay, double az, double bx, double by, double bz,
            float r, float g, float b, float a) {
        buf.method_22918(mat, (float) ax, (float) ay, (float) az).method_22915(r, g, b, a);
        buf.method_22918(mat, (float) bx, (float) by, (float) bz).method_22915(r, g, b, a);
    }
}
