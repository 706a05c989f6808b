/*
 * Sends a list of barrier entries, each holding two UUIDs, an x/y/z position, a radius, and
 * current and maximum hp. encode writes the list size and then each entry's eight fields in order.
 * decode reads them back in the same order into a new list. CODEC joins the two so the record can
 * be serialized as one custom payload under ID.
 */
package peltavex.immortality.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record BarrierSyncPayload(List<Entry> barriers) implements class_8710 {
    public static final class_8710.class_9154<BarrierSyncPayload> ID = new class_8710.class_9154(
            class_2960.method_60655("journey-to-immortality", "barrier_sync")
    );
    public static final class_9139<class_9129, BarrierSyncPayload> CODEC = class_9139.method_56438(BarrierSyncPayload::encode, BarrierSyncPayload::decode);

    /**
     * Returns the shared ID constant, which ties each instance to the identifier and CODEC
     * declared above.
     */
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    private static BarrierSyncPayload decode(class_9129 buf) {
        // The count read first sizes the new list, so an empty payload is just a zero count and
        // decodes to an empty list.
        int count = buf.method_10816();
        ArrayList<Entry> list = new ArrayList<Entry>(count);
        for (int i = 0; i < count; ++i) {
            list.add(new Entry(
                    buf.method_10790(), buf.method_10790(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble()
            ));
        }
        return new BarrierSyncPayload(list);
    }

    private static void encode(BarrierSyncPayload p, class_9129 buf) {
        buf.method_10804(p.barriers().size());
        for (Entry e : p.barriers()) {
            // Write order must match the Entry constructor arguments read in decode (id, owner, x,
            // y, z, radius, hp, maxHp), or every later field is misread.
            buf.method_10797(e.id);
            buf.method_10797(e.owner);
            buf.method_52940(e.x);
            buf.method_52940(e.y);
            buf.method_52940(e.z);
            buf.method_52940(e.radius);
            buf.method_52940(e.hp);
            buf.method_52940(e.maxHp);
        }
    }

    public record Entry(UUID id, UUID owner, double x, double y, double z, double radius, double hp, double maxHp) {
    }
}
