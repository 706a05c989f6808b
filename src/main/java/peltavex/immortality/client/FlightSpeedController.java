package peltavex.immortality.client;

import peltavex.immortality.network.FlightSpeedRatioPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * Holds the client-side flight-speed ratio and the "is the speed modifier held"
 * check. The player holds ALT (left or right) while scrolling the mouse wheel
 * to walk the ratio up/down between {@link #MIN_RATIO} and {@link #MAX_RATIO}.
 *
 * <p>The realm's max flight speed comes from
 * {@link peltavex.immortality.cultivation.CultivationProgression};
 * {@link FlightTweaks#computeVelocity} scales that by this ratio.
 */
@Environment(EnvType.CLIENT)
public final class FlightSpeedController {
    /** Smallest fraction of the realm's max flight speed the player can drop to. */
    private static final double MIN_RATIO = 0.05D;
    /** Largest fraction (= full realm cap). */
    private static final double MAX_RATIO = 1.0D;
    /** Per wheel-tick step — each scroll click bumps the speed by this much. */
    private static final double STEP = 0.05D;

    /** What we want the server to know about — applied by {@link #tick} at most once per
     *  {@link #SEND_DEBOUNCE_MS} to keep network traffic small even at high scroll rates. */
    private static double pendingRatio = 1.0D;
    private static long lastSendNanos = 0L;
    private static boolean dirty = false;

    private static final long SEND_DEBOUNCE_MS = 80L;

    private FlightSpeedController() {
    }

    /** True iff either ALT key is currently held. Looked up from GLFW through InputUtil. */
    public static boolean isModifierHeld(class_310 client) {
        // Without a window there are no keys to read, so the modifier counts as not held.
        if (client == null || client.method_22683() == null) {
            return false;
        }
        long handle = client.method_22683().method_4490();
        return class_3675.method_15987(handle, GLFW.GLFW_KEY_LEFT_ALT)
                || class_3675.method_15987(handle, GLFW.GLFW_KEY_RIGHT_ALT);
    }

    /**
     * Adjust the local speed ratio and queue a server sync. Positive scrollAmount
     * means "wheel up" → faster; otherwise slower.
     */
    public static void onScroll(double scrollAmount) {
        double current = CultivationClientState.getFlightSpeedRatio();
        // Only the sign of scrollAmount matters. Zero counts as wheel-down, and each call moves
        // exactly one STEP, however large the amount.
        double step = scrollAmount > 0.0D ? STEP : -STEP;
        double next = clamp(current + step);
        // At either bound, clamp returns the same value, so scrolling further at 5% or 100% queues
        // nothing and shows no message.
        if (next == current) {
            return;
        }
        pendingRatio = next;
        // Reflect locally so the next flight tick throttles immediately, without
        // waiting for the server round-trip.
        CultivationClientState.setFlightSpeedRatioLocal(next);
        // Stays set until tick sends. A burst of scrolls inside one debounce window becomes a
        // single payload carrying the last ratio.
        dirty = true;
        // Give the player quick feedback so they know the wheel-with-ALT
        // gesture did something. Action bar (`true`) keeps it out of chat.
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1724 != null) {
            // For example, a ratio of 0.35 shows as 35%.
            int pct = (int) Math.round(next * 100.0D);
            client.field_1724.method_7353(class_2561.method_43470("Flight speed: " + pct + "%"), true);
        }
    }

    /** Push the pending ratio to the server at most once per SEND_DEBOUNCE_MS. */
    public static void tick() {
        if (!dirty) {
            return;
        }
        long now = System.nanoTime();
        // Elapsed milliseconds since the last send. A change made 50 ms after a send waits for a
        // later tick past 80 ms.
        if ((now - lastSendNanos) / 1_000_000L < SEND_DEBOUNCE_MS) {
            return;
        }
        ClientPlayNetworking.send(new FlightSpeedRatioPayload(pendingRatio));
        lastSendNanos = now;
        dirty = false;
    }

    /**
     * Keeps v within [MIN_RATIO, MAX_RATIO] and on the STEP grid. 1/STEP is 20, so
     * 0.35000000000000003 * 20 rounds to 7, and 7/20 gives exactly 0.35.
     */
    private static double clamp(double v) {
        if (v < MIN_RATIO) {
            return MIN_RATIO;
        }
        if (v > MAX_RATIO) {
            return MAX_RATIO;
        }
        // Snap to nearest STEP to avoid drift from repeated float additions.
        return Math.round(v * (1.0D / STEP)) / (1.0D / STEP);
    }
}
