/*
 * Sends a list of player UUIDs as a var-int count followed by each UUID, and reads them back in
 * the same order.
 */
package peltavex.immortality.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record FlyingPlayersPayload(List<UUID> uuids) implements class_8710 {
    public static final class_8710.class_9154<FlyingPlayersPayload> ID = new class_8710.class_9154(
            class_2960.method_60655("journey-to-immortality", "flying_players")
    );
    public static final class_9139<class_9129, FlyingPlayersPayload> CODEC =
            class_9139.method_56438(FlyingPlayersPayload::encode, FlyingPlayersPayload::decode);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    private static FlyingPlayersPayload decode(class_9129 buf) {
        int n = buf.method_10816();
        // Unlike the other list payloads here, this list is not pre-sized; the count only bounds
        // the loop, and a count of zero yields an empty list.
        List<UUID> list = new ArrayList<>();
        for (int i = 0; i < n; i++) list.add(buf.method_10790());
        return new FlyingPlayersPayload(list);
    }

    private static void encode(FlyingPlayersPayload p, class_9129 buf) {
        buf.method_10804(p.uuids().size());
        // Each UUID is written in list order with nothing between them, so decode depends on the
        // count alone to know where the list ends.
        for (UUID u : p.uuids()) buf.method_10797(u);
    }
}
