/*
 * Draws a flame-like aura around each player listed in the client aura snapshot, once per frame
 * after translucent world rendering. onRender finds each player, works out its position relative
 * to the camera and a motion vector, and passes them to emitComet. emitComet fills the shared
 * CometCtx and sweeps a 26 by 28 grid of quads through cometVertex. cometVertex shapes the surface
 * with noise and fbm, colours it through applyStreaks and writes it with emitTinted. Every vertex
 * goes into one buffer that is drawn once with additive blending. CTX and STREAK_RGB are
 * overwritten for each comet and each vertex, so calls must not interleave.
 */
package peltavex.immortality.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;
import java.util.UUID;

import peltavex.immortality.network.CultivatorAuraSyncPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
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
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_757;
import net.minecraft.class_9801;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * In-world rendering of every player's aura. All auras are packed into one
 * translucent triangle buffer and drawn with a single additive draw call.
 * Each aura is a noise-driven comet-shaped flame that tilts and stretches
 * along the direction of flight.
 */
@Environment(EnvType.CLIENT)
public final class AuraRenderer {
    /**
     * Extra tail length added at full speed: tailLen grows by TAIL_MAX × lenAmt before the mode
     * multiplier is applied.
     */
    private static final double TAIL_MAX = 4.5;
    /**
     * Speed fraction at which the comet is fully tilted, since tiltAmt = min(1, sp / 0.15); at sp
     * 0.075 the axis lies halfway between hanging down and the flight direction.
     */
    private static final double TILT_KNEE = 0.15;
    /**
     * Each aura emits 26 × 28 cells × 6 vertices = 4368 vertices.
     */
    private static final int COMET_STACKS = 26;   // longitudinal slices
    private static final int COMET_SLICES = 28;   // angular slices
    /**
     * The rim phase uses angle × 6, so there are six sine peaks per revolution.
     */
    private static final double FLAME_TONGUES = 6.0;
    /**
     * flicker = 0.62 + 0.38 × n2, so n2 values of 0 and 1 give 0.62 and 1.0.
     */
    private static final float FLICKER_BASE = 0.62F;
    private static final float FLICKER_AMP = 0.38F;

    private AuraRenderer() {}

    /**
     * Each call adds another listener to the after-translucent event, so calling it twice would
     * draw every aura twice.
     */
    public static void register() {
        WorldRenderEvents.AFTER_TRANSLUCENT.register(AuraRenderer::onRender);
    }

