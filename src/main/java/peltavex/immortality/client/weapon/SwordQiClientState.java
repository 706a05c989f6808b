/*
 * Stores current and maximum Sword Qi from server syncs, clamping negatives to zero. A maximum
 * above zero is what marks the bar as unlocked.
 */
package peltavex.immortality.client.weapon;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Sword Qi bar state synced by the server. */
@Environment(EnvType.CLIENT)
public final class SwordQiClientState {
    private SwordQiClientState() {
    }

    private static volatile double current = 0.0;
    private static volatile double max = 0.0;

    public static void set(double cur, double maximum) {
        // A synced value of -3 is stored as 0, and current is not capped at max.
        current = Math.max(0.0, cur);
        max = Math.max(0.0, maximum);
    }

    public static double getCurrent() {
        return current;
    }

    public static double getMax() {
        return max;
    }

    public static boolean isUnlocked() {
        return max > 0.0;
    }
}
