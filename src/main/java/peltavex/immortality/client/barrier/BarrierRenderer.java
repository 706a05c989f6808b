/*
 * Each client tick scatters particles over the surface of nearby barrier domes and the tribulation
 * dome. Each frame, after translucent geometry, it gathers barriers, the tribulation shield, sword
 * domains, law domains and formations into a camera-relative Dome list and draws that list in
 * three layers. The list feeds drawSphere twice: once into a shared buffer, together with the dao
 * arrays, for the additive translucent shell, and once into the RuneShield buffer for the
 * cascading glyph shell. Both passes walk the same STACKS by SLICES grid and use the same rim
 * shading and time-based pulse, so the glyph grid lines up with the shell. register hooks both
 * callbacks.
 */
package peltavex.immortality.client.barrier;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import peltavex.immortality.client.RuneShield;
import peltavex.immortality.client.dao.LawDomainClientState;
import peltavex.immortality.client.formation.FormationClientState;
import peltavex.immortality.client.tribulation.DaoArray;
import peltavex.immortality.client.weapon.SwordDomainClientState;
import peltavex.immortality.formation.FormationType;
import peltavex.immortality.network.LawDomainSyncPayload;
import peltavex.immortality.network.SwordDomainSyncPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1657;
import net.minecraft.class_2398;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_638;
import net.minecraft.class_9801;

/**
 * Renders spherical barrier domes and their ambient particles on the client.
 */
@Environment(EnvType.CLIENT)
public final class BarrierRenderer {

    /**
     * Latitude bands from pole to pole (phi 0 to π); with SLICES this gives 12 × 24 = 288 cells
     * per sphere.
     */
    private static final int STACKS = 12;
    private static final int SLICES = 24;
    /**
     * Shared across ticks; only onTick draws from it, for particle positions.
     */
    private static final Random RNG = new Random();
    /** Atlas UV side of one glyph cell (16x16 glyph atlas). */
    private static final float GLYPH = 1f / 16f;
    /** Inset into each cell so sampling never bleeds a neighbour glyph. */
    private static final float GLYPH_INSET = 0.001171875f;
    /** Rows scrolled downward per second (downward cascade). */
    private static final double RAIN_ROWS_PER_SEC = 5.0;
    /** Glyph cells per sphere cell along each axis. */
    private static final int GLYPH_SUBDIV = 5;

    private BarrierRenderer() {}

    /**
     * Registering adds listeners, so calling this twice would double both the particles and the
     * domes.
     */
    public static void register() {
        WorldRenderEvents.AFTER_TRANSLUCENT.register(BarrierRenderer::onRender);
        ClientTickEvents.END_CLIENT_TICK.register(BarrierRenderer::onTick);
    }