    private static void onRender(WorldRenderContext context) {
        if (!AuraSettings.isAuraEnabled()) {
            return;
        }
        Map<UUID, AuraClientState.Aura> auras = AuraClientState.snapshot();
        if (auras.isEmpty()) {
            return;
        }
        class_310 mc = class_310.method_1551();
        class_638 world = mc.field_1687;
        if (world == null) {
            return;
        }
        class_4184 camera = context.camera();
        class_243 camPos = camera.method_19326();
        class_4587 matrices = context.matrixStack();
        Matrix4f mat = matrices.method_23760().method_23761();
        float tickDelta = mc.method_60646().method_60637(false);
        long nowMs = System.currentTimeMillis();
        // Wraps the clock every 3,600,000 ms so time stays below 3600 seconds and the noise
        // coordinates built from it stay small; for example, 3,600,500 ms gives 0.5.
        double time = nowMs % 3600000L / 1000.0;
        // Oscillates between 0.4 and 1.0 at 0.004 radians per millisecond, a period of about 1.57
        // seconds.
        float pulse = 0.7F + 0.3F * (float) Math.sin(nowMs * 0.004);
        // One buffer collects the triangles of every aura; emitComet writes six vertices per grid
        // cell, and emitTinted gives each vertex a position and a colour.
        class_287 buf = class_289.method_1348().method_60827(class_293.class_5596.field_27379, class_290.field_1576);
        boolean any = false;
        for (Map.Entry<UUID, AuraClientState.Aura> e : auras.entrySet()) {
            class_1657 player = world.method_18470(e.getKey());
            // A player that cannot be found in the world by UUID, or that fails either flag check,
            // adds no geometry.
            if (player != null && !player.method_5767() && !player.method_7325()) {
                AuraClientState.Aura aura = e.getValue();
                class_243 pos = player.method_30950(tickDelta);
                // Positions are made relative to the camera because the context matrix is applied
                // to camera-offset coordinates.
                double cx = pos.field_1352 - camPos.field_1352;
                double cyFeet = pos.field_1351 - camPos.field_1351;
                double cz = pos.field_1350 - camPos.field_1350;
                double dist2 = cx * cx + cyFeet * cyFeet + cz * cz;
                // The motion vector is the difference between two position readings on each axis;
                // its length is the speed.
                double vX = player.method_23317() - player.field_6014;
                double vY = player.method_23318() - player.field_6036;
                double vZ = player.method_23321() - player.field_5969;
                double speed = Math.sqrt(vX * vX + vY * vY + vZ * vZ);
                // Height divided by 1.8 and capped at 1; for example, a height of 0.9 gives 0.5.
                double heightFrac = Math.min(1.0, player.method_17682() / 1.8);
                boolean flying = aura.has(CultivatorAuraSyncPayload.MODE_FLIGHT) || aura.has(CultivatorAuraSyncPayload.MODE_NASCENT);
                // An ability value times 11, never below 0.25, serves as the full-speed ceiling:
                // speed 0.5 against 0.05 × 11 = 0.55 gives sp ≈ 0.91. Auras that are not in flight
                // or nascent mode always get sp 0, so they neither tilt nor stretch.
                double maxPerTick = Math.max(0.25, player.method_31549().method_7252() * 11.0);
                double sp = flying ? Math.min(1.0, speed / maxPerTick) : 0.0;
                double lenAmt = sp;
                double tiltAmt = Math.min(1.0, sp / TILT_KNEE);
                double fdx = 0.0;
                double fdy = 1.0;
                double fdz = 0.0;
                // Below 0.0001 the direction stays straight up, which avoids dividing by a
                // near-zero speed; the tilt is negligible then anyway.
                if (speed > 0.0001) {
                    fdx = vX / speed;
                    fdy = vY / speed;
                    fdz = vZ / speed;
                }
                // Only auras within 160 blocks of the camera are drawn.
                if (dist2 < 25600.0) {
                    emitComet(buf, mat, cx, cyFeet, cz, player.method_17682(), heightFrac, aura, time, pulse, fdx, fdy,
                            fdz, tiltAmt, lenAmt);
                    any = true;
                }
            }
        }
        // The buffer is always finished, even when nothing was emitted; a non-null result is then
        // either drawn or closed.
        class_9801 built = buf.method_60794();
        if (any && built != null) {
            // Source-alpha-plus-one blending makes overlapping auras brighten. Depth writes are
            // off so translucent layers don't hide one another, and culling is off so both the
            // inside and the outside of the tube show.
            RenderSystem.setShader(class_757::method_34540);
            RenderSystem.enableBlend();
            RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            class_286.method_43433(built);
            // Puts the changed state back to its defaults after the single draw.
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
            return;
        }
        // When nothing is drawn, the finished buffer is closed here instead.
        if (built != null) {
            built.close();
        }
    }

    // Per-comet parameters shared between emitComet and cometVertex.
    @Environment(EnvType.CLIENT)
    private static final class CometCtx {
        /**
         * Comet centre after it is pushed forward along the flight direction by the lead.
         */
        double cx;
        double anchorY;
        double cz;
        /**
         * Unit comet axis; positive z along it runs toward the nose.
         */
        double ax;
        double ay;
        double az;
        /**
         * Unit vectors perpendicular to the axis; e2 = axis × e1, which completes the ring basis.
         */
        double e1x;
        double e1y;
        double e1z;
        double e2x;
        double e2y;
        double e2z;
        /**
         * Radius at z = 0, plus the length of the nose in front of the anchor and of the tail
         * behind it.
         */
        double rMax;
        double noseLen;
        double tailLen;
        float alphaMul;
        float power;
        double speed;
        /**
         * Equals lenAmt (0 at rest, 1 at full speed) and raises tail turbulence.
         */
        double speedFactor;
        Vector3f color;
        Vector3f[] streaks;

        // Elliptic nose in front of the anchor, tapering tail behind it.
        double baseRadius(double z) {
            // z is the signed distance along the axis. With rMax 1 and noseLen 0.7, z 0.35 gives
            // sqrt(0.75) ≈ 0.87; z = −tailLen/2 gives 0.5^1.25 ≈ 0.42; past either end the clamp
            // gives 0.
            if (z >= 0.0) {
                double f = z / noseLen;
                return rMax * Math.sqrt(Math.max(0.0, 1.0 - f * f));
            }
            double f = -z / tailLen;
            return rMax * Math.pow(Math.max(0.0, 1.0 - f), 1.25);
        }
    }

