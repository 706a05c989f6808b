/*
 * Syncs the list of spirit hint ids the player has seen. The list is written as a count followed
 * by each id and read back, in the same order, into a list of that size.
 */
package peltavex.immortality.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Syncs the ids of the spirit hints the player has already seen.
 */
public record SpiritHintsSyncPayload(List<String> seenIds) implements class_8710 {
    public static final class_8710.class_9154<SpiritHintsSyncPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "spirit_hints_sync"));
    public static final class_9139<class_9129, SpiritHintsSyncPayload> CODEC =
            class_9139.method_56438((payload, buf) -> {
                // The count must match the strings that follow. An empty list sends only a zero
                // count and decodes to an empty list, and duplicate ids are kept as separate
                // entries.
                buf.method_10804(payload.seenIds.size());
                for (String s : payload.seenIds) buf.method_10814(s);
            }, buf -> {
                int n = buf.method_10816();
                List<String> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) list.add(buf.method_19772());
                return new SpiritHintsSyncPayload(list);
            });
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
