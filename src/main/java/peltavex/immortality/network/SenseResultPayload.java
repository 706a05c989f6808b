/*
 * Returns the result of a sense as a list of entries, each describing one sensed entity by UUID,
 * two flags, position and size. write emits a count followed by each entry's eight fields, and
 * read consumes them in that same order to rebuild the list.
 */
package peltavex.immortality.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SenseResultPayload(List<Entry> entries) implements class_8710 {

    /**
     * Components are written and read in declaration order, so adding or reordering one means
     * changing both write and read.
     */
    public record Entry(UUID id, boolean isPlayer, boolean activelyHostile,
                        double x, double y, double z, float width, float height) {}

    public static final class_8710.class_9154<SenseResultPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("immortality", "sense_result"));

    public static final class_9139<class_2540, SenseResultPayload> CODEC =
            class_9139.method_56438(SenseResultPayload::write, SenseResultPayload::read);

    private static SenseResultPayload read(class_2540 buf) {
        // The count is written with method_53002 and read back with readInt, and it also sizes the
        // ArrayList. A count of zero yields an empty list.
        int count = buf.readInt();
        List<Entry> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            UUID id = buf.method_10790();
            boolean isPlayer = buf.readBoolean();
            boolean activelyHostile = buf.readBoolean();
            double x = buf.readDouble();
            double y = buf.readDouble();
            double z = buf.readDouble();
            float width = buf.readFloat();
            float height = buf.readFloat();
            entries.add(new Entry(id, isPlayer, activelyHostile, x, y, z, width, height));
        }
        return new SenseResultPayload(entries);
    }

    private void write(class_2540 buf) {
        buf.method_53002(entries.size());
        for (Entry e : entries) {
            buf.method_10797(e.id());
            buf.method_52964(e.isPlayer());
            buf.method_52964(e.activelyHostile());
            buf.method_52940(e.x());
            buf.method_52940(e.y());
            buf.method_52940(e.z());
            buf.method_52941(e.width());
            buf.method_52941(e.height());
        }
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
