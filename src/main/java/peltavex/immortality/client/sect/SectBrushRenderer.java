/*
 * Draws client-side sect visuals in world space and on the HUD. register() hooks onRender into the
 * after-translucent world pass and onHud into the HUD callback. While Sense is active, onRender
 * turns the chunk map from SectClientState into border walls in two passes through emitWalls:
 * first additive translucent quads, then a rune-glyph coat drawn through RuneShield. It then draws
 * wire boxes for the formation slots. All world geometry subtracts the camera position before the
 * pose matrix is applied, and every draw sets its GL state and then puts it back.
 */
package peltavex.immortality.client.sect;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;

import peltavex.immortality.client.RuneShield;
import peltavex.immortality.client.SenseClient;
import peltavex.immortality.registry.ModItems;
import peltavex.immortality.sect.SectFormation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1923;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_757;
import net.minecraft.class_9779;
import net.minecraft.class_9801;

import org.joml.Matrix4f;

/**
 * Sect territory renders: the district-coloured border walls and their rune
 * rain (while Sense is active), the formation slot outlines around the
 * monument, and the sect compass HUD.
 */
@Environment(EnvType.CLIENT)
public final class SectBrushRenderer {
	/**
	 * Holds only static members and is never instantiated.
	 */
	private SectBrushRenderer() {}

	/**
	 * Call once during client setup; each extra call adds another pair of handlers, so everything
	 * would be drawn again.
	 */
	public static void register() {
		WorldRenderEvents.AFTER_TRANSLUCENT.register(SectBrushRenderer::onRender);
		HudRenderCallback.EVENT.register(SectBrushRenderer::onHud);
	}

	/**
	 * Returns early until both field_1724 and field_1687 exist, because every later step reads the
	 * player position or world bounds.
	 */
	private static void onRender(WorldRenderContext context) {
		class_310 mc = class_310.method_1551();

		if (mc.field_1724 == null || mc.field_1687 == null) {
			return;
		}

		class_243 cam = context.camera().method_19326();
		Matrix4f mat = context.matrixStack().method_23760().method_23761();
		// The dimension id string selects which chunk set to load and is compared with the
		// territory's dimension.
		String dim = mc.field_1687.method_27983().method_29177().toString();

		// Walls depend on Sense, but formation slots are drawn regardless; renderFormationSlots
		// applies its own gating.
		if (SenseClient.isSenseActive()) {
			renderTerritoryChunks(mat, cam, mc, dim);
		}

		renderFormationSlots(mat, cam, mc, dim);
	}

	/**
	 * Skips drawing when field_1842 of field_1690 is set, and only draws the compass while one is
	 * held.
	 */
	private static void onHud(class_332 context, class_9779 tickCounter) {
		class_310 mc = class_310.method_1551();

		if (mc.field_1724 == null || mc.field_1690.field_1842) {
			return;
		}

		if (heldCompass(mc)) {
			drawCompass(mc, context);
		}
	}

	/** Packed 0xRRGGBB -> normalized RGB. */
	private static float[] sectColor(int col) {
		// Each byte is shifted down, masked and scaled to 0..1; for example 0x3366CC gives 0.2,
		// 0.4, 0.8.
		return new float[] {
			((col >> 16) & 0xFF) / 255f,
			((col >> 8) & 0xFF) / 255f,
			(col & 0xFF) / 255f
		};
	}

	private static boolean heldCompass(class_310 mc) {
		// True if either of the two held stacks (method_6047 or method_6079) is the sect compass.
		return mc.field_1724.method_6047().method_31574(ModItems.SECT_COMPASS)
			|| mc.field_1724.method_6079().method_31574(ModItems.SECT_COMPASS);
	}

