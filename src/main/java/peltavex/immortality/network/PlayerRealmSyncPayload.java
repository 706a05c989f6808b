/*
 * Carries every player's realm snapshot from server to client as a list of entries, each a UUID
 * plus three ordinals. The CODEC writes a count, then the fields of each entry. The reader
 * rebuilds a fresh list by reading back in that same order, so the two lambdas must change
 * together.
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
 * 服务器 → 客户端：所有玩家的 realm 表同步。
 */
public record PlayerRealmSyncPayload(List<Entry> entries) implements class_8710 {

    /**
     * The namespace and path together key this payload type, so the path must stay distinct from
     * the other payloads in this package.
     */
    public static final class_8710.class_9154<PlayerRealmSyncPayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("journey-to-immortality", "player_realm_sync"));

    /** 单个玩家的 realm 快照，各 ordinal 以 int 传输。 */
    public record Entry(UUID uuid, int realmOrdinal, int substageOrdinal, int subTierOrdinal) {}

    public static final class_9139<class_9129, PlayerRealmSyncPayload> CODEC =
            class_9139.method_56438(
                    (payload, buf) -> {
                        // The count goes first so the reader knows how many four-field entries
                        // follow; an empty list writes only a zero count.
                        buf.method_10804(payload.entries.size());
                        for (Entry e : payload.entries) {
                            buf.method_10797(e.uuid);
                            buf.method_10804(e.realmOrdinal);
                            buf.method_10804(e.substageOrdinal);
                            buf.method_10804(e.subTierOrdinal);
                        }
                    },
                    buf -> {
                        int n = buf.method_10816();
                        List<Entry> list = new ArrayList<>(n);
                        for (int i = 0; i < n; i++) {
                            list.add(new Entry(buf.method_10790(),
                                    buf.method_10816(), buf.method_10816(), buf.method_10816()));
                        }
                        return new PlayerRealmSyncPayload(list);
                    });

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
