/*
 * Syncs sword domains as a list of owner UUID and radius pairs. write emits the list size and then
 * each pair, and read consumes the same sequence to rebuild the list.
 */
package peltavex.immortality.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Set of sword domain entries (owner + radius). */
public record SwordDomainSyncPayload(List<Entry> entries) implements class_8710 {

    public record Entry(UUID owner, float radius) {}

    public static final class_8710.class_9154<SwordDomainSyncPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "sword_domain_sync"));

    public static final class_9139<class_9129, SwordDomainSyncPayload> CODEC =
            class_9139.method_56438(SwordDomainSyncPayload::write, SwordDomainSyncPayload::read);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

    private static void write(SwordDomainSyncPayload payload, class_9129 buf) {
        // An empty list sends just a zero count, which read turns back into an empty list.
        buf.method_10804(payload.entries.size());
        for (Entry e : payload.entries) {
            buf.method_10797(e.owner());
            buf.method_52941(e.radius());
        }
    }

    private static SwordDomainSyncPayload read(class_9129 buf) {
        int n = buf.method_10816();
        List<Entry> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // The Entry constructor arguments are evaluated left to right, so the UUID is read
            // before the float, matching the order write used.
            list.add(new Entry(buf.method_10790(), buf.readFloat()));
        }
        return new SwordDomainSyncPayload(list);
    }
}
