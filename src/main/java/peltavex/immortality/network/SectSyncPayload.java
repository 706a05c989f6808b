/*
 * Carries one player's sect economy snapshot, encoded by hand. write emits the scalar fields and
 * then the cooldown map as a count followed by id/expiry pairs. read consumes them in exactly the
 * same order to rebuild the record. Both methods are wired into CODEC, so a field added to one
 * must be added at the same position in the other.
 */
package peltavex.immortality.network;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Player-scoped sync of sect economy state: current contribution points,
 * lifetime contribution, sect rank, local qi density, and the map of
 * mission-id → cooldown expiry.
 */
public record SectSyncPayload(
        long contributionPoints,
        long lifetimeContribution,
        int rankOrdinal,
        double localQiDensity,
        Map<String, Long> missionCooldowns
) implements class_8710 {

    public static final class_8710.class_9154<SectSyncPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "sect_sync"));

    public static final class_9139<class_9129, SectSyncPayload> CODEC =
            class_9139.method_56438(SectSyncPayload::write, SectSyncPayload::read);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

    private static void write(SectSyncPayload payload, class_9129 buf) {
        buf.method_10791(payload.contributionPoints());
        buf.method_10791(payload.lifetimeContribution());
        buf.method_10804(payload.rankOrdinal());
        buf.method_52940(payload.localQiDensity());
        // The entry count goes first so read knows how many pairs follow. With two cooldowns the
        // stream ends count 2, key, value, key, value, and an empty map writes just the count.
        buf.method_10804(payload.missionCooldowns().size());
        for (Map.Entry<String, Long> e : payload.missionCooldowns().entrySet()) {
            buf.method_10814(e.getKey());
            buf.method_10791(e.getValue());
        }
    }

    private static SectSyncPayload read(class_9129 buf) {
        long cp = buf.method_10792();
        long lifetime = buf.method_10792();
        int rank = buf.method_10816();
        double qiDensity = buf.readDouble();
        int count = buf.method_10816();
        // A LinkedHashMap keeps entries in the order they arrived, which is the iteration order of
        // the sender's map.
        Map<String, Long> cooldowns = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String id = buf.method_19772();
            long until = buf.method_10792();
            cooldowns.put(id, until);
        }
        return new SectSyncPayload(cp, lifetime, rank, qiDensity, cooldowns);
    }
}