    /**
     * Shared scratch state: emitComet refills CTX before each comet's vertices, and applyStreaks
     * overwrites STREAK_RGB for every vertex.
     */
    private static final CometCtx CTX = new CometCtx();
    private static final float[] STREAK_RGB = new float[3];

    private static void emitComet(class_287 buf, Matrix4f mat, double cx, double cyFeet, double cz, float height,
            double heightFrac, AuraClientState.Aura aura, double time, float pulse, double fdx, double fdy, double fdz,
            double tiltAmt, double lenAmt) {
        float power = aura.power();
        boolean release = aura.has(CultivatorAuraSyncPayload.MODE_AURA);
        double wf = widthFactor(aura);
        CometCtx c = CTX;
        boolean nascent = aura.has(CultivatorAuraSyncPayload.MODE_NASCENT);
        boolean trib = aura.has(CultivatorAuraSyncPayload.MODE_TRIBULATION) || aura.has(CultivatorAuraSyncPayload.MODE_BREAKTHROUGH);
        if (release) {
            // A synced radius of 0.1 or less falls back to 6. A radius of 4 at full length gives
            // tailLen 4.8 + 2 = 6.8.
            double r = aura.auraRadius() > 0.1F ? aura.auraRadius() : 6.0;
            c.rMax = r;
            c.tailLen = r * 1.2 + r * 0.5 * lenAmt;
        } else {
            boolean travel = aura.has(CultivatorAuraSyncPayload.MODE_TRAVEL);
            // For example, power 1, width 1 and the tribulation or breakthrough flag give 1.15 × 1.45 ≈ 1.67.
            c.rMax = 1.0 * wf * (0.9 + 0.25 * power) * (trib ? 1.45 : travel ? 0.85 : 1.0);
            // For example, height 1.8 at lenAmt 1 with no flags gives 1.62 + 4.5 = 6.12.
            c.tailLen = (height * 0.9 + TAIL_MAX * lenAmt) * (trib ? 1.9 : travel ? 1.5 : 1.0);
        }
        c.noseLen = c.rMax * 0.7;
        // At rest the axis points down, so the nose tip, noseLen below the anchor, sits at the
        // feet and the tail rises above the head. Release auras are centred at mid-height instead,
        // and tiltAmt blends toward mid-height as the comet tilts.
        double restAnchorY = release ? cyFeet + height * 0.5 : cyFeet + c.noseLen;
        double flyAnchorY = cyFeet + height * 0.5;
        double anchorY = restAnchorY + (flyAnchorY - restAnchorY) * tiltAmt;
        // Pushes the centre ahead along the flight direction by up to half the height at full
        // length, or a fifth of it for nascent auras.
        double lead = height * (nascent ? 0.2 : 0.5) * lenAmt;
        c.cx = cx + fdx * lead;
        c.cz = cz + fdz * lead;
        c.anchorY = anchorY + fdy * lead;
        // Axis blends from straight down (at rest) toward the flight direction.
        double axu = fdx * tiltAmt;
        double ayu = -(1.0 - tiltAmt) + fdy * tiltAmt;
        double azu = fdz * tiltAmt;
        double al = Math.sqrt(axu * axu + ayu * ayu + azu * azu);
        // The length drops to zero when tiltAmt is 0.5 and flight is straight up, because both y
        // terms cancel; the axis then defaults to up.
        if (al < 0.0001) {
            axu = 0.0;
            ayu = 1.0;
            azu = 0.0;
            al = 1.0;
        }
        c.ax = axu / al;
        c.ay = ayu / al;
        c.az = azu / al;
        double rfx;
        double rfy;
        double rfz;
        // World up serves as the reference unless the axis is within about 18 degrees of vertical.
        // There the x axis is used instead, so the cross product does not shrink toward zero.
        if (Math.abs(c.ay) < 0.95) {
            rfx = 0.0;
            rfy = 1.0;
            rfz = 0.0;
        } else {
            rfx = 1.0;
            rfy = 0.0;
            rfz = 0.0;
        }
        // Orthonormal basis (e1, e2) perpendicular to the comet axis.
        double e1x = c.ay * rfz - c.az * rfy;
        double e1y = c.az * rfx - c.ax * rfz;
        double e1z = c.ax * rfy - c.ay * rfx;
        double e1l = Math.sqrt(e1x * e1x + e1y * e1y + e1z * e1z);
        if (e1l < 1e-06) {
            e1l = 1.0;
        }
        c.e1x = e1x / e1l;
        c.e1y = e1y / e1l;
        c.e1z = e1z / e1l;
        // No normalisation is needed here, since the axis and e1 are unit vectors and
        // perpendicular.
        c.e2x = c.ay * c.e1z - c.az * c.e1y;
        c.e2y = c.az * c.e1x - c.ax * c.e1z;
        c.e2z = c.ax * c.e1y - c.ay * c.e1x;
        // Power 1 scales the mode alpha by 1.2 and the flow speed by 1.45; power 0 scales them by
        // 0.85 and 1.
        c.alphaMul = alphaFor(aura) * (0.85F + 0.35F * power);
        c.speed = flowSpeed(aura) * (1.0 + 0.45 * power);
        c.speedFactor = lenAmt;
        c.power = power;
        c.color = aura.main();
        c.streaks = aura.streaks();
        // Each cell becomes the triangles (t0,a0)(t0,a1)(t1,a1) and (t0,a0)(t1,a1)(t1,a0); the
        // last slice ends at 2π, so the ring closes.
        for (int i = 0; i < COMET_STACKS; i++) {
            double t0 = i / (double) COMET_STACKS;
            double t1 = (i + 1) / (double) COMET_STACKS;
            for (int j = 0; j < COMET_SLICES; j++) {
                double a0 = j / (double) COMET_SLICES * Math.PI * 2.0;
                double a1 = (j + 1) / (double) COMET_SLICES * Math.PI * 2.0;
                cometVertex(buf, mat, t0, a0, time, pulse);
                cometVertex(buf, mat, t0, a1, time, pulse);
                cometVertex(buf, mat, t1, a1, time, pulse);
                cometVertex(buf, mat, t0, a0, time, pulse);
                cometVertex(buf, mat, t1, a1, time, pulse);
                cometVertex(buf, mat, t1, a0, time, pulse);
            }
        }
    }