	private static void drawCompass(class_310 mc, class_332 context) {
		int sw = mc.method_22683().method_4486();

		// With no territory, or a territory in another dimension, only a grey message is drawn,
		// centred by subtracting its text width from the screen width.
		if (!SectClientState.hasTerritory()
			|| !SectClientState.getTerritoryDim().equals(mc.field_1687.method_27983().method_29177().toString())) {
			String none = "§7Sect Compass: no territory in this realm";
			context.method_51439(mc.field_1772, class_2561.method_43470(none), (sw - mc.field_1772.method_1727(none)) / 2, 6, -1, true);
			return;
		}

		// The vector points from the player to the centre of the vein block, which is why 0.5 is
		// added to the block coordinate.
		double weX = SectClientState.getVeinX() + 0.5 - mc.field_1724.method_23317();
		double weZ = SectClientState.getVeinZ() + 0.5 - mc.field_1724.method_23321();
		double dist = Math.sqrt(weX * weX + weZ * weZ);
		// atan2(-x, z) gives a yaw where 0 faces +Z; for example, a vein straight along +X
		// (weX=10, weZ=0) gives -90°. rel is the wrapped difference from the player's own yaw.
		double targetYaw = Math.toDegrees(Math.atan2(-weX, weZ));
		double rel = class_3532.method_15338(targetYaw - mc.field_1724.method_36454());

		int barW = 160;
		int barX = (sw - barW) / 2;
		int barY = 6;
		int cx = barX + barW / 2;

		context.method_25294(barX, barY, barX + barW, barY + 12, 0x80000000);
		context.method_25294(cx, barY, cx + 1, barY + 12, 0xFFFFFFFF);

		// rel is clamped to ±90° and mapped onto the half-width of 80 px. For example, rel=45 puts
		// the marker 40 px right of centre, and a target behind the player sits pinned at an edge.
		double clamped = class_3532.method_15350(rel, -90.0, 90.0);
		int mx = cx + (int) Math.round(clamped / 90.0 * (barW / 2.0));
		// At rel=90 the marker would land at barX+160, one pixel past the bar, so it is clamped to
		// barX+159.
		mx = class_3532.method_15340(mx, barX, barX + barW - 1);
		// A pale marker means the target is ahead within ±90°; red means it lies behind and the
		// marker is only pinned to the edge.
		int markColor = Math.abs(rel) <= 90.0 ? 0xFFE8D9A8 : 0xFFFF6060;
		context.method_25294(mx - 1, barY - 2, mx + 2, barY + 14, markColor);

		// A dead zone of ±3° shows ▲ (straight ahead); outside it ◄ or ► gives the turn direction.
		String label = "§6✦ Sect Vein §7" + (int) Math.round(dist) + "m"
			+ (rel < -3.0 ? " §f◄" : rel > 3.0 ? " §f►" : " §f▲");
		context.method_51439(mc.field_1772, class_2561.method_43470(label), (sw - mc.field_1772.method_1727(label)) / 2, barY + 16, -1, true);
	}

	/**
	 * Draw a closed cylinder wall at (cx,cz) with the given radius from y0 to y1
	 * as a faint translucent volume.
	 */
	private static void drawShieldCylinder(Matrix4f mat, class_243 cam, double cx, double cz, double radius, double y0, double y1, float r, float g, float b) {
		// The segment count is radius/4 clamped to 48..96: radius 200 gives 50, radius 1000 gives
		// 96, and any radius below 192 gives 48.
		final int seg = Math.max(48, Math.min(96, (int) (radius / 4)));
		// seg+1 entries make index seg equal the 2π angle, so cos[i+1] closes the ring without a
		// modulo.
		double[] cos = new double[seg + 1];
		double[] sin = new double[seg + 1];

		for (int i = 0; i <= seg; i++) {
			double ang = (double) i / seg * Math.PI * 2.0;
			cos[i] = Math.cos(ang) * radius;
			sin[i] = Math.sin(ang) * radius;
		}

		double yy0 = y0 - cam.field_1351;
		double yy1 = y1 - cam.field_1351;

		// volume (faint)
		class_287 buf = class_289.method_1348().method_60827(class_293.class_5596.field_27379, class_290.field_1576);

		// Each segment becomes one vertical quad spanning yy0..yy1 at alpha 0.12.
		for (int i = 0; i < seg; i++) {
			double x0 = cx + cos[i] - cam.field_1352;
			double z0 = cz + sin[i] - cam.field_1350;
			double x1 = cx + cos[i + 1] - cam.field_1352;
			double z1 = cz + sin[i + 1] - cam.field_1350;

			quad(buf, mat, x0, yy0, z0, x1, yy0, z1, x1, yy1, z1, x0, yy1, z0, r, g, b, 0.12f);
		}

		// SRC_ALPHA,ONE blending with depth writes off lets overlapping faces add brightness
		// instead of hiding each other, and culling is off so the inside is visible too. The state
		// is reset afterwards so later renderers see the defaults.
		RenderSystem.setShader(class_757::method_34540);
		RenderSystem.enableBlend();
		RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
		RenderSystem.depthMask(false);
		RenderSystem.disableCull();
		class_286.method_43433(buf.method_60800());
		RenderSystem.enableCull();
		RenderSystem.depthMask(true);
		RenderSystem.defaultBlendFunc();
		RenderSystem.disableBlend();
	}

