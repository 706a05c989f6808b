package peltavex.immortality.client.dao;

import peltavex.immortality.client.mixin.GameRendererInvoker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Client-side fullscreen effect for Time Law stops. Loads the mod's {@code time_freeze} post-processing
 * effect while {@code remaining > 0} and unloads it once the timer runs out.
 *
 * It's loaded via {@link GameRendererInvoker}. The duration is a cheap client-side timer; a retrigger
 * can only lengthen the current freeze, never shorten it.
 */
@Environment(EnvType.CLIENT)
public final class TimeFreezeScreen {

    private static final class_2960 EFFECT =
            class_2960.method_60655("journey-to-immortality", "time_freeze");

    private static int remaining = 0;       // client ticks of freeze left
    private static boolean active = false;  // is our shader currently loaded?

    private TimeFreezeScreen() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(TimeFreezeScreen::tick);
    }

    /** Start (or extend) a freeze lasting {@code durationTicks} ticks. */
    public static void trigger(int durationTicks) {
        // Max, so a shorter retrigger can't cut an active freeze short.
        remaining = Math.max(remaining, durationTicks);
    }

    private static void tick(class_310 client) {
        if (remaining > 0) {
            remaining--;
            // The shader is loaded from the tick callback on the first tick with time left, not
            // inside trigger().
            if (!active) enable(client);
        } else if (active) {
            disable(client);
        }
    }

    private static void enable(class_310 client) {
        try {
            ((GameRendererInvoker) client.field_1773).jti$loadPostProcessor(EFFECT);
            active = true;
        } catch (Throwable t) {
            // Shader failed to load — give up on this freeze silently.
            active = false;
            // Zeroing remaining stops the load from being retried every tick. With active false,
            // disable() never runs for it.
            remaining = 0;
        }
    }

    private static void disable(class_310 client) {
        try {
            // active is cleared even if this throws, so disable() isn't retried every tick.
            client.field_1773.method_3207();
        } catch (Throwable ignored) {
            // best effort
        }
        active = false;
    }
}
