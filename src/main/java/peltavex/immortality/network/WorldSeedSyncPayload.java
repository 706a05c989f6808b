/*
 * Carries a single long seed under the world_seed_sync id. The codec is built from
 * class_9135.field_48551, with the seed accessor for writing and the record constructor for
 * reading, so no hand-written buffer code is needed.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** 服务端存档种子同步。 */
public record WorldSeedSyncPayload(long seed) implements class_8710 {
    public static final class_8710.class_9154<WorldSeedSyncPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "world_seed_sync"));

    public static final class_9139<class_9129, WorldSeedSyncPayload> CODEC = class_9139.method_56434(
            class_9135.field_48551, WorldSeedSyncPayload::seed,
            WorldSeedSyncPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