	// ============== territory runes (+Sense) ==============

	private static final double WALL_GLYPH = 1.0;
	/**
	 * Rune rows cover only this many blocks above and below the camera.
	 */
	private static final double WALL_RUNE_WINDOW = 28.0;
	/**
	 * The rain head advances this many rows per second and wraps every WALL_RAIN_PERIOD rows, with
	 * a bright tail WALL_RAIN_TRAIL rows long.
	 */
	private static final double WALL_RAIN_SPEED = 7.0;
	private static final double WALL_RAIN_PERIOD = 40.0;
	private static final double WALL_RAIN_TRAIL = 8.0;
	/**
	 * The glyph atlas is a 16×16 grid; the inset trims each cell's UV edges so sampling stays
	 * inside that cell.
	 */
	private static final float WALL_ATLAS = 1f / 16f;
	private static final float WALL_ATLAS_INSET = 0.001171875f;

	/**
	 * Territory border walls near the player: first the translucent wall quads
	 * in one additive draw, then the rune coat on top.
	 */
	private static void renderTerritoryChunks(Matrix4f mat, class_243 cam, class_310 mc, String dim) {
		// Each key is a packed chunk position. The value is {colour, info}: the low 8 bits of info
		// hold the district and bit 0x100 marks the chunk contested.
		Map<Long, int[]> chunks = SectClientState.shieldChunks(dim);

		if (chunks.isEmpty()) {
			return;
		}

		int ownColor = SectClientState.getOwnColor();
		// Shifting by 4 turns block coordinates into chunk coordinates. Only chunks within 14 of
		// the player's chunk on both axes (a square) are drawn.
		int pcx = mc.field_1724.method_31477() >> 4;
		int pcz = mc.field_1724.method_31479() >> 4;
		final int cull = 14;

		// lo/hi are the world height bounds relative to the camera, used for wall quads; the
		// absolute worldLo/worldHi let the rune rows clip their own window.
		double lo = mc.field_1687.method_31607() - cam.field_1351;
		double hi = mc.field_1687.method_31600() - cam.field_1351;
		double worldLo = mc.field_1687.method_31607();
		double worldHi = mc.field_1687.method_31600();

		float scroll = RuneShield.scroll();
		class_287 parted = class_289.method_1348().method_60827(class_293.class_5596.field_27379, class_290.field_1576);
		emitWalls(parted, mat, cam, chunks, ownColor, pcx, pcz, cull, worldLo, worldHi, lo, hi, scroll, false);

		// A null result means no edge was emitted (all chunks culled or no differing edges), so
		// the draw and its state changes are skipped.
		class_9801 buffer = parted.method_60794();

		if (buffer != null) {
			RenderSystem.setShader(class_757::method_34540);
			RenderSystem.enableBlend();
			RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
			RenderSystem.depthMask(false);
			RenderSystem.disableCull();
			class_286.method_43433(buffer);
			RenderSystem.enableCull();
			RenderSystem.depthMask(true);
			RenderSystem.defaultBlendFunc();
			RenderSystem.disableBlend();
		}

		// The second pass uses the same inputs, so runes land on exactly the same edges and draw
		// on top of the walls.
		class_287 runes = RuneShield.begin();
		emitWalls(runes, mat, cam, chunks, ownColor, pcx, pcz, cull, worldLo, worldHi, lo, hi, scroll, true);
		RuneShield.draw(runes);
	}

