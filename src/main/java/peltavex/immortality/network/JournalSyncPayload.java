/*
 * Mirrors a player's journal into one packet of two string lists, a string-to-int map and one
 * string. The encoder writes these four in a fixed order through the private helpers, and the
 * decoder reads them back in that order. Each helper writes a count before its elements, which its
 * matching reader uses to know how many follow.
 */
package peltavex.immortality.network;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Mirror of a player's cultivation journal:
 *  - completed objective ids
 *  - DAO insight lines
 *  - law id → comprehension
 *  - the primary DAO (written as an empty string when null)
 */
public record JournalSyncPayload(List<String> completedObjectives,
                                 List<String> daoInsights,
                                 Map<String, Integer> lawComprehension,
                                 String primaryDao) implements class_8710 {

    public static final class_8710.class_9154<JournalSyncPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "journal_sync"));

    public static final class_9139<class_9129, JournalSyncPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                // Completed objectives go first, then insights, then the map, then the primary
                // DAO; the decoder's constructor arguments run left to right in the same order.
                writeList(buf, payload.completedObjectives());
                writeList(buf, payload.daoInsights());
                writeMap(buf, payload.lawComprehension());
                // A null primary DAO is sent as an empty string, and the decoder passes that empty
                // string through, so the receiver gets an empty string rather than null.
                buf.method_10814(payload.primaryDao() == null ? "" : payload.primaryDao());
            },
            buf -> new JournalSyncPayload(
                    readList(buf), readList(buf), readMap(buf), buf.method_19772())
    );

    /**
     * Writes the entry count, then each key followed by its value; every value is unboxed, so the
     * map must hold no null values.
     */
    private static void writeMap(class_9129 buf, Map<String, Integer> map) {
        buf.method_10804(map.size());
        for (var e : map.entrySet()) {
            buf.method_10814(e.getKey());
            buf.method_10804(e.getValue());
        }
    }

    /**
     * Reads the count written by writeMap, then that many key and value pairs; a negative count
     * skips the loop and returns an empty map.
     */
    private static Map<String, Integer> readMap(class_9129 buf) {
        int size = buf.method_10816();
        // LinkedHashMap keeps entries in the order they were sent, and the capacity is capped at
        // the bytes left so a huge claimed count can't preallocate a huge table.
        Map<String, Integer> map = new LinkedHashMap<>(Math.max(0, Math.min(size, buf.readableBytes())));
        for (int i = 0; i < size; i++) {
            String key = buf.method_19772();
            // The key is read into a local before the value so the two reads keep their write
            // order.
            map.put(key, buf.method_10816());
        }
        return map;
    }

    /**
     * Writes the list size followed by each string in list order.
     */
    private static void writeList(class_9129 buf, List<String> list) {
        buf.method_10804(list.size());
        for (String s : list) buf.method_10814(s);
    }

    private static List<String> readList(class_9129 buf) {
        int size = buf.method_10816();
        // Capacity is capped at the bytes left, as in readMap, so a large count can't preallocate
        // a huge list.
        List<String> list = new ArrayList<>(Math.max(0, Math.min(size, buf.readableBytes())));
        for (int i = 0; i < size; i++) list.add(buf.method_19772());
        return list;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
