/*
 * Holds the client's copy of the current seclusion as three static values that update overwrites
 * together. The seclusion cinematic reads isActive each tick and calls update(false, 0, 0) when
 * the player or world is gone.
 */
package peltavex.immortality.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client mirror of the active seclusion; read by the seclusion cinematic.
 */
@Environment(EnvType.CLIENT)
public final class SeclusionClientState {
    private SeclusionClientState() {}

    private static boolean active = false;
    private static double yearsElapsed = 0;
    private static double yearsTarget = 0;

    public static void update(boolean activeValue, double elapsed, double target) {
        active = activeValue;
        yearsElapsed = elapsed;
        yearsTarget = target;
    }

    public static boolean isActive() { return active; }
    public static double getYearsElapsed() { return yearsElapsed; }
    public static double getYearsTarget() { return yearsTarget; }

    /** 0..1 progress of the current seclusion. */
    public static double getProgress() {
        // A zero or negative target returns 0 instead of dividing. For example, 3 of 12 years
        // gives 0.25, and elapsed past the target is capped at 1.
        return yearsTarget <= 0 ? 0 : Math.min(1.0, yearsElapsed / yearsTarget);
    }
}