	/** Emit the wall-family geometry of the given kind within the cull radius. */
	private static void emitWalls(class_287 buffer, Matrix4f mat, class_243 cam, Map<Long, int[]> chunks, int ownColor,
								  int pcx, int pcz, int cull, double worldLo, double worldHi, double lo, double hi, float scroll, boolean rune) {
		for (Map.Entry<Long, int[]> e : chunks.entrySet()) {
			class_1923 cp = new class_1923(e.getKey());

			// A chunk outside the cull square emits nothing, even when its neighbour inside the
			// square emits the shared edge.
			if (Math.abs(cp.field_9181 - pcx) > cull || Math.abs(cp.field_9180 - pcz) > cull) {
				continue;
			}

			int color = e.getValue()[0];
			int info = e.getValue()[1];
			int district = info & 255;
			// The own-sect test compares the chunk colour with getOwnColor, so a foreign sect with
			// the same colour would be tinted as one's own.
			float[] c = tintFor(color == ownColor, (info & 0x100) != 0, district);

			int wx0 = cp.field_9181 << 4;
			int wz0 = cp.field_9180 << 4;
			int wx1 = wx0 + 16;
			int wz1 = wz0 + 16;

			// district-change boundaries only — patch-internal chunk seams stay quiet
			if (edgeDiffers(chunks, cp.field_9181, cp.field_9180 - 1, color, district)) {
				emitWall(buffer, mat, cam, wx0, wz0, wx1, wz0, worldLo, worldHi, lo, hi, c, scroll, rune);
			}

			if (edgeDiffers(chunks, cp.field_9181, cp.field_9180 + 1, color, district)) {
				emitWall(buffer, mat, cam, wx0, wz1, wx1, wz1, worldLo, worldHi, lo, hi, c, scroll, rune);
			}

			if (edgeDiffers(chunks, cp.field_9181 - 1, cp.field_9180, color, district)) {
				emitWall(buffer, mat, cam, wx0, wz0, wx0, wz1, worldLo, worldHi, lo, hi, c, scroll, rune);
			}

			if (edgeDiffers(chunks, cp.field_9181 + 1, cp.field_9180, color, district)) {
				emitWall(buffer, mat, cam, wx1, wz0, wx1, wz1, worldLo, worldHi, lo, hi, c, scroll, rune);
			}
		}
	}

	/** Emit one shared edge's geometry: the translucent wall quad, or its rune coat. */
	private static void emitWall(class_287 buffer, Matrix4f mat, class_243 cam, int wax, int waz, int wbx, int wbz,
								 double worldLo, double worldHi, double lo, double hi, float[] c, float scroll, boolean rune) {
		// The rune path ignores lo/hi and scroll; emitWallRunes derives its own vertical window
		// from the absolute bounds.
		if (rune) {
			emitWallRunes(buffer, mat, cam, wax, waz, wbx, wbz, worldLo, worldHi, c);
			return;
		}

		double ax = wax - cam.field_1352, az = waz - cam.field_1350, bx = wbx - cam.field_1352, bz = wbz - cam.field_1350;
		// The wall spans the full world height at alpha 0.16, so it shows from any altitude.
		quad(buffer, mat, ax, lo, az, bx, lo, bz, bx, hi, bz, ax, hi, az, c[0], c[1], c[2], 0.16f);
	}