    private static void onTick(net.minecraft.class_310 client) {
        class_638 world = client.field_1687;
        if (world == null) return;

        // Only barriers and the tribulation shield get particles; domains and formations are drawn
        // in onRender but never sparkle here.
        List<BarrierClientState.ClientBarrier> barriers = BarrierClientState.getBarriers();
        TribulationShieldClientState.Shield trib = TribulationShieldClientState.get();
        if (barriers.isEmpty() && trib == null) return;

        net.minecraft.class_243 cam = client.field_1773.method_19418().method_19326();
        for (BarrierClientState.ClientBarrier b : barriers) {
            double dx = b.x() - cam.field_1352;
            double dy = b.y() - cam.field_1351;
            double dz = b.z() - cam.field_1350;
            double distSq = dx * dx + dy * dy + dz * dz;
            // Particles appear only within radius + 64 blocks of the camera, compared squared to
            // avoid a sqrt; radius 10 gives a 74-block limit (5476 squared).
            if (distSq > (b.radius() + 64) * (b.radius() + 64)) continue;

            // sparse glow consistent with ward visuals
            int count = 1 + (int) Math.round(b.radius() / 3.0);
            // The count grows with size: radius 9 gives 1 + round(3.0) = 4 particles per tick.
            for (int i = 0; i < count; i++) {
                double theta = RNG.nextDouble() * Math.PI * 2.0;
                // acos(2u - 1) makes cos(phi) uniform, so points spread evenly over the sphere
                // instead of bunching at the poles.
                double phi = Math.acos(2.0 * RNG.nextDouble() - 1.0);
                double sx = b.x() + b.radius() * Math.sin(phi) * Math.cos(theta);
                double sy = b.y() + b.radius() * Math.cos(phi);
                double sz = b.z() + b.radius() * Math.sin(phi) * Math.sin(theta);
                // Spawned with zero velocity exactly on the shell.
                world.method_8406(class_2398.field_11207, sx, sy, sz, 0, 0, 0);
            }
        }

        // Denser sparks over the tribulation dome than over an ordinary barrier.
        if (trib != null) {
            double dx = trib.x() - cam.field_1352;
            double dy = trib.y() - cam.field_1351;
            double dz = trib.z() - cam.field_1350;
            // Returning here acts as a skip, because nothing follows in the method.
            if (dx * dx + dy * dy + dz * dz > (trib.radius() + 64) * (trib.radius() + 64)) return;

            // Radius 9 gives 2 + round(4.5) = 7 sparks, since Math.round rounds the half up.
            int count = 2 + (int) Math.round(trib.radius() / 2.0);
            for (int i = 0; i < count; i++) {
                double theta = RNG.nextDouble() * Math.PI * 2.0;
                double phi = Math.acos(2.0 * RNG.nextDouble() - 1.0);
                double sx = trib.x() + trib.radius() * Math.sin(phi) * Math.cos(theta);
                double sy = trib.y() + trib.radius() * Math.cos(phi);
                double sz = trib.z() + trib.radius() * Math.sin(phi) * Math.sin(theta);
                world.method_8406(class_2398.field_29644, sx, sy, sz, 0, 0, 0);
            }
        }
    }

