/*
 * Sends every time-dilation bubble as a count followed by one fixed-layout record per bubble:
 * dimension id, three centre coordinates, radius, factor and caster UUID. The writer and the
 * reader walk the Entry components in the same order, so the record's declaration order is also
 * the wire order.
 */
package peltavex.immortality.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * List of active time-dilation bubbles. Each bubble carries its dimension,
 * centre, radius, dilation factor and caster UUID.
 */
public record TimeDilationSyncPayload(List<Entry> entries) implements class_8710 {

    public static final class_9154<TimeDilationSyncPayload> ID =
            new class_9154<>(class_2960.method_60655("journey-to-immortality", "time_dilation_sync"));

    /**
     * factor is a float while the position and radius are doubles, so the writer and reader use
     * the float calls only for factor.
     */
    public record Entry(class_2960 dim, double x, double y, double z, double radius, float factor, UUID caster) {}

    public static final class_9139<class_9129, TimeDilationSyncPayload> CODEC =
            class_9139.method_56438(
                    (TimeDilationSyncPayload p, class_9129 buf) -> {
                        // An empty list writes just a zero count and decodes to an empty list.
                        buf.method_10804(p.entries.size());
                        for (Entry e : p.entries) {
                            buf.method_10812(e.dim());
                            buf.method_52940(e.x());
                            buf.method_52940(e.y());
                            buf.method_52940(e.z());
                            buf.method_52940(e.radius());
                            // Position and radius use method_52940 paired with readDouble, while
                            // factor uses method_52941 paired with readFloat. Changing factor's
                            // type means changing both sides.
                            buf.method_52941(e.factor());
                            buf.method_10797(e.caster());
                        }
                    },
                    (class_9129 buf) -> {
                        // The reader presizes its list from the count and appends n entries.
                        // Entry's arguments are evaluated left to right, which maps each read to
                        // the right component, ending with the UUID from method_10790.
                        int n = buf.method_10816();
                        List<Entry> entries = new ArrayList<>(n);
                        for (int i = 0; i < n; i++) {
                            entries.add(new Entry(
                                    buf.method_10810(),
                                    buf.readDouble(),
                                    buf.readDouble(),
                                    buf.readDouble(),
                                    buf.readDouble(),
                                    buf.readFloat(),
                                    buf.method_10790()));
                        }
                        return new TimeDilationSyncPayload(entries);
                    });

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
