/*
 * Carries every active formation to the client in one packet as a list of entries. The encoder
 * writes a count and then each entry's six fields in a fixed order. The decoder reads them back in
 * that same order, so the two lambdas must change together.
 */
package peltavex.immortality.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Batched formation state for the client: every active formation travels in one packet
 * and is iterated client side.
 */
public record FormationSyncPayload(List<Entry> formations) implements class_8710 {

    public static final class_8710.class_9154<FormationSyncPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "formation_sync"));

    public static final class_9139<class_9129, FormationSyncPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                // The count goes first so the decoder knows how many entries follow; an empty list
                // writes only this count.
                buf.method_10804(payload.formations().size());
                for (Entry e : payload.formations()) {
                    buf.method_10804(e.type());
                    buf.method_52940(e.x());
                    buf.method_52940(e.y());
                    buf.method_52940(e.z());
                    buf.method_52940(e.radius());
                    // Energy is written as a float after four doubles, matching Entry's field
                    // types and the reads below.
                    buf.method_52941(e.energy());
                }
            },
            buf -> {
                int n = buf.method_10816();
                // Capacity is capped at the bytes left, so a huge claimed count can't preallocate
                // a huge list; a negative count gives zero capacity and skips the loop, yielding
                // an empty list.
                List<Entry> list = new ArrayList<>(Math.max(0, Math.min(n, buf.readableBytes())));
                // Java evaluates the constructor arguments left to right, which keeps these reads
                // in write order.
                for (int i = 0; i < n; i++)
                    list.add(new Entry(buf.method_10816(), buf.readDouble(), buf.readDouble(),
                            buf.readDouble(), buf.readDouble(), buf.readFloat()));
                return new FormationSyncPayload(list);
            }
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

    /** One formation: type code, position, radius and energy. */
    public record Entry(int type, double x, double y, double z, double radius, float energy) {}
}
