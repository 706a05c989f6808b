/*
 * Stores one static flag, written by setActive and read by isActive, with no other logic.
 */
package peltavex.immortality.client.weapon;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side flag telling whether sword flight is currently active.
 */
@Environment(EnvType.CLIENT)
public final class FlyingSwordClientState {
    private FlyingSwordClientState() {}

    /**
     * Volatile, so a write from another thread is seen by later reads; it starts false.
     */
    private static volatile boolean active = false;

    public static void setActive(boolean value) {
        active = value;
    }

    public static boolean isActive() {
        return active;
    }
}