    /**
     * Collects the visible domes, then draws the shell plus dao arrays, then the glyph shell; it
     * returns before touching the tessellator when every source is empty.
     */
    private static void onRender(WorldRenderContext context) {
        List<BarrierClientState.ClientBarrier> barriers = BarrierClientState.getBarriers();
        TribulationShieldClientState.Shield trib = TribulationShieldClientState.get();
        List<SwordDomainSyncPayload.Entry> domains = SwordDomainClientState.get();
        List<LawDomainSyncPayload.Entry> lawDomains = LawDomainClientState.get();
        List<FormationClientState.ClientFormation> formations = FormationClientState.get();
        if (barriers.isEmpty() && trib == null && domains.isEmpty()
                && lawDomains.isEmpty() && formations.isEmpty()) {
            return;
        }

        net.minecraft.class_4184 camera = context.camera();
        net.minecraft.class_243 camPos = camera.method_19326();
        net.minecraft.class_4587 matrices = context.matrixStack();
        // Dome positions are shifted into camera space below, so only this pose matrix is applied
        // to the vertices.
        org.joml.Matrix4f mat = matrices.method_23760().method_23761();

        long nowMs = System.currentTimeMillis();
        // pulse swings within [0.3, 1.0] with a period of 2π / 0.0025 ≈ 2513 ms, and it scales the
        // alpha of both shells.
        float pulse = 0.65f + 0.35f * (float) Math.sin(nowMs * 0.0025);
        // flowPhase drives the drifting brightness bands in emit.
        double flowPhase = nowMs * 0.0015;

        class_289 tess = class_289.method_1348();
        List<Dome> domes = new ArrayList<>();
        for (BarrierClientState.ClientBarrier b : barriers) {
            double cx = b.x() - camPos.field_1352;
            double cy = b.y() - camPos.field_1351;
            double cz = b.z() - camPos.field_1350;
            // The render cull range is wider than the 64-block particle range, so a dome can be
            // visible without particles.
            double cullRange = b.radius() + 192.0;
            if (cx * cx + cy * cy + cz * cz > cullRange * cullRange) continue;
            float hpFrac = (float) b.hpFraction();
            // Colour follows health: hpFraction 1 gives (0.35, 0.75, 1.05) and hpFraction 0 gives
            // (0.9, 0.2, 0.1); channels above 1 are clamped later in emit and runeVertex.
            float red = 0.35f + (1.0f - hpFrac) * 0.55f;
            float green = 0.2f + hpFrac * 0.55f;
            float blue = 0.1f + hpFrac * 0.95f;
            domes.add(new Dome(cx, cy, cz, b.radius(), red, green, blue));
        }
        if (trib != null) {
            double cx = trib.x() - camPos.field_1352;
            double cy = trib.y() - camPos.field_1351;
            double cz = trib.z() - camPos.field_1350;
            double cullRange = trib.radius() + 192.0;
            if (cx * cx + cy * cy + cz * cz <= cullRange * cullRange) {
                domes.add(new Dome(cx, cy, cz, trib.radius(), 1.0f, 0.78f, 0.10f));
            }
        }
        if (!domains.isEmpty()) {
            // Sword Domains share this sphere pass, anchored to their owner.
            class_638 world = net.minecraft.class_310.method_1551().field_1687;
            // Partial tick, used to interpolate the owner's position between ticks.
            float tickDelta = net.minecraft.class_310.method_1551().method_60646().method_60637(false);
            if (world != null) {
                for (SwordDomainSyncPayload.Entry d : domains) {
                    class_1657 owner = world.method_18470(d.owner());
                    // Owners not present in the client world get no dome this frame.
                    if (owner == null) continue;
                    // Track the owner's interpolated body midpoint so the dome follows them.
                    net.minecraft.class_243 pos = owner.method_30950(tickDelta)
                            .method_1031(0.0, owner.method_17682() * 0.5, 0.0);
                    double cx = pos.field_1352 - camPos.field_1352;
                    double cy = pos.field_1351 - camPos.field_1351;
                    double cz = pos.field_1350 - camPos.field_1350;
                    double cullRange = d.radius() + 192.0;
                    if (cx * cx + cy * cy + cz * cz > cullRange * cullRange) continue;
                    // Cyan-green sword domain tint.
                    domes.add(new Dome(cx, cy, cz, d.radius(), 0.30f, 0.90f, 0.78f));
                }
            }
        }
        if (!lawDomains.isEmpty()) {
            class_638 world = net.minecraft.class_310.method_1551().field_1687;
            float tickDelta = net.minecraft.class_310.method_1551().method_60646().method_60637(false);
            if (world != null) {
                for (LawDomainSyncPayload.Entry d : lawDomains) {
                    class_1657 owner = world.method_18470(d.owner());
                    if (owner == null) continue;
                    net.minecraft.class_243 pos = owner.method_30950(tickDelta)
                            .method_1031(0.0, owner.method_17682() * 0.5, 0.0);
                    double cx = pos.field_1352 - camPos.field_1352;
                    double cy = pos.field_1351 - camPos.field_1351;
                    double cz = pos.field_1350 - camPos.field_1350;
                    double cullRange = d.radius() + 192.0;
                    if (cx * cx + cy * cy + cz * cz > cullRange * cullRange) continue;
                    // Unlike the two fixed palettes above, this dome is painted in the
                    // caster's own dao colour.
                    int rgb = d.color();
                    // Unpacks 0xRRGGBB, so 0xFF8000 becomes (1.0, about 0.502, 0.0); any bits
                    // above the low 24 are ignored.
                    float cr = ((rgb >> 16) & 0xFF) / 255f;
                    float cg = ((rgb >> 8) & 0xFF) / 255f;
                    float cb = (rgb & 0xFF) / 255f;
                    domes.add(new Dome(cx, cy, cz, d.radius(), cr, cg, cb));
                }
            }
        }
        for (FormationClientState.ClientFormation f : formations) {
            double cx = f.x() - camPos.field_1352;
            double cy = f.y() - camPos.field_1351;
            double cz = f.z() - camPos.field_1350;
            double cullRange = f.radius() + 192.0;
            if (cx * cx + cy * cy + cz * cz > cullRange * cullRange) continue;
            // A formation's colour comes straight from its type's red, green and blue fields.
            FormationType type = FormationType.byId(f.type());
            domes.add(new Dome(cx, cy, cz, f.radius(), type.red, type.green, type.blue));
        }
        // Every source may have been culled even though sources exist.
        if (domes.isEmpty()) return;

        // Layer 1: the plain translucent shell.
        class_287 buf = tess.method_60827(
            net.minecraft.class_293.class_5596.field_27379,
                net.minecraft.class_290.field_1576
        );
        // Each dome adds 288 cells × 6 vertices = 1728 vertices to this buffer.
        for (Dome d : domes) drawSphere(buf, mat, d, pulse, flowPhase, false);

        // Layer 2: the dao array above each dome, in the same buffer.
        double nowSec = nowMs / 1000.0;
        for (Dome d : domes) {
            // The dao array is centred on top of each dome (cy + r), sized to 0.7 of its radius
            // and tinted in the dome's colour.
            DaoArray.emit(buf, mat, d.cx(), d.cy() + d.r(), d.cz(), d.r() * 0.7,
                    d.red(), d.green(), d.blue(), nowSec, 1.0f);
        }

        // The null check covers the case where the buffer yields nothing to draw.
        class_9801 solid = buf.method_60794();
        if (solid != null) {
            RenderSystem.setShader(net.minecraft.class_757::method_34540);
            RenderSystem.enableBlend();
            // Additive blending (source alpha, one) makes overlapping domes brighten each other
            // rather than cover one another.
            RenderSystem.blendFunc(
                GlStateManager.class_4535.SRC_ALPHA,
                    GlStateManager.class_4534.ONE
            );
            // With depth writes off, the translucent shells do not hide what lies behind them;
            // with culling off, the inner faces show when the camera is inside a dome.
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            class_286.method_43433(solid);
            // State is restored so that later world rendering sees the default blend, depth writes
            // and culling.
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }

        // Layer 3: the rune glyph shell, cascading down each dome. Drawn last (on top).
        class_287 runes = RuneShield.begin();
        // A second walk over the same domes with rune=true; RuneShield.begin and RuneShield.draw
        // own this buffer and its render state.
        for (Dome d : domes) drawSphere(runes, mat, d, pulse, flowPhase, true);
        RuneShield.draw(runes);
    }

