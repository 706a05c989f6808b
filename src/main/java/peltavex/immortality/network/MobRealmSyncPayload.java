/*
 * Carries the realm tier of one non-player entity, identified by its entity id.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Realm sync for non-player entities: the realm tier of the entity with {@code entityId}.
 */
public record MobRealmSyncPayload(int entityId, int tier) implements class_8710 {

    public static final class_8710.class_9154<MobRealmSyncPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "mob_realm_sync"));

    public static final class_9139<class_9129, MobRealmSyncPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                // entityId is written before tier and the decoder reads them in that order; since
                // both are ints, swapping one side would silently exchange the two values.
                buf.method_10804(payload.entityId());
                buf.method_10804(payload.tier());
            },
            buf -> new MobRealmSyncPayload(buf.method_10816(), buf.method_10816())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
