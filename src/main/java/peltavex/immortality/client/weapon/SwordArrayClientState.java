package peltavex.immortality.client.weapon;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Number of swords in the player's sword array, as last set on the client.
 */
@Environment(EnvType.CLIENT)
public final class SwordArrayClientState {
    private SwordArrayClientState() {}

    private static volatile int count = 0;

    public static void setCount(int value) {
        count = value;
    }

    public static int getCount() {
        return count;
    }

    /** Whether any swords are currently in the array. */
    public static boolean isActive() {
        // Negative counts also read as inactive.
        return count > 0;
    }
}