    private static void cometVertex(class_287 buf, Matrix4f mat, double t, double angle, double time, float pulse) {
        CometCtx c = CTX;
        // t runs from 0 at the nose tip to 1 at the tail end. With noseLen 0.7 and tailLen 6.12, z
        // is 0.7 at t 0, about −2.71 at t 0.5 (tailU ≈ 0.44) and −6.12 at t 1; tailU is 0 across
        // the nose.
        double axisLen = c.noseLen + c.tailLen;
        double z = c.noseLen - t * axisLen;
        double tailU = z >= 0.0 ? 0.0 : -z / c.tailLen;
        // Both noise fields scroll with time × speed along tailU, so the pattern moves toward the
        // tail.
        double n = fbm(angle * 1.9 + 4.0 + z * 1.4, tailU * 5.0 - time * c.speed);
        double n2 = fbm(angle * 2.7 - 2.0, tailU * 4.0 - time * c.speed * 0.8 + 9.0);
        // Turbulence grows toward the tail and with speed, from 0.14 × 0.55 ≈ 0.08 at the nose at
        // rest to 0.59 at the tail end at full speed; the radius is then scaled by 1 + turbAmp ×
        // (n − 0.5) × 2.
        double turbAmp = (0.14 + 0.45 * tailU) * (0.55 + 0.45 * c.speedFactor);
        double r = c.baseRadius(z) * (1.0 + turbAmp * (n - 0.5) * 2.0);
        // Flame tongues around the rim.
        double phase = angle * FLAME_TONGUES + t * 5.0 - time * c.speed * 1.6;
        // The 2.5 power narrows each sine peak into a tongue. tongueDepth rises from 0.5 at the
        // nose to 1 at the tail, so flameW keeps the nose rounder and lets the tail split into
        // tongues.
        double licks = Math.pow(0.5 + 0.5 * Math.sin(phase), 2.5);
        double irr = fbm(angle * 3.0 + 11.0, t * 5.0 - time * c.speed);
        double lobe = (0.35 + 0.65 * licks) * (0.7 + 0.5 * irr);
        double tongueDepth = 0.5 + 0.5 * t;
        double flameW = 1.0 - tongueDepth + tongueDepth * lobe;
        r *= flameW;
        if (r < 0.0) {
            r = 0.0;
        }
        // Tongues also pull vertices back along the axis, by up to 22% of the axis length toward
        // the tail; n2 above 0.45 adds up to a further 12% of tailLen.
        double lick = (c.noseLen + c.tailLen) * 0.22 * licks * t * (0.4 + irr);
        double zEff = z - c.tailLen * 0.12 * tailU * Math.max(0.0, n2 - 0.45) - lick;
        double dcos = Math.cos(angle);
        double dsin = Math.sin(angle);
        // Ring direction at this angle; the vertex is centre + axis × zEff + dir × r.
        double dirx = c.e1x * dcos + c.e2x * dsin;
        double diry = c.e1y * dcos + c.e2y * dsin;
        double dirz = c.e1z * dcos + c.e2z * dsin;
        double vx = c.cx + c.ax * zEff + dirx * r;
        double vy = c.anchorY + c.ay * zEff + diry * r;
        double vz = c.cz + c.az * zEff + dirz * r;
        // Surface normal from the radius slope, used for the view-dependent rim glow.
        double dz = 0.02 * axisLen;
        // Central difference over ±2% of the axis; tilting the ring direction back by this slope
        // gives the normal of the smooth base surface.
        double slope = (c.baseRadius(z + dz) - c.baseRadius(z - dz)) / (2.0 * dz);
        double nx = dirx - c.ax * slope;
        double ny = diry - c.ay * slope;
        double nz = dirz - c.az * slope;
        double nlen = Math.sqrt(nx * nx + ny * ny + nz * nz);
        if (nlen < 1e-06) {
            nlen = 1.0;
        }
        nx /= nlen;
        ny /= nlen;
        nz /= nlen;
        // The vertex is camera-relative, so its normalised position is the view direction. rim is
        // 1 where the surface is seen edge-on and 0 where it faces the camera; a dot of 0.5 gives
        // 0.5^1.5 ≈ 0.35.
        double vlen = Math.sqrt(vx * vx + vy * vy + vz * vz);
        if (vlen < 1e-06) {
            vlen = 1.0;
        }
        double dot = Math.abs(nx * vx / vlen + ny * vy / vlen + nz * vz / vlen);
        if (dot > 1.0) {
            dot = 1.0;
        }
        float rim = (float) Math.pow(1.0 - dot, 1.5);
        // dense fades the tail toward its end. The nose adds 0.14 fill to the rim term so it stays
        // visible face-on, while the tail shows only at its rim.
        double dense = z >= 0.0 ? 1.0 : Math.pow(Math.max(0.0, 1.0 - tailU), 0.6);
        double flow = 0.5 + 0.5 * Math.sin(tailU * 6.0 - time * c.speed * 1.7 + n * 6.28);
        float flicker = FLICKER_BASE + FLICKER_AMP * (float) n2;
        float fill = z >= 0.0 ? 0.14F : 0.0F;
        float alpha = c.alphaMul * pulse * flicker * (float) dense * (rim * 0.9F + fill) * (float) (0.5 + 0.5 * flow);
        // Using tailU as the along-coordinate makes streaks run along the tail.
        applyStreaks(STREAK_RGB, c.color, c.streaks, angle, tailU, time, c.power);
        emitTinted(buf, mat, vx, vy, vz, STREAK_RGB, rim, alpha);
    }

