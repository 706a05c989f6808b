/*
 * Sends a list of per-player aura entries. Each entry holds a UUID, a bit set of active modes, a
 * dominant index, a roots mask, a power and an aura radius. encode writes a count and then each
 * entry's fields, and decode rebuilds them, undoing the one shift applied to dominant.
 */
package peltavex.immortality.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record CultivatorAuraSyncPayload(List<Entry> entries) implements class_8710 {
    public static final class_8710.class_9154<CultivatorAuraSyncPayload> ID = new class_8710.class_9154(
            class_2960.method_60655("journey-to-immortality", "cultivator_aura_sync")
    );

    /**
     * Each MODE constant is a distinct power of two, so several can be combined in modes with
     * bitwise OR. For example, MODE_MEDITATION | MODE_AURA is 5, and (modes & MODE_AURA) != 0
     * tests a single flag.
     */
    public static final int MODE_MEDITATION = 1;
    public static final int MODE_FLIGHT = 2;
    public static final int MODE_AURA = 4;
    public static final int MODE_NASCENT = 8;
    public static final int MODE_TRIBULATION = 16;
    public static final int MODE_BREAKTHROUGH = 32;
    public static final int MODE_TRAVEL = 64;

    public static final class_9139<class_9129, CultivatorAuraSyncPayload> CODEC =
            class_9139.method_56438(CultivatorAuraSyncPayload::encode, CultivatorAuraSyncPayload::decode);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    private static CultivatorAuraSyncPayload decode(class_9129 buf) {
        int count = buf.method_10816();
        List<Entry> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(new Entry(
                    buf.method_10790(),
                    buf.method_10816(),
                    buf.method_10816() - 1,
                    buf.method_10816(),
                    buf.readFloat(),
                    buf.readFloat()
            ));
        }
        return new CultivatorAuraSyncPayload(list);
    }

    private static void encode(CultivatorAuraSyncPayload payload, class_9129 buf) {
        buf.method_10804(payload.entries.size());
        for (Entry e : payload.entries) {
            buf.method_10797(e.uuid());
            buf.method_10804(e.modes());
            // dominant is written plus one so values from -1 upward stay non-negative on the wire.
            // For example, -1 is sent as 0, and 3 is sent as 4 and read back as 3.
            buf.method_10804(e.dominant() + 1);
            buf.method_10804(e.rootsMask());
            buf.method_52941(e.power());
            buf.method_52941(e.auraRadius());
        }
    }

    /**
     * power and auraRadius are sent as floats, while modes and rootsMask go out as var-ints.
     */
    public record Entry(UUID uuid, int modes, int dominant, int rootsMask, float power, float auraRadius) {}
}
