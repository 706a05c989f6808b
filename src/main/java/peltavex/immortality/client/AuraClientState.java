package peltavex.immortality.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import peltavex.immortality.cultivation.CultivationRoots;
import peltavex.immortality.cultivation.QiVisuals;
import peltavex.immortality.network.CultivatorAuraSyncPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.joml.Vector3f;

/**
 * Client mirror of every cultivator's Qi aura (from {@link CultivatorAuraSyncPayload}), keyed by
 * entity UUID.
 */
@Environment(EnvType.CLIENT)
public final class AuraClientState {

    private static final Vector3f WHITE = new Vector3f(1f, 1f, 1f);
    private static final Vector3f[] NO_STREAKS = new Vector3f[0];

    /**
     * Client-side view of one cultivator's aura.
     *
     * @param main    the primary element hue of this cultivator's aura
     * @param streaks other element hues for a mixed aura; empty for a single-element aura
     */
    @Environment(EnvType.CLIENT)
    public record Aura(Vector3f main, Vector3f[] streaks, int modes, float power, float auraRadius) {
        public boolean has(int mode) {
            return (modes & mode) != 0;
        }
    }

    /**
     * Every access goes through the synchronized static methods. Callers receive the stored Aura
     * records themselves, not copies.
     */
    private static final Map<UUID, Aura> AURAS = new HashMap<>();
    private static final CultivationRoots.Element[] ELEMENTS = CultivationRoots.Element.values();

    private AuraClientState() {
    }

    /** Replaces the whole map with this sync's snapshot. */
    public static synchronized void set(List<CultivatorAuraSyncPayload.Entry> entries) {
        // Entries missing from this sync are dropped. A UUID listed twice keeps its last entry.
        AURAS.clear();
        for (CultivatorAuraSyncPayload.Entry e : entries) {
            int dom = e.dominant();
            // A dominant index out of range, such as -1, falls back to white. A fresh copy keeps
            // the shared constant from being altered through a record.
            Vector3f main = dom >= 0 && dom < ELEMENTS.length ? QiVisuals.colorOf(ELEMENTS[dom]) : new Vector3f(WHITE);
            Vector3f[] streaks = NO_STREAKS;
            int mask = e.rootsMask();
            if (mask != 0) {
                List<Vector3f> list = new ArrayList<>(ELEMENTS.length);
                for (int i = 0; i < ELEMENTS.length; i++) {
                    // Bit i of the mask maps to Element.values()[i]. The dominant bit is skipped,
                    // so mask 0b101 with dominant 0 gives one streak, element 2.
                    if (i != dom && (mask & (1 << i)) != 0) {
                        list.add(QiVisuals.colorOf(ELEMENTS[i]));
                    }
                }
                // When only the dominant bit is set, the shared empty array is kept.
                if (!list.isEmpty()) {
                    streaks = list.toArray(new Vector3f[0]);
                }
            }
            AURAS.put(e.uuid(), new Aura(main, streaks, e.modes(), e.power(), e.auraRadius()));
        }
    }

    /** The current aura for {@code uuid}, or {@code null} if they have none (or sync hasn't arrived). */
    public static synchronized Aura get(UUID uuid) {
        return AURAS.get(uuid);
    }

    /** A copy of the whole registry. */
    public static synchronized Map<UUID, Aura> snapshot() {
        return new HashMap<>(AURAS);
    }
}