	/**
	 * One edge's rune rain: columns along the edge, rows along y within a window
	 * around the camera. Each cell shows a letter that changes over time, and a
	 * bright head with a fading trail cycles down each column. Per-column phase
	 * offsets keep the columns out of step.
	 */
	private static void emitWallRunes(class_287 buf, Matrix4f mat, class_243 cam, int wax, int waz, int wbx, int wbz,
									  double worldLo, double worldHi, float[] c) {
		// Chunk edges are always 16 blocks long here, which gives 16 one-block glyph columns; the
		// length guard only stops degenerate edges.
		double dx = wbx - wax, dz = wbz - waz;
		double len = Math.sqrt(dx * dx + dz * dz);

		if (len < 1.0e-6) {
			return;
		}

		int cols = Math.max(1, (int) Math.round(len / WALL_GLYPH));
		// Rows are camera y ±28, clipped to the world: for camera y 64 in a world from -64 to 320,
		// that is rows 36..92, or 56 rows per column.
		int rLo = (int) Math.floor(Math.max(worldLo, cam.field_1351 - WALL_RUNE_WINDOW));
		int rHi = (int) Math.ceil(Math.min(worldHi, cam.field_1351 + WALL_RUNE_WINDOW));
		long now = System.currentTimeMillis();
		double t = now / 1000.0;
		// Mixing the two endpoints gives each edge its own seed; int multiplication overflow just
		// wraps and keeps mixing bits.
		int seedBase = (wax * 73856093) ^ (waz * 19349663) ^ (wbx * 83492791) ^ (wbz * 49979693);

		for (int col = 0; col < cols; col++) {
			double tA = (double) col / cols, tB = (double) (col + 1) / cols;
			double x0 = wax + dx * tA - cam.field_1352, z0 = waz + dz * tA - cam.field_1350;
			double x1 = wax + dx * tB - cam.field_1352, z1 = waz + dz * tB - cam.field_1350;
			// Scaling the column's hash by the period gives each column its own phase, so heads
			// are not aligned.
			double head = t * WALL_RAIN_SPEED + RuneShield.hash(seedBase + col) * WALL_RAIN_PERIOD;

			for (int r = rLo; r < rHi; r++) {
				int seed = seedBase + col * 911 + r * 92821;
				// The tick advances every ~556 ms (1/0.0018), offset per cell so letters change at
				// different moments.
				int tick = (int) Math.floor(now * 0.0018 + RuneShield.hash(seed) * 11.0);
				int letter = 65 + (int) (RuneShield.hash(seed ^ (tick * 0x9E3779B1)) * 26);
				// Code 65 gives atlas cell gx=1, gy=4, since column = code & 15 and row = code >>
				// 4.
				int gx = letter & 15, gy = letter >> 4;
				float u0 = gx * WALL_ATLAS + WALL_ATLAS_INSET, u1 = (gx + 1) * WALL_ATLAS - WALL_ATLAS_INSET;
				float v0 = gy * WALL_ATLAS + WALL_ATLAS_INSET, v1 = (gy + 1) * WALL_ATLAS - WALL_ATLAS_INSET;

				double behind = r + head;
				// Subtracting floor(behind/40)*40 keeps the result in [0,40) even for negative
				// rows below y 0, where % would go negative.
				behind -= Math.floor(behind / WALL_RAIN_PERIOD) * WALL_RAIN_PERIOD;
				// behind 0 gives full brightness 1.0, behind 4 gives 0.6, and behind 8 or more
				// falls to the 0.2 floor, so alpha ranges from 0.11 to 0.55.
				float bright = 0.2f + 0.8f * (float) Math.max(0, 1.0 - behind / WALL_RAIN_TRAIL);
				double y0 = r * WALL_GLYPH - cam.field_1351, y1 = (r + 1) * WALL_GLYPH - cam.field_1351;
				float a = 0.55f * bright;
				// The top vertices (y1) take v0, so glyphs stand upright on the wall.
				RuneShield.quad(buf, mat,
					x0, y1, z0, u0, v0, x1, y1, z1, u1, v0, x1, y0, z1, u1, v1, x0, y0, z0, u0, v1,
					c[0], c[1], c[2], a);
			}
		}
	}

	private static boolean edgeDiffers(Map<Long, int[]> chunks, int cx, int cz, int color, int district) {
		int[] n = chunks.get(class_1923.method_8331(cx, cz));
		// A missing neighbour counts as different. The contested bit is masked out, so contest
		// status alone never creates an edge.
		return n == null || n[0] != color || (n[1] & 0xFF) != district;
	}

	/**
	 * Wall tint: amber while contested, red for other sects, otherwise a fixed
	 * colour per district of the own territory.
	 */
	private static float[] tintFor(boolean mine, boolean contested, int district) {
		// Contested takes precedence over ownership, so even one's own contested chunks are amber.
		if (contested) {
			return new float[] {1.0f, 0.72f, 0.10f};
		}

		if (!mine) {
			return new float[] {0.92f, 0.16f, 0.16f};
		}

		// Districts 1–4 have fixed colours; 0 and any other value fall to grey.
		return switch (district) {
			case 1 -> new float[] {0.85f, 0.74f, 0.32f};
			case 2 -> new float[] {0.30f, 0.90f, 0.45f};
			case 3 -> new float[] {0.22f, 0.55f, 1.00f};
			case 4 -> new float[] {0.78f, 0.22f, 0.95f};

			default -> new float[] {0.55f, 0.60f, 0.65f};
		};
	}