    /** One dome's render inputs, camera-relative. */
    @Environment(EnvType.CLIENT)
    private record Dome(double cx, double cy, double cz, double r,
                        float red, float green, float blue) {}

    /**
     * Emits one dome as quads, either the plain shell or (rune=true) the rune
     * sphere. The sphere maths is shared so the rune grid lands exactly on the shell.
     */
    private static void drawSphere(class_287 buffer, org.joml.Matrix4f mat,
                                   Dome dome, float pulse, double flowPhase, boolean rune) {
        // phi runs from 0 at the top pole (ny = 1) to π at the bottom (ny = -1); theta wraps from
        // 0 to 2π, so slice 23 closes onto slice 0.
        for (int i = 0; i < STACKS; i++) {
            double phi1 = (i / (double) STACKS) * Math.PI;
            double phi2 = ((i + 1) / (double) STACKS) * Math.PI;
            double sinP1 = Math.sin(phi1), cosP1 = Math.cos(phi1);
            double sinP2 = Math.sin(phi2), cosP2 = Math.cos(phi2);

            for (int j = 0; j < SLICES; j++) {
                double th1 = (j / (double) SLICES) * Math.PI * 2.0;
                double th2 = ((j + 1) / (double) SLICES) * Math.PI * 2.0;
                double cT1 = Math.cos(th1), sT1 = Math.sin(th1);
                double cT2 = Math.cos(th2), sT2 = Math.sin(th2);

                // Corner unit normals are in the order (phi1,th1), (phi1,th2), (phi2,th2),
                // (phi2,th1); bilerp relies on this order for c1 to c4.
                double nx1 = sinP1 * cT1, ny1 = cosP1, nz1 = sinP1 * sT1;
                double nx2 = sinP1 * cT2, ny2 = cosP1, nz2 = sinP1 * sT2;
                double nx3 = sinP2 * cT2, ny3 = cosP2, nz3 = sinP2 * sT2;
                double nx4 = sinP2 * cT1, ny4 = cosP2, nz4 = sinP2 * sT1;

                if (rune) {
                    emitRuneCell(buffer, mat, dome, i, j,
                            nx1, ny1, nz1, nx2, ny2, nz2, nx3, ny3, nz3, nx4, ny4, nz4, pulse);
                } else {
                    // Two triangles, 1-2-3 and 1-3-4, cover the cell, for six vertices per cell.
                    emit(buffer, mat, dome, nx1, ny1, nz1, pulse, flowPhase);
                    emit(buffer, mat, dome, nx2, ny2, nz2, pulse, flowPhase);
                    emit(buffer, mat, dome, nx3, ny3, nz3, pulse, flowPhase);

                    emit(buffer, mat, dome, nx1, ny1, nz1, pulse, flowPhase);
                    emit(buffer, mat, dome, nx3, ny3, nz3, pulse, flowPhase);
                    emit(buffer, mat, dome, nx4, ny4, nz4, pulse, flowPhase);
                }
            }
        }
    }

