/*
 * Sends a list of entity ids and one shared duration under the id time_stop_vfx. They are encoded
 * as the id count, then each id, then the duration.
 */
package peltavex.immortality.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Tells clients which entities to treat as time-frozen for the supplied
 * duration.
 */
public record TimeStopVfxPayload(List<Integer> entityIds, int durationTicks) implements class_8710 {

    public static final class_9154<TimeStopVfxPayload> ID =
            new class_9154<>(class_2960.method_60655("journey-to-immortality", "time_stop_vfx"));

    public static final class_9139<class_9129, TimeStopVfxPayload> CODEC =
            class_9139.method_56438(
                    (TimeStopVfxPayload p, class_9129 buf) -> {
                        // Example: ids [12, 40] with durationTicks 60 become the sequence 2, 12,
                        // 40, 60.
                        buf.method_10804(p.entityIds.size());
                        for (int id : p.entityIds) buf.method_10804(id);
                        buf.method_10804(p.durationTicks);
                    },
                    (class_9129 buf) -> {
                        int n = buf.method_10816();
                        List<Integer> ids = new ArrayList<>(n);
                        for (int i = 0; i < n; i++) ids.add(buf.method_10816());
                        // The duration is read only after the loop has consumed all n ids,
                        // matching its last position in the writer.
                        return new TimeStopVfxPayload(ids, buf.method_10816());
                    });

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
