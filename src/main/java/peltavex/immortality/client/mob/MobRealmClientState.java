/*
 * Keeps a client-side table of tier numbers keyed by entity id in one static concurrent map, so
 * callers can put, read and remove entries from any thread without locking of their own.
 */
package peltavex.immortality.client.mob;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class MobRealmClientState {
    private static final Map<Integer, Integer> TIERS = new ConcurrentHashMap<>();

    private MobRealmClientState() {}

    public static void put(int entityId, int tier) {
        TIERS.put(entityId, tier);
    }

    public static Integer get(int entityId) {
        return TIERS.get(entityId);
    }

    public static void remove(int entityId) {
        TIERS.remove(entityId);
    }

    public static void clear() {
        TIERS.clear();
    }

    /**
     * Returns the map's live entry view, so iteration reflects later puts and removals.
     */
    public static Set<Map.Entry<Integer, Integer>> entries() {
        return TIERS.entrySet();
    }
}
