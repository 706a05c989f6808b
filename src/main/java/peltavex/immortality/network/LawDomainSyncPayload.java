/*
 * Carries every active law domain in one packet: each entry's owner, reach and draw color. The
 * encoder writes a count and then each entry's fields, and the decoder reads them back in the same
 * order.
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
 * Active law domains: the owner of each, how far it reaches, and the color it is drawn with.
 */
public record LawDomainSyncPayload(List<Entry> entries) implements class_8710 {

    public static final class_8710.class_9154<LawDomainSyncPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "law_domain_sync"));

    public static final class_9139<class_9129, LawDomainSyncPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                // The count goes first so the decoder knows how many entries follow; an empty list
                // writes only this count.
                buf.method_10804(payload.entries().size());
                for (Entry e : payload.entries()) {
                    buf.method_10797(e.owner());
                    buf.method_52941(e.radius());
                    // Color is written as a full int through method_53002 and read back with
                    // readInt.
                    buf.method_53002(e.color());
                }
            },
            buf -> {
                int n = buf.method_10816();
                // Capacity is capped at the bytes left, so a large or negative count can't
                // preallocate a huge list; a negative count also skips the loop.
                List<Entry> list = new ArrayList<>(Math.max(0, Math.min(n, buf.readableBytes())));
                for (int i = 0; i < n; i++)
                    list.add(new Entry(buf.method_10790(), buf.readFloat(), buf.readInt()));
                return new LawDomainSyncPayload(list);
            }
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

    /** `color` is the domain's draw color. */
    public record Entry(UUID owner, float radius, int color) {}
}