    // Blends the base colour toward one of the streak colours where the streak noise is high.
    private static void applyStreaks(float[] out, Vector3f base, Vector3f[] streaks, double angle, double along,
            double time, float power) {
        out[0] = base.x;
        out[1] = base.y;
        out[2] = base.z;
        // With no streak colours the base colour is kept.
        if (streaks.length == 0) {
            return;
        }
        double s = noise(angle * 2.0 + 30.0, along * 0.6 - time * 0.25);
        // Higher power lowers the threshold: power 1 gives 0.36. Then s 0.68 yields amt =
        // sqrt(0.32 / 0.64) × 1.0 ≈ 0.71.
        double thresh = 0.46 - 0.1 * power;
        if (s <= thresh) {
            return;
        }
        double amt = Math.sqrt(Math.min(1.0, (s - thresh) / (1.0 - thresh))) * (0.95 + 0.05 * power);
        // Gives each streak colour two sectors around the ring and rotates them slowly with time;
        // floorMod keeps a negative index in range.
        int idx = (int) Math.floor(angle / (Math.PI * 2.0) * streaks.length * 2.0 + time * 0.13);
        idx = Math.floorMod(idx, streaks.length);
        Vector3f sc = streaks[idx];
        out[0] = (float) (out[0] + (sc.x - out[0]) * amt);
        out[1] = (float) (out[1] + (sc.y - out[1]) * amt);
        out[2] = (float) (out[2] + (sc.z - out[2]) * amt);
    }

