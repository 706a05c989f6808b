package peltavex.immortality.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * Drives the camera and time of day during seclusion: an accelerated day
 * cycle and a slow yaw orbit with the view eased up toward the sky.
 */
@Environment(EnvType.CLIENT)
public final class SeclusionCinematic {

    /**
     * At 1.1 degrees per tick a full orbit takes about 327 ticks (360 / 1.1).
     */
    private static final float ORBIT_DEG_PER_TICK = 1.1f;
    /**
     * Negative pitch looks upward, so the camera tilts toward the sky.
     */
    private static final float SKY_PITCH = -28f;
    /** Time-of-day ticks advanced per game tick (1 = vanilla; higher = accelerated). */
    private static final long TIME_STEP_PER_TICK = 240;

    /**
     * Edge detector: start and end each run once, on the tick the active flag changes.
     */
    private static boolean wasActive = false;
    private static float originYaw = 0f;
    private static float originPitch = 0f;
    private static float orbitYaw = 0f;
    private static boolean prevHudHidden = false;
    private static long baseTime = 0;
    private static int ticks = 0;

    private SeclusionCinematic() {}

    public static void tick(class_310 client) {
        boolean active = SeclusionClientState.isActive();
        if (client.field_1724 == null || client.field_1687 == null) {
            // Out of world: clear the seclusion state.
            if (active) SeclusionClientState.update(false, 0, 0);
            if (wasActive) client.field_1690.field_1842 = prevHudHidden;
            wasActive = false;
            return;
        }

        if (active) {
            if (!wasActive) start(client);
            // Time is recomputed from baseTime rather than added to, so it cannot drift. At 240
            // per tick a 24000-tick day passes in 100 game ticks.
            ticks++;
            // Accelerated, deterministic day cycle driven from baseTime.
            client.field_1687.method_8435(baseTime + ticks * TIME_STEP_PER_TICK);
            // Orbit + ease the view up toward the sky.
            orbitYaw += ORBIT_DEG_PER_TICK;
            client.field_1724.method_36456(orbitYaw);
            float pitch = client.field_1724.method_36455();
            // Moves 4% of the remaining gap each tick. From pitch 0 the first step is -1.12, and
            // pitch only approaches -28.
            client.field_1724.method_36457(pitch + (SKY_PITCH - pitch) * 0.04f);
        } else if (wasActive) {
            end(client);
        }
        // Set after start/end so the next tick sees this tick's state.
        wasActive = active;
    }

    private static void start(class_310 client) {
        ticks = 0;
        baseTime = client.field_1687.method_8532();
        originYaw = client.field_1724.method_36454();
        originPitch = client.field_1724.method_36455();
        orbitYaw = originYaw;
        // The player's own HUD setting is saved so end restores it instead of forcing the HUD back
        // on.
        prevHudHidden = client.field_1690.field_1842;
        // Hide the HUD while secluded.
        client.field_1690.field_1842 = true;
    }

    private static void end(class_310 client) {
        client.field_1724.method_36456(originYaw);
        client.field_1724.method_36457(originPitch);
        client.field_1690.field_1842 = prevHudHidden;
    }
}
