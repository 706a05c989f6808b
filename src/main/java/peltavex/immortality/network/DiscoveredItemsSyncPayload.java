/*
 * Sends a list of item id strings as a var-int count followed by each string, and reads them back
 * into a new list of the same size.
 */
package peltavex.immortality.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record DiscoveredItemsSyncPayload(List<String> itemIds) implements class_8710 {
    public static final class_8710.class_9154<DiscoveredItemsSyncPayload> ID = new class_8710.class_9154(
            class_2960.method_60655("journey-to-immortality", "discovered_items_sync")
    );
    public static final class_9139<class_9129, DiscoveredItemsSyncPayload> CODEC = class_9139.method_56438(DiscoveredItemsSyncPayload::encode, DiscoveredItemsSyncPayload::decode);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    private static DiscoveredItemsSyncPayload decode(class_9129 buf) {
        // The count is read first and used as the list's initial capacity; an empty list encodes
        // as just a zero count and decodes to an empty list.
        int size = buf.method_10816();
        ArrayList<String> ids = new ArrayList<String>(size);
        for (int i = 0; i < size; ++i) {
            ids.add(buf.method_19772());
        }
        return new DiscoveredItemsSyncPayload(ids);
    }

    private static void encode(DiscoveredItemsSyncPayload payload, class_9129 buf) {
        buf.method_10804(payload.itemIds().size());
        for (String id : payload.itemIds()) {
            // Each string is written in list order, one per element, and duplicates are sent as
            // they are; decode reads them back in the same order.
            buf.method_10814(id);
        }
    }
}