    private static void emitTinted(class_287 buf, Matrix4f mat, double vx, double vy, double vz, float[] rgb, float rim,
            float alpha) {
        // Rim vertices are brightened up to 2.4 times and each channel is capped at 1, so 0.5 at
        // rim 1 becomes 1.0.
        float k = 1.0F + rim * 1.4F;
        float rC = Math.min(1.0F, rgb[0] * k);
        float gC = Math.min(1.0F, rgb[1] * k);
        float bC = Math.min(1.0F, rgb[2] * k);
        buf.method_22918(mat, (float) vx, (float) vy, (float) vz).method_22915(rC, gC, bC, alpha);
    }

    /**
     * The first matching flag wins in this order, so a breakthrough aura that is also flying gets
     * 1.0, not 0.75; 0.6 applies when none of these flags is set.
     */
    private static float alphaFor(AuraClientState.Aura a) {
        if (a.has(CultivatorAuraSyncPayload.MODE_BREAKTHROUGH)) {
            return 1.0F;
        }
        if (a.has(CultivatorAuraSyncPayload.MODE_TRIBULATION)) {
            return 1.0F;
        }
        if (a.has(CultivatorAuraSyncPayload.MODE_AURA)) {
            return 1.0F;
        }
        if (a.has(CultivatorAuraSyncPayload.MODE_NASCENT)) {
            return 0.85F;
        }
        if (a.has(CultivatorAuraSyncPayload.MODE_FLIGHT)) {
            return 0.75F;
        }
        return 0.6F;
    }

    /**
     * Nascent auras are drawn at 60% width.
     */
    private static double widthFactor(AuraClientState.Aura a) {
        if (a.has(CultivatorAuraSyncPayload.MODE_NASCENT)) {
            return 0.6;
        }
        return 1.0;
    }

    /**
     * Checked in priority order like alphaFor. The result scales every noise scroll; flight at
     * power 1 gives 2.6 × 1.45 = 3.77.
     */
    private static double flowSpeed(AuraClientState.Aura a) {
        if (a.has(CultivatorAuraSyncPayload.MODE_BREAKTHROUGH)) {
            return 3.6;
        }
        if (a.has(CultivatorAuraSyncPayload.MODE_TRIBULATION)) {
            return 3.4;
        }
        if (a.has(CultivatorAuraSyncPayload.MODE_TRAVEL)) {
            return 3.0;
        }
        if (a.has(CultivatorAuraSyncPayload.MODE_FLIGHT)) {
            return 2.6;
        }
        if (a.has(CultivatorAuraSyncPayload.MODE_AURA)) {
            return 2.2;
        }
        if (a.has(CultivatorAuraSyncPayload.MODE_NASCENT)) {
            return 1.4;
        }
        return 1.0;
    }

    // Smoothstep-interpolated value noise on the integer lattice.
    private static double noise(double x, double y) {
        // Corner hashes are blended bilinearly with weights u = 3x² − 2x³, which match the corners
        // at lattice points with zero slope there; xf 0.25 gives u ≈ 0.156.
        int xi = (int) Math.floor(x);
        int yi = (int) Math.floor(y);
        double xf = x - xi;
        double yf = y - yi;
        double u = xf * xf * (3.0 - 2.0 * xf);
        double v = yf * yf * (3.0 - 2.0 * yf);
        double n00 = RuneShield.hash(xi, yi);
        double n10 = RuneShield.hash(xi + 1, yi);
        double n01 = RuneShield.hash(xi, yi + 1);
        double n11 = RuneShield.hash(xi + 1, yi + 1);
        double nx0 = n00 + (n10 - n00) * u;
        double nx1 = n01 + (n11 - n01) * u;
        return nx0 + (nx1 - nx0) * v;
    }

    // Two-octave noise.
    private static double fbm(double x, double y) {
        // The second octave runs at 2.3 times the frequency with an offset, so its lattice does
        // not line up with the first; the weights sum to 1.
        return 0.62 * noise(x, y) + 0.38 * noise(x * 2.3 + 11.0, y * 2.3 - 7.0);
    }
}
