package peltavex.immortality.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;

/**
 * Camera lag after a blink: the view offset starts behind the player (a fraction
 * of the blink distance, capped) and decays to zero over a short wall-clock
 * window, so the viewpoint catches up to the body.
 */
@Environment(EnvType.CLIENT)
public final class VoidCameraLag {

    /** How much of the cast distance the camera LAGS by (0.5 = lags by half). */
    private static final double LAG_FRACTION = 0.95d;

    /** Maximum lag distance. */
    private static final double MAX_LAG = 20d;

    /**
     * Decay window in SECONDS — fixed wall-clock, so the lag is the same in real
     * time at any tick rate. System.nanoTime, not client ticks.
     */
    private static final double DURATION_S = 0.145d;

    /**
     * There is a single shared state, so a new blink replaces any lag still running.
     */
    private static double startX, startY, startZ;
    private static long triggerNanos;
    private static boolean active;

    private VoidCameraLag() {
    }

    /** Call on a blink with the player's position delta (old -> new). */
    public static void onBlink(double dx, double dy, double dz) {
        double mag = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A near-zero move clears any running lag and avoids dividing by a zero magnitude below.
        if (mag < 1e-4) {
            active = false;
            return;
        }
        // A 10-block blink lags by 9.5; a 30-block blink would lag by 28.5 but is capped at 20,
        // giving a scale of 20/30.
        double lag = Math.min(mag * LAG_FRACTION, MAX_LAG);
        double scale = lag / mag;
        // The camera trails the player: it starts behind the player's travel
        // direction (-delta, scaled) and converges onto the body over the window.
        startX = -dx * scale;
        startY = -dy * scale;
        startZ = -dz * scale;
        triggerNanos = System.nanoTime();
        active = true;
    }

    /**
     * Current camera offset, decayed to zero over DURATION_S.
     * null once finished.
     */
    public static class_243 currentOffset() {
        if (!active) return null;
        // This is elapsed seconds as a fraction of the window; 72.5 ms gives 0.5, so the camera
        // sits 0.25 of the start offset behind.
        double progress = (System.nanoTime() - triggerNanos) / 1e9 / DURATION_S;
        if (progress >= 1d) {
            active = false;
            return null;
        }
        // Quadratic ease-out: at t the camera sits (1-t)^2 of the way behind,
        // arriving at zero with zero velocity.
        double remaining = 1d - progress;
        double eased = remaining * remaining;
        return new class_243(startX * eased, startY * eased, startZ * eased);
    }
}