    private static void emit(class_287 buffer, org.joml.Matrix4f mat, Dome dome, double nx, double ny, double nz, float pulse, double flowPhase) {
        double r = dome.r();
        // The normal scaled by the radius and offset by the camera-relative centre gives the
        // vertex position relative to the camera.
        double vx = dome.cx() + nx * r;
        double vy = dome.cy() + ny * r;
        double vz = dome.cz() + nz * r;

        double vlen = Math.sqrt(vx * vx + vy * vy + vz * vz);
        // Avoids dividing by zero when a vertex coincides with the camera.
        if (vlen < 1e-6) vlen = 1.0;
        double vdx = vx / vlen, vdy = vy / vlen, vdz = vz / vlen;
        // Cosine between the surface normal and the view ray; the absolute value treats inner and
        // outer faces alike.
        double dot = Math.abs(nx * vdx + ny * vdy + nz * vdz);
        // rim is 0 where the shell faces the camera and 1 at the silhouette; a dot of 0.5 gives
        // 0.5^1.6 ≈ 0.33.
        float rim = (float) Math.pow(1.0 - dot, 1.6);

        float boost = rim * 0.4f;
        float r2 = Math.min(1.0f, dome.red() + boost);
        float g2 = Math.min(1.0f, dome.green() + boost);
        float b2 = Math.min(1.0f, dome.blue() + boost);
        // flow depends on height (ny) and time, so its bands drift vertically across the shell;
        // its range is 0 to 1.
        double flow = 0.5 + 0.5 * Math.sin(ny * 4.0 + flowPhase * 2.5);
        float interior = 0.10f;
        float edge = 0.85f;
        // Alpha runs from 0.10 face-on to 0.85 at the rim, then is multiplied by pulse and by a
        // flow factor of 0.55 to 1.0; rim 1, pulse 1 and flow 1 give 0.85.
        float alpha = (interior + (edge - interior) * rim) * pulse * (float) (0.55 + 0.45 * flow);
        buffer.method_22918(mat, (float) vx, (float) vy, (float) vz).method_22915(r2, g2, b2, alpha);
    }

