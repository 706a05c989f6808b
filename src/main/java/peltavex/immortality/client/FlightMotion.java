package peltavex.immortality.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;

/**
 * Per-entity, time-based smoothing for flight movement values so transitions
 * ease in/out instead of snapping. Same idea as {@link FlightLimbBlend}, with
 * separate forward, side and vertical channels plus an overall flight weight.
 *
 * Frame-rate independent via a shared progress clock. Slightly slower than the
 * limb blend.
 */
@Environment(EnvType.CLIENT)
public final class FlightMotion {

	private static final float RATE = 0.4f;

	/**
	 * Each channel keeps its own map and clock, so advancing one channel never consumes another's
	 * elapsed time.
	 */
	private static final Map<UUID, float[]> FORWARD = new HashMap<>();
	private static final Map<UUID, float[]> SIDE = new HashMap<>();
	private static final Map<UUID, float[]> VERTICAL = new HashMap<>();
	private static final Map<UUID, float[]> WEIGHT = new HashMap<>();

	private FlightMotion() {}

	public static float forward(UUID id, float instant, float progress) {
		return advance(FORWARD, id, instant, progress);
	}

	public static float vertical(UUID id, float instant, float progress) {
		return advance(VERTICAL, id, instant, progress);
	}

	public static float side(UUID id, float instant, float progress) {
		return advance(SIDE, id, instant, progress);
	}

	/**
	 * Eased 0..1 flight weight for an entity.
	 */
	public static float flightWeight(UUID id, boolean flying, float progress) {
		// The weight uses the same easing, driven by a 0 or 1 target.
		return advance(WEIGHT, id, flying ? 1f : 0f, progress);
	}

	private static float advance(Map<UUID, float[]> map, UUID id, float target, float progress) {
		// Unlike FlightLimbBlend, a new entry starts at the target, so an entity's first frame
		// returns the instant value with no ease-in.
		float[] s = map.computeIfAbsent(id, k -> new float[]{target, progress});
		float dt = progress - s[1];
		s[1] = progress;
		if (dt < 0f) dt = 0f;    // animation clock reset
		if (dt > 5f) dt = 5f;    // clamp huge gaps
		// Example: dt 1 moves 40% toward the target, and dt 2.5 or more reaches it; the 5-unit gap
		// clamp never matters past that.
		float k = Math.min(1f, dt * RATE);
		s[0] = class_3532.method_16439(k, s[0], target);
		return s[0];
	}
}
