/*
 * Each world frame, the renderer copies the breakthrough entries and skips any whose player is not
 * loaded, is invisible, is spectating, has faded out or is beyond range. The remaining entries are
 * handed to BreakthroughScenes, which writes their geometry into a single buffer. The frame then
 * draws that buffer once. The client-tick purge is what actually removes entries after clear(),
 * because clear() only stamps an end time. Working from a snapshot means the state lock is not
 * held while geometry is built.
 */
package peltavex.immortality.client.tribulation;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_757;
import net.minecraft.class_9801;

import org.joml.Matrix4f;

/**
 * Breakthrough VFX: renders the scene for every player with an entry in
 * {@link BreakthroughClientState}, all batched into ONE position-color triangle
 * buffer that is drawn additively after translucent world geometry.
 *
 * <p>Entries fade in on entry and fade out on {@code clear}. Each entry's render
 * weight is passed to the scene so the aura dissolves at the end instead of popping.
 * Invisible and spectating players and players out of range are skipped.
 */
@Environment(EnvType.CLIENT)
public final class BreakthroughVfxRenderer {
    private BreakthroughVfxRenderer() {}

    public static void register() {
        WorldRenderEvents.AFTER_TRANSLUCENT.register(BreakthroughVfxRenderer::onRender);
        // Without this purge, cleared entries would stay in the map at weight 0 for good, and each
        // frame would still look up their players.
        ClientTickEvents.END_CLIENT_TICK.register(c -> BreakthroughClientState.purge());
    }

    private static void onRender(WorldRenderContext ctx) {
        Map<UUID, BreakthroughClientState.Entry> active = BreakthroughClientState.snapshot();
        if (active.isEmpty()) return;
        class_310 mc = class_310.method_1551();
        class_638 world = mc.field_1687;
        if (world == null) return;
        class_243 cam = ctx.camera().method_19326();
        class_4587 matrices = ctx.matrixStack();
        Matrix4f mat = matrices.method_23760().method_23761();
        float tickDelta = mc.method_60646().method_60637(false);
        // Wall-clock seconds modulo one hour, so the value runs from 0 up to just under 3600 and
        // then drops back to 0.
        double now = (System.currentTimeMillis() % 3_600_000L) / 1000.0;

        class_287 buf = class_289.method_1348()
                .method_60827(class_293.class_5596.field_27379, class_290.field_1576);
        boolean any = false;
        for (Map.Entry<UUID, BreakthroughClientState.Entry> e : active.entrySet()) {
            class_1657 player = world.method_18470(e.getKey());
            if (player == null || player.method_5767() || player.method_7325()) continue;
            BreakthroughClientState.Entry entry = e.getValue();
            float weight = entry.weight();
            // Entries at age 0, or at the end of their fade-out, have weight at or near 0, and
            // this skips them.
            if (weight <= 0.001f) continue;
            class_243 pos = player.method_30950(tickDelta);
            double cx = pos.field_1352 - cam.field_1352;
            double cyFeet = pos.field_1351 - cam.field_1351;
            double cz = pos.field_1350 - cam.field_1350;
            // Range is in blocks: intensity 0 gives 384, and intensity 1 gives 384 + 640 = 1024.
            // The test compares squared distances, so no square root is taken.
            double range = 24 * 16 + 40.0 * 16 * entry.intensity();
            if (cx * cx + cyFeet * cyFeet + cz * cz > range * range) continue;
            float[] col = rgb(entry.colorRgb());
            BreakthroughScenes.render(buf, mat, entry.tier(), entry.crossing(),
                    cx, cyFeet, cz, col, weight, entry.age(), now);
            any = true;
        }
        class_9801 built = buf.method_60794();
        // Building ends the buffer whether or not anything was emitted. Unused built data is
        // closed here instead of drawn.
        if (any && built != null) {
            RenderSystem.setShader(class_757::method_34540);
            RenderSystem.enableBlend();
            // SRC_ALPHA with ONE adds color × alpha onto the frame, so overlapping auras brighten
            // rather than hide each other. Depth writes are off so layers do not occlude one
            // another, and culling is off so flat quads show from both sides.
            RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA,
                    GlStateManager.class_4534.ONE);
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            class_286.method_43433(built);
            // Restores the default state so later rendering is unaffected.
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        } else if (built != null) {
            built.close();
        }
    }

    /**
     * Unpacks 0xRRGGBB into 0–1 floats and ignores the top byte; for example, 0xFF8000 gives {1.0,
     * 0.502, 0.0}.
     */
    private static float[] rgb(int packed) {
        return new float[]{((packed >> 16) & 0xFF) / 255f, ((packed >> 8) & 0xFF) / 255f, (packed & 0xFF) / 255f};
    }
}