	/** Wire box at each formation slot around the monument, for managers within 48 blocks of it. */
	private static void renderFormationSlots(Matrix4f mat, class_243 cam, class_310 mc, String dim) {
		// Only members who can manage the territory see slots, and only in the territory's
		// dimension.
		if (!SectClientState.hasTerritory() || !SectClientState.canManageTerritory() || !SectClientState.getTerritoryDim().equals(dim)) {
			return;
		}

		int monX = SectClientState.getMonumentX();
		int monY = SectClientState.getMonumentY();
		int monZ = SectClientState.getMonumentZ();
		double dx = monX + 0.5 - mc.field_1724.method_23317();
		double dz = monZ + 0.5 - mc.field_1724.method_23321();

		// Comparing squared distances checks the 48-block horizontal radius without a square root.
		if (dx * dx + dz * dz > 48 * 48) {
			return;
		}

		// Each offset is an {x, z} pair from the monument; boxes sit at the monument's y and are
		// one block in size.
		for (int[] off : SectFormation.slotOffsets(SectClientState.getSlotCount())) {
			int x = monX + off[0];
			int y = monY;
			int z = monZ + off[1];

			drawWire(mat, cam, x, y, z, x + 1, y + 1, z + 1, 0.25f, 0.85f, 1.0f);
		}
	}

	// ============== primitives ==============

	private static void quad(class_287 buf, Matrix4f mat, double x1, double y1, double z1, double x2, double y2, double z2,
								double x3, double y3, double z3, double x4, double y4, double z4, float r, float g, float b, float a) {
		// The six vertices form two triangles, (1,2,3) and (1,3,4), sharing the 1–3 diagonal.
		buf.method_22918(mat, (float) x1, (float) y1, (float) z1).method_22915(r, g, b, a);
		buf.method_22918(mat, (float) x2, (float) y2, (float) z2).method_22915(r, g, b, a);
		buf.method_22918(mat, (float) x3, (float) y3, (float) z3).method_22915(r, g, b, a);
		buf.method_22918(mat, (float) x1, (float) y1, (float) z1).method_22915(r, g, b, a);
		buf.method_22918(mat, (float) x3, (float) y3, (float) z3).method_22915(r, g, b, a);
		buf.method_22918(mat, (float) x4, (float) y4, (float) z4).method_22915(r, g, b, a);
	}

	private static void drawWire(Matrix4f mat, class_243 cam, double wx0, double wy0, double wz0, double wx1, double wy1, double wz1, float r, float g, float b) {
		double x0 = wx0 - cam.field_1352, y0 = wy0 - cam.field_1351, z0 = wz0 - cam.field_1350;
		double x1 = wx1 - cam.field_1352, y1 = wy1 - cam.field_1351, z1 = wz1 - cam.field_1350;

		// Each call builds its own buffer of 12 edges (24 vertices) and draws it at once, so every
		// slot costs one draw.
		class_287 buf = class_289.method_1348().method_60827(class_293.class_5596.field_29344, class_290.field_1576);

		line(buf, mat, x0, y0, z0, x1, y0, z0, r, g, b);
		line(buf, mat, x1, y0, z0, x1, y0, z1, r, g, b);
		line(buf, mat, x1, y0, z1, x0, y0, z1, r, g, b);
		line(buf, mat, x0, y0, z1, x0, y0, z0, r, g, b);
		line(buf, mat, x0, y1, z0, x1, y1, z0, r, g, b);
		line(buf, mat, x1, y1, z0, x1, y1, z1, r, g, b);
		line(buf, mat, x1, y1, z1, x0, y1, z1, r, g, b);
		line(buf, mat, x0, y1, z1, x0, y1, z0, r, g, b);
		line(buf, mat, x0, y0, z0, x0, y1, z0, r, g, b);
		line(buf, mat, x1, y0, z0, x1, y1, z0, r, g, b);
		line(buf, mat, x1, y0, z1, x1, y1, z1, r, g, b);
		line(buf, mat, x0, y0, z1, x0, y1, z1, r, g, b);

		RenderSystem.setShader(class_757::method_34540);
		// The line width is set for this draw only and reset to 1.0 afterwards, like the blend,
		// cull and depth state.
		RenderSystem.lineWidth(2.5f);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.disableCull();
		RenderSystem.depthMask(false);
		class_286.method_43433(buf.method_60800());
		RenderSystem.depthMask(true);
		RenderSystem.enableCull();
		RenderSystem.disableBlend();
		RenderSystem.lineWidth(1.0f);
	}

	private static void line(class_287 buf, Matrix4f mat, double ax, double ay, double az, double bx, double by, double bz, float r, float g, float b) {
		// Line alpha is fixed at 0.9, so boxes stay almost opaque under default blending.
		buf.method_22918(mat, (float) ax, (float) ay, (float) az).method_22915(r, g, b, 0.9f);
		buf.method_22918(mat, (float) bx, (float) by, (float) bz).method_22915(r, g, b, 0.9f);
	}
}
