package peltavex.immortality.client.tribulation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * Client-side cache of which players are currently rendering a breakthrough aura,
 * tracked so the renderers know whose visuals to draw.
 *
 * <p>Entries fade in when set and fade out after {@link #clear}: it stamps an end
 * time and {@link Entry#weight} decays over {@link #FADE_OUT_S}; the renderers
 * multiply their intensity by this so the aura dissolves instead of snapping off.
 * Expired entries are culled by {@link #purge} on each client tick.
 */
@Environment(EnvType.CLIENT)
public final class BreakthroughClientState {
    /** Cross-fade durations in seconds. */
    private static final double FADE_IN_S = 0.5;
    private static final double FADE_OUT_S = 0.7;

    @Environment(EnvType.CLIENT)
    public static final class Entry {
        public final float intensity;
        public final int colorRgb;
        public final int tier;
        public final boolean crossing;
        /** Wall-clock ms when this entry was inserted — drives the fade-in ramp. */
        final long startMs;
        /** Wall-clock ms when {@link BreakthroughClientState#clear} was called, or 0
         *  while still active. Once non-zero the entry begins fading out. */
        long endMs;

        Entry(float intensity, int colorRgb, int tier, boolean crossing) {
            this.intensity = intensity;
            this.colorRgb = colorRgb;
            this.tier = tier;
            this.crossing = crossing;
            // Each set() builds a new Entry, so setting a player again restarts the fade-in and
            // drops any pending fade-out.
            this.startMs = System.currentTimeMillis();
        }

        public float intensity() { return intensity; }
        public int colorRgb() { return colorRgb; }
        public int tier() { return tier; }
        public boolean crossing() { return crossing; }
        public double age() { return (System.currentTimeMillis() - startMs) / 1000.0; }

        /** Render weight in {@code [0, 1]} — linear fade-in over {@link #FADE_IN_S}
         *  scaled by {@code 1 - fadeOut progress} once {@link #endMs} is set. Callers
         *  multiply this into their alpha / size. */
        public float weight() {
            double in = Math.min(1.0, age() / FADE_IN_S);
            double out = 1.0;
            if (endMs != 0) {
                // Example: 350 ms after clear, out = 1 - 0.35 / 0.7 = 0.5.
                out = Math.max(0.0, 1.0 - ((System.currentTimeMillis() - endMs) / 1000.0) / FADE_OUT_S);
            }
            // The weight is the product of both ramps. Example: 0.25 s after insert with no clear
            // gives 0.5 * 1 = 0.5.
            return (float) Math.max(0.0, in * out);
        }

        boolean expired() {
            if (endMs == 0) return false;
            // Uses a strict comparison, so an entry survives one more check at weight 0 before
            // purge drops it.
            return ((System.currentTimeMillis() - endMs) / 1000.0) > FADE_OUT_S;
        }
    }

    /**
     * Only ever touched inside the class's synchronized methods, which share one lock.
     */
    private static final Map<UUID, Entry> ACTIVE = new HashMap<>();

    private BreakthroughClientState() {}

    public static synchronized void set(UUID player, float intensity, int colorRgb, int tier, boolean crossing) {
        ACTIVE.put(player, new Entry(intensity, colorRgb, tier, crossing));
    }

    /** Begin the fade-out ramp. Entry sticks around for {@link #FADE_OUT_S} so the
     *  aura gradually dissolves rather than snapping off — see class doc. */
    public static synchronized void clear(UUID player) {
        Entry e = ACTIVE.get(player);
        // Only the first clear stamps endMs, so repeated clears do not restart the fade-out.
        if (e != null && e.endMs == 0) e.endMs = System.currentTimeMillis();
    }

    /** Client-tick purge: drop entries whose fade-out has elapsed. */
    public static synchronized void purge() {
        Iterator<Map.Entry<UUID, Entry>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().expired()) it.remove();
        }
    }

    public static synchronized Entry get(UUID player) { return ACTIVE.get(player); }

    /**
     * Returns a copy so the renderer can iterate while set, clear and purge change the map. The
     * Entry objects themselves are shared.
     */
    public static synchronized Map<UUID, Entry> snapshot() { return new HashMap<>(ACTIVE); }

    /** Returns the local player's entry, or {@code null}. Used by the HUD overlay
     *  to layer player-perspective feedback. */
    public static Entry local() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return null;
        return get(mc.field_1724.method_5667());
    }
}
