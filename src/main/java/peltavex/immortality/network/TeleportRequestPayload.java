/*
 * Sends only the requested teleport distance, as a double, under the id teleport_request.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Client → server teleport request carrying the requested distance.
 */
public record TeleportRequestPayload(double distance) implements class_8710 {

    public static final class_8710.class_9154<TeleportRequestPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "teleport_request"));

    /**
     * Any double, including negative, NaN or infinite values, is encoded and decoded as is; the
     * codec places no limit on it.
     */
    public static final class_9139<class_9129, TeleportRequestPayload> CODEC =
            class_9139.method_56434(
                    class_9135.field_48553, TeleportRequestPayload::distance,
                    TeleportRequestPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
