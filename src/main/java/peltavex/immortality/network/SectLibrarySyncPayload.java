/*
 * Sends the technique IDs held in the player's sect library from server to client, as a count
 * followed by that many strings.
 */
package peltavex.immortality.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * 服务器 → 客户端：当前玩家宗门藏经阁已收录的功法 ID 列表。
 */
public record SectLibrarySyncPayload(List<String> techniqueIds) implements class_8710 {

    public static final class_8710.class_9154<SectLibrarySyncPayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("journey-to-immortality", "sect_library_sync"));

    public static final class_9139<class_9129, SectLibrarySyncPayload> CODEC =
            class_9139.method_56438(
                    (p, buf) -> {
                        // The size is written first so the reader loops exactly that many times;
                        // an empty list sends only a zero count.
                        buf.method_10804(p.techniqueIds().size());
                        for (String id : p.techniqueIds()) buf.method_10814(id);
                    },
                    buf -> {
                        int count = buf.method_10816();
                        // A fresh list receives the strings in the order they were written, so the
                        // server's ordering is preserved on the client.
                        List<String> ids = new ArrayList<>();
                        for (int i = 0; i < count; i++) ids.add(buf.method_19772());
                        return new SectLibrarySyncPayload(ids);
                    });

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