    /**
     * One rune cell, split into a GLYPH_SUBDIV x GLYPH_SUBDIV grid of glyph sub-cells.
     */
    private static void emitRuneCell(class_287 buf, org.joml.Matrix4f mat, Dome dome,
                                     int row, int col,
                                     double nx1, double ny1, double nz1,
                                     double nx2, double ny2, double nz2,
                                     double nx3, double ny3, double nz3,
                                     double nx4, double ny4, double nz4, float pulse) {
        // The cell's four corners expanded to GLYPH_SUBDIV^2 smaller quads by bilinear
        // interpolation.
        for (int sb = 0; sb < GLYPH_SUBDIV; sb++) {
            // t runs down the cell from corner 1 toward corner 4 and s runs across it, each in
            // steps of 0.2 with 5 subdivisions.
            double t0 = sb / (double) GLYPH_SUBDIV;
            double t1 = (sb + 1) / (double) GLYPH_SUBDIV;
            for (int sa = 0; sa < GLYPH_SUBDIV; sa++) {
                double s0 = sa / (double) GLYPH_SUBDIV;
                double s1 = (sa + 1) / (double) GLYPH_SUBDIV;
                // The glyph row is row*5 + sb (0 to 59) and the glyph column is col*5 + sa (0 to
                // 119); these indices seed the letter choice and the cascade position.
                emitGlyph(buf, mat, dome,
                        row * GLYPH_SUBDIV + sb, col * GLYPH_SUBDIV + sa,
                        bilerp(nx1, nx2, nx3, nx4, s0, t0), bilerp(ny1, ny2, ny3, ny4, s0, t0), bilerp(nz1, nz2, nz3, nz4, s0, t0),
                        bilerp(nx1, nx2, nx3, nx4, s1, t0), bilerp(ny1, ny2, ny3, ny4, s1, t0), bilerp(nz1, nz2, nz3, nz4, s1, t0),
                        bilerp(nx1, nx2, nx3, nx4, s1, t1), bilerp(ny1, ny2, ny3, ny4, s1, t1), bilerp(nz1, nz2, nz3, nz4, s1, t1),
                        bilerp(nx1, nx2, nx3, nx4, s0, t1), bilerp(ny1, ny2, ny3, ny4, s0, t1), bilerp(nz1, nz2, nz3, nz4, s0, t1), pulse);
            }
        }
    }

    /**
     * Interpolates along the top edge c1→c2 and the bottom edge c4→c3, then between them by t;
     * s=t=0 gives c1 and s=t=1 gives c3. The results lie on the flat quad, matching the shell's
     * facets.
     */
    private static double bilerp(double c1, double c2, double c3, double c4, double s, double t) {
        double top = c1 + (c2 - c1) * s;
        double bot = c4 + (c3 - c4) * s;
        return top + (bot - top) * t;
    }

