package peltavex.immortality.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;

/**
 * Per-entity, time-based smoothing of the in-flight target so the flight
 * animation eases in/out instead of snapping the instant a player starts or
 * stops flying. Frame-rate independent: the blend rate is measured in
 * progress units.
 */
@Environment(EnvType.CLIENT)
public final class FlightLimbBlend {

	private static final Map<UUID, float[]> STATE = new HashMap<>(); // [value, lastProgress]
	// Blend fraction per unit of progress.
	private static final float RATE = 0.6f;

	private FlightLimbBlend() {}

	/**
	 * Returns the smoothed flight amount (0 = normal, 1 = horizontal flight) for
	 * an entity this frame, easing toward the instantaneous {@code target} flag.
	 */
	public static float update(UUID id, boolean target, float progress) {
		// A new entity starts at 0 with the current clock, so its first call has dt 0 and eases up
		// from the grounded pose.
		float[] s = STATE.computeIfAbsent(id, k -> new float[]{0f, progress});
		float dt = progress - s[1];
		s[1] = progress;
		if (dt < 0f) dt = 0f;       // animation clock reset
		if (dt > 5f) dt = 5f;       // clamp huge gaps
		// k is capped at 1. Example: dt 1 closes 60% of the gap, and dt of about 1.67 or more
		// snaps to the target.
		float k = Math.min(1f, dt * RATE);
		s[0] = class_3532.method_16439(k, s[0], target ? 1f : 0f);
		return s[0];
	}
}
