package peltavex.immortality.client.dao;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side cache of <b>this player's</b> Dao Heart status (道心): the heart value (0–100), the number
 * of laws comprehended, the comprehension capacity, and the 走火入魔 suppressed flag.
 */
@Environment(EnvType.CLIENT)
public final class DaoHeartClientState {

    /**
     * Defaults until the first update: full heart, no laws, zero capacity, not suppressed.
     */
    private static volatile float value = 100f;
    private static volatile int comprehended = 0;
    private static volatile int capacity = 0;
    private static volatile boolean suppressed = false;

    private DaoHeartClientState() {}

    /**
     * Each field is a separate volatile write, so a reader on another thread can see a mix of two
     * updates.
     */
    public static void update(float heartValue, int laws, int cap, boolean supp) {
        value = heartValue;
        comprehended = laws;
        capacity = cap;
        suppressed = supp;
    }

    public static float value() { return value; }
    public static int comprehended() { return comprehended; }
    public static int capacity() { return capacity; }
    public static boolean suppressed() { return suppressed; }
}