    /**
     * One glyph sub-cell. The glyph letter changes at a staggered per-cell phase;
     * brightness follows a constant-speed falling cascade head with a fading trail.
     */
    private static void emitGlyph(class_287 buf, org.joml.Matrix4f mat, Dome dome,
                                  int grow, int gcol,
                                  double ax, double ay, double az, double bx, double by, double bz,
                                  double cx, double cy, double cz, double dx, double dy, double dz, float pulse) {
        // Time is read once per glyph, so glyphs in the same frame can see slightly different
        // milliseconds.
        long now = System.currentTimeMillis();
        int totalRows = STACKS * GLYPH_SUBDIV;

        // Glyph re-draw driver: each sub-cell flips to a freshly drawn letter at a
        // staggered phase so the dome never re-draws in unison.
        int seed = grow * 92821 + gcol * 911;
        // tick advances about 1.8 times per second, and the per-cell hash offset of up to 11
        // staggers when each sub-cell flips.
        int tick = (int) Math.floor(now * 0.0018 + RuneShield.hash(seed) * 11.0);
        // If hash returns a value in [0,1), letter falls in 65..90. The low four bits pick the
        // atlas column and the rest pick the row: 65 gives column 1, row 4, and 90 gives column
        // 10, row 5.
        int letter = 65 + (int) (RuneShield.hash(seed ^ tick * 0x9E3779B1) * 26.0);
        int gx = letter & 0xF;
        int gy = letter >> 4;
        // UV bounds of the chosen cell, inset on every side; column 1 spans u from 0.0625 + inset
        // to 0.125 - inset.
        float u0 = gx * GLYPH + GLYPH_INSET, u1 = (gx + 1) * GLYPH - GLYPH_INSET;
        float v0 = gy * GLYPH + GLYPH_INSET, v1 = (gy + 1) * GLYPH - GLYPH_INSET;

        // Cascade glow: a constant-speed downward sweep, offset per column.
        double head = (((now / 1000.0) * RAIN_ROWS_PER_SEC * GLYPH_SUBDIV
                + RuneShield.hash(gcol * 2 + 1) * totalRows) % totalRows);
        // The head moves 5 × 5 = 25 glyph rows per second and wraps every 60 / 25 = 2.4 s. behind
        // is how far this row trails the head against the direction of travel, wrapped into [0,
        // 60).
        double behind = head - grow;
        // Wraps the value into [0, 60) when this row lies past the head.
        if (behind < 0) behind += totalRows;
        // Brightness fades linearly over 30 rows behind the head, down to a floor of 0.2: behind 0
        // gives 1.0, 15 gives 0.6, and 30 or more gives 0.2.
        float bright = 0.2f + 0.8f * (float) Math.max(0.0, 1.0 - behind / 30.0);

        // split into two triangles, fading by bright * body-pulse
        runeVertex(buf, mat, dome, ax, ay, az, u0, v0, pulse, bright);
        runeVertex(buf, mat, dome, bx, by, bz, u1, v0, pulse, bright);
        runeVertex(buf, mat, dome, cx, cy, cz, u1, v1, pulse, bright);

        // The second triangle reuses corners a and c and closes the quad with d at (u0, v1).
        runeVertex(buf, mat, dome, ax, ay, az, u0, v0, pulse, bright);
        runeVertex(buf, mat, dome, cx, cy, cz, u1, v1, pulse, bright);
        runeVertex(buf, mat, dome, dx, dy, dz, u0, v1, pulse, bright);
    }

    private static void runeVertex(class_287 buf, org.joml.Matrix4f mat, Dome dome,
                                   double nx, double ny, double nz,
                                   float u, float v, float pulse, float bright) {
        double r = dome.r();
        double vx = dome.cx() + nx * r;
        double vy = dome.cy() + ny * r;
        double vz = dome.cz() + nz * r;

        // Same rim computation as emit, so the rune tint and the shell tint agree at each point.
        double vlen = Math.sqrt(vx * vx + vy * vy + vz * vz);
        if (vlen < 1e-6) vlen = 1.0;
        double vdx = vx / vlen, vdy = vy / vlen, vdz = vz / vlen;
        double dot = Math.abs(nx * vdx + ny * vdy + nz * vdz);
        float rim = (float) Math.pow(1.0 - dot, 1.6);

        float boost = rim * 0.4f;
        float r2 = Math.min(1.0f, dome.red() + boost);
        float g2 = Math.min(1.0f, dome.green() + boost);
        float b2 = Math.min(1.0f, dome.blue() + boost);
        // Alpha scales with bright so glyphs away from the cascade head fade out.
        float alpha = (0.35f + 0.45f * rim) * pulse * bright;
        // Rune alpha runs from 0.35 face-on to 0.80 at the rim, with no flow bands; rim 0, pulse 1
        // and bright 0.2 give 0.07.
        RuneShield.vertex(buf, mat, vx, vy, vz, u, v, r2, g2, b2, alpha);
    }
}
