/*
 * Keeps the client-side state for a lightning tribulation effect: an optional scene, a list of
 * bolts capped at 64, a list of pillar finales capped at 8, and a single slot each for the
 * full-screen flash and the camera shake. addBolt and addFinale build geometry starting at the
 * scene's cloud height, or 24 blocks above the impact point when no scene is set; addBolt also
 * starts a flash and a shake scaled by how close the strike is. Renderers read copies through
 * bolts() and finales(), plus flashAlpha(), flashColor() and cameraShakeOffset(). tick() lowers
 * every lifetime by one and drops expired entries. The two lists are guarded by synchronizing on
 * themselves, while the flash and shake fields are plain statics.
 */
package peltavex.immortality.client.tribulation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class TribulationVfxClientState {
	private TribulationVfxClientState() {}

	/** 雷劫演出の環境シーン 1 件。寸法は intensity から相対的に求める。 */
	@Environment(EnvType.CLIENT)
	public record Scene(
			double x, double y, double z,
			double radius, float intensity, int colorRgb) {
		/**
		 * At intensity 0.5 these give a cloud base of 19, a cloud radius of 25 and a wall height
		 * of 7.
		 */
		public double cloudBaseHeight() { return 12.0 + 14.0 * intensity; }
		public double cloudRadius() { return 8.0 + 34.0 * intensity; }
		public double wallHeight() { return 2.5 + 9.0 * intensity; }
	}

	/** 多段ジグザグで描く稲妻 1 本。main はセグメント頂点列で、branches に枝。 */
	@Environment(EnvType.CLIENT)
	public static final class Bolt {
		/**
		 * Each point is {x, y, z}, ordered from the cloud down to the impact; each branch is
		 * another such path.
		 */
		public final double[][] main;
		public final double[][][] branches;
		public final float r, g, b, width;
		public int life;
		public final int maxLife;

		Bolt(double[][] main, double[][][] branches, float r, float g, float b, float width, int maxLife) {
			this.main = main; this.branches = branches;
			this.r = r; this.g = g; this.b = b; this.width = width;
			// life counts down from maxLife in tick(), and the bolt is removed once it reaches 0.
			this.life = maxLife; this.maxLife = maxLife;
		}

		public float fade() { return Math.max(0f, (float) this.life / this.maxLife); }
	}

	/**
	 * 雲底から着弾点まで一直線に貫く太い直立の「雷の柱」と着弾の衝撃波。
	 * 着弾点では衝撃波リングが `shockMaxRadius` まで広がって消える。
	 */
	@Environment(EnvType.CLIENT)
	public static final class Finale {
		public final double x, topY, y, z;
		public final double pillarRadius;
		public final double shockMaxRadius;
		public final float r, g, b;
		public int life;
		public final int maxLife;

		Finale(double x, double topY, double y, double z,
				double pillarRadius, double shockMaxRadius,
				float r, float g, float b, int maxLife) {
			this.x = x; this.topY = topY; this.y = y; this.z = z;
			this.pillarRadius = pillarRadius;
			this.shockMaxRadius = shockMaxRadius;
			this.r = r; this.g = g; this.b = b;
			this.life = maxLife; this.maxLife = maxLife;
		}

		/** 衝撃波の進行度 0→1 (寿命に連動)。 */
		public float age01() { return 1f - Math.max(0f, (float) this.life / this.maxLife); }
		/** 寿命残量による柱のフェード (1→新しい / 0→消滅)。 */
		public float fade() { return Math.max(0f, (float) this.life / this.maxLife); }
	}

	/**
	 * One generator serves path jitter, branch placement and shake offsets.
	 */
	private static final Random RNG = new Random();

	/**
	 * Volatile so that a scene set or cleared on one thread is seen by readers on another.
	 */
	private static volatile Scene scene;          // null = 未設定
	private static final List<Bolt> BOLTS = new ArrayList<>();
	private static final List<Finale> FINALES = new ArrayList<>();
	/**
	 * Lifetimes are tick counts held as floats; strength scales the linear decay of the flash.
	 */
	private static float flashLife, flashMaxLife, flashStrength;
	private static float flashR = 1f, flashG = 1f, flashB = 1f;
	private static float shakeLife, shakeMaxLife, shakeMag;

	public static void setScene(double x, double y, double z, double radius, float intensity, int colorRgb) {
		scene = new Scene(x, y, z, radius, intensity, colorRgb);
	}

	/**
	 * Only the lifetimes are zeroed, which already makes flashAlpha() return 0 and
	 * cameraShakeOffset() return null; the stored colour and magnitude stay as they were.
	 */
	public static void clear() {
		scene = null;
		synchronized (BOLTS) { BOLTS.clear(); }
		synchronized (FINALES) { FINALES.clear(); }
		flashLife = 0f;
		shakeLife = 0f;
	}

	public static Scene scene() { return scene; }

	/**
	 * Unpacks 0xRRGGBB into 0..1 channels, ignoring any higher byte; 0xFF8000 gives 1.0, about
	 * 0.502, and 0.
	 */
	private static double[] rgb(int c) {
		return new double[] { ((c >> 16) & 0xFF) / 255.0, ((c >> 8) & 0xFF) / 255.0, (c & 0xFF) / 255.0 };
	}

	/**
	 * 稲妻の着弾を登録する。雲底から着弾点への多段ジグザグ主幹 + 短い枝、軽い画面
	 * フラッシュと画面振動もここで発火。finale=true は豪華版（枝なしでより太く、
	 * 白の大フラッシュと強い振動）。
	 *
	 * <p>フラッシュ／画面振動の強度はローカルプレイヤーとの距離に応じて減衰する。</p>
	 */
	public static void addBolt(double ix, double iy, double iz, int colorRgb, float scale, boolean finale) {
		double[] c = rgb(colorRgb);
		double cloudY = iy + (scene != null ? scene.cloudBaseHeight() : 24.0);
		// Seven segments give 8 points; at scale 1 the sideways jitter is up to 0.75.
		double[][] main = jaggedPath(ix, cloudY, iz, ix, iy, iz, 7, 0.30 + 0.45 * scale);
		// Scale 0 gives 1 branch and scale 1 gives round(4) = 4; finale bolts get none.
		int nb = finale ? 0 : Math.max(1, Math.round(1f + scale * 3f));
		double[][][] branches = new double[nb][][];
		for (int i = 0; i < nb; i++) {
			// With 8 points, nextInt(5) yields indices 2..6, so a branch never starts at the top
			// two points or at the impact point.
			int idx = 2 + RNG.nextInt(Math.max(1, main.length - 3));
			double[] from = main[idx];
			double bx = from[0] + (RNG.nextDouble() - 0.5) * 3.0 * scale;
			double bz = from[2] + (RNG.nextDouble() - 0.5) * 3.0 * scale;
			// Each branch ends 2.5 to 7 blocks below the point it starts from.
			double by = from[1] - (2.5 + RNG.nextDouble() * 4.5);
			branches[i] = jaggedPath(from[0], from[1], from[2], bx, by, bz, 4, 0.35 + 0.4 * scale);
		}
		// At scale 1 this gives 0.15, or 0.33 for a finale bolt.
		float width = (float) (0.05 + 0.10 * scale) * (finale ? 2.2f : 1f);
		int maxLife = finale ? 10 : 6;
		Bolt b = new Bolt(main, branches, (float) c[0], (float) c[1], (float) c[2], width, maxLife);
		synchronized (BOLTS) {
			BOLTS.add(b);
			// Evicts the oldest bolt to keep at most 64.
			if (BOLTS.size() > 64) BOLTS.remove(0);
		}
		// フラッシュ強度/振幅はプレイヤーへの距離に応じて減衰。
		float prox = proximity(ix, iy, iz);
		// Strikes 70 or more blocks away give proximity 0 and cause neither flash nor shake.
		if (prox > 0.001f) {
			if (finale) {
				triggerFlash(1f, 1f, 1f, 18, 0.90f * prox);
				triggerShake((0.55f + 0.45f * scale) * prox, 22);
			} else {
				triggerFlash((float) c[0], (float) c[1], (float) c[2], 5, (0.22f + 0.12f * scale) * prox);
				triggerShake((0.06f + 0.10f * scale) * prox, 6);
			}
		}
	}

	/** クライアント側プレイヤーの目の位置との距離 → 0..1 の近接度。
	 *  ≤10 block = 1.0、≥70 block = 0.0。
	 *  補間は線形。プレイヤーが存在しない場合は 1.0（既定フル強度）を返す。 */
	private static float proximity(double x, double y, double z) {
		class_310 mc = class_310.method_1551();
		if (mc.field_1724 == null) return 1f;
		double d = mc.field_1724.method_33571().method_1022(new class_243(x, y, z));
		double full = 10.0;
		double zero = 70.0;
		if (d <= full) return 1f;
		if (d >= zero) return 0f;
		// At a distance of 40 this gives 1 - 30/60 = 0.5.
		return (float) (1.0 - (d - full) / (zero - full));
	}

	/**
	 * 雷柱 + 着弾衝撃波を登録する。着弾点から雲底まで一直線に貫く落雷柱と、
	 * 地表に広がる衝撃波リングを 1 件追加する。
	 */
	public static void addFinale(double ix, double iy, double iz, int colorRgb, float scale) {
		double[] c = rgb(colorRgb);
		double cloudY = iy + (scene != null ? scene.cloudBaseHeight() : 24.0);
		// At scale 1 the pillar radius is 5.5 and the shock radius is 14; a finale lasts 28 ticks.
		double pillarR = 1.5 + 4.0 * scale;
		double shockR = 4.0 + 10.0 * scale;
		Finale f = new Finale(ix, cloudY, iy, iz, pillarR, shockR,
				(float) c[0], (float) c[1], (float) c[2], 28);
		synchronized (FINALES) {
			FINALES.add(f);
			if (FINALES.size() > 8) FINALES.remove(0);
		}
	}

	/** 始点→終点を結ぶ途中頂点を横揺らしして稲妻らしい折れ線を作る。 */
	private static double[][] jaggedPath(double x0, double y0, double z0, double x1, double y1, double z1, int segs, double jitter) {
		double[][] pts = new double[segs + 1][3];
		for (int i = 0; i <= segs; i++) {
			double t = (double) i / segs;
			// The endpoints are not jittered, so the path meets its start and end exactly; y is
			// never jittered and stays evenly spaced.
			double jx = (i == 0 || i == segs) ? 0.0 : (RNG.nextDouble() - 0.5) * 2.0 * jitter;
			double jz = (i == 0 || i == segs) ? 0.0 : (RNG.nextDouble() - 0.5) * 2.0 * jitter;
			pts[i][0] = x0 + (x1 - x0) * t + jx;
			pts[i][1] = y0 + (y1 - y0) * t;
			pts[i][2] = z0 + (z1 - z0) * t + jz;
		}
		return pts;
	}

	private static void triggerFlash(float r, float g, float b, int life, float strength) {
		// A new flash replaces the current one only if it is at least as strong as the current
		// faded alpha, so a weak strike does not cut off a fading finale flash.
		float currentAlpha = flashLife > 0f && flashMaxLife > 0f
				? flashStrength * (flashLife / flashMaxLife) : 0f;
		if (strength >= currentAlpha) {
			flashR = r; flashG = g; flashB = b;
			flashStrength = strength; flashMaxLife = life; flashLife = life;
		}
	}

	private static void triggerShake(float mag, int life) {
		// The new magnitude is compared with the stored magnitude, not with the decayed one.
		if (mag >= shakeMag || shakeLife <= 0f) {
			shakeMag = mag; shakeMaxLife = life; shakeLife = life;
		}
	}

	/** 全画面フラッシュの現在アルファ 0..1（寿命とともに減衰）。 */
	public static float flashAlpha() {
		if (flashLife <= 0f || flashMaxLife <= 0f) return 0f;
		return Math.min(1f, flashStrength * (flashLife / flashMaxLife));
	}

	/** フラッシュ色 RGB (0..1)。 */
	public static float[] flashColor() {
		return new float[] { flashR, flashG, flashB };
	}

	/** カメラ揺れのオフセット。揺れていないときは null。 */
	public static class_243 cameraShakeOffset() {
		if (shakeLife <= 0f || shakeMaxLife <= 0f) return null;
		// The falloff is quadratic: at k = 0.5 the amplitude is a quarter of shakeMag.
		float k = shakeLife / shakeMaxLife;
		double m = shakeMag * k * k;
		if (m < 0.0001) return null;
		// Each axis is drawn fresh and uniformly from [-m, m) on every call, so the offset jitters
		// frame to frame.
		return new class_243(
				(RNG.nextDouble() - 0.5) * 2.0 * m,
				(RNG.nextDouble() - 0.5) * 2.0 * m,
				(RNG.nextDouble() - 0.5) * 2.0 * m);
	}

	/**
	 * Returns a copy so that callers iterate without holding the lock; the Bolt objects are
	 * shared, and tick() still changes their life.
	 */
	public static List<Bolt> bolts() { synchronized (BOLTS) { return new ArrayList<>(BOLTS); } }

	public static List<Finale> finales() { synchronized (FINALES) { return new ArrayList<>(FINALES); } }

	/** 稲妻・雷柱・フラッシュ・画面振動の寿命を 1 tick 進める。 */
	public static void tick() {
		synchronized (BOLTS) {
			// Pre-decrement: a 6-tick bolt is removed on the sixth tick() call, so fade() runs
			// from 1 down to 1/6.
			BOLTS.removeIf(b -> --b.life <= 0);
		}
		synchronized (FINALES) {
			FINALES.removeIf(f -> --f.life <= 0);
		}
		if (flashLife > 0f) flashLife -= 1f;
		if (shakeLife > 0f) shakeLife -= 1f;
	}
}
