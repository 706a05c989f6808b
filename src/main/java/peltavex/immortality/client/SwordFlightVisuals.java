package peltavex.immortality.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;

/**
 * Client-side tracker of which riders are astride a sword, used to blend
 * sword-flight visuals. A rider counts as mounted for {@link #FRESH_MS}
 * after the last {@link #mark}, so short gaps between marks don't make the
 * visuals flicker off and on.
 */
@Environment(EnvType.CLIENT)
public final class SwordFlightVisuals {
    private SwordFlightVisuals() {}

    /** How long after the last mark a rider still counts as mounted. */
    private static final long FRESH_MS = 150L;
    /** Blend fraction per unit of progress. */
    private static final float RATE = 0.3f;

    /** Last time each rider was marked mounted. */
    private static final Map<UUID, Long> LAST_SEEN_MS = new HashMap<>();
    /** {@link #weight}'s per-rider working state: {weight, lastProgress}. */
    private static final Map<UUID, float[]> BLEND = new HashMap<>();

    /** Records that the rider is mounted right now. */
    public static void mark(UUID id) {
        // Null ids are ignored.
        if (id != null) LAST_SEEN_MS.put(id, System.currentTimeMillis());
    }

    /** True if the rider was marked mounted within {@link #FRESH_MS}. */
    public static boolean isMounted(UUID id) {
        Long t = LAST_SEEN_MS.get(id);
        // The check is strict: a mark 149 ms ago counts as mounted, 150 ms does not.
        return t != null && System.currentTimeMillis() - t < FRESH_MS;
    }

    /**
     * 0..1 blend weight for the rider's sword-ride, eased toward
     * {@link #isMounted}'s current value. {@code progress} is a monotonically
     * increasing counter; each step is clamped to 0..5 before easing, and
     * the first call for a rider only seeds the state.
     */
    public static float weight(UUID id, float progress) {
        boolean target = isMounted(id);
        // The first call seeds lastProgress with the current progress, so dt is 0 and the weight
        // stays 0 on that call.
        float[] s = BLEND.computeIfAbsent(id, k -> new float[]{0f, progress});
        float dt = progress - s[1];
        s[1] = progress;
        // A backward step, such as a counter reset, counts as 0. Steps of about 3.34 or more give
        // t = 1 and snap straight to the target. A step of 1 moves 30% of the way, e.g. 0 to 0.3.
        if (dt < 0f) dt = 0f;
        if (dt > 5f) dt = 5f;
        float t = Math.min(1f, dt * RATE);
        s[0] = class_3532.method_16439(t, s[0], target ? 1f : 0f);
        return s[0];
    }
}
