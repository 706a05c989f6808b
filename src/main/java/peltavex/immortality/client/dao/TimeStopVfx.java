package peltavex.immortality.client.dao;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_638;

/**
 * Frost particles on time-frozen entities — the "BE STILL" read. {@link #add} registers entity ids with a
 * duration; every client tick each frozen entity that is still alive gets a few snowflake particles around
 * its bounding box (plus an occasional cloud puff above it) until its time runs out.
 */
@Environment(EnvType.CLIENT)
public final class TimeStopVfx {

    /**
     * Concurrent map, so add() during onTick's iteration can't throw
     * ConcurrentModificationException.
     */
    private static final Map<Integer, Integer> FROZEN = new ConcurrentHashMap<>();

    private TimeStopVfx() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(TimeStopVfx::onTick);
    }

    /** Start frosting these entities for {@code durationTicks} ticks (replaces any time they had left). */
    public static void add(Iterable<Integer> ids, int durationTicks) {
        // Replaces, never extends. A re-added id restarts at the new duration.
        for (int id : ids) FROZEN.put(id, durationTicks);
    }

    private static void onTick(class_310 client) {
        class_638 world = client.field_1687;
        // With no world loaded, entries are kept and don't count down.
        if (world == null || FROZEN.isEmpty()) return;
        Iterator<Map.Entry<Integer, Integer>> it = FROZEN.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            // A duration of N emits on N−1 ticks. add(ids, 3) frosts for two ticks and drops the
            // entry on the third.
            int left = e.getValue() - 1;
            class_1297 ent = world.method_8469(e.getKey());
            // A missing or dead entity drops its entry at once, whatever time it had left.
            if (left <= 0 || ent == null || !ent.method_5805()) { it.remove(); continue; }
            e.setValue(left);
            emit(world, ent);
        }
    }

    private static void emit(class_638 world, class_1297 ent) {
        // Minimum sizes keep tiny entities from getting a single-point spread.
        double h = Math.max(0.6, ent.method_17682()), w = Math.max(0.4, ent.method_17681());
        for (int i = 0; i < 3; i++) {
            // Spread is ±0.8 × width around the entity's x and z. A width of 0.6 gives ±0.48.
            double px = ent.method_23317() + (world.field_9229.method_43058() - 0.5) * w * 1.6;
            double py = ent.method_23318() + world.field_9229.method_43058() * h;
            double pz = ent.method_23321() + (world.field_9229.method_43058() - 0.5) * w * 1.6;
            world.method_8406(class_2398.field_28013, px, py, pz, 0, 0.004, 0);
        }
        // A cloud puff comes on average one tick in five.
        if (world.field_9229.method_43048(5) == 0) {
            world.method_8406(class_2398.field_11207, ent.method_23317(), ent.method_23318() + h + 0.2,
                    ent.method_23321(), 0, 0, 0);
        }
    }
}
