/*
 * Holds at most one tribulation dome, replaced whole by set and removed by clear; get returns null
 * when there is none, and BarrierRenderer then skips it.
 */
package peltavex.immortality.client.barrier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side mirror of the locally active tribulation dome.
 */
@Environment(EnvType.CLIENT)
public final class TribulationShieldClientState {

    @Environment(EnvType.CLIENT)
    public record Shield(double x, double y, double z, double radius) {}

    /**
     * Marked volatile so a shield set on one thread is seen by the tick and render callbacks.
     */
    private static volatile Shield shield;

    private TribulationShieldClientState() {}

    public static void set(double x, double y, double z, double radius) {
        shield = new Shield(x, y, z, radius);
    }

    public static void clear() {
        shield = null;
    }

    public static Shield get() {
        return shield;
    }
}
