/*
 * Carries a single sect hall position as an upgrade request. It is encoded by a one-field codec
 * built from class_2338.field_48404, the hallPos accessor and the record constructor.
 */
package peltavex.immortality.network;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Requests an upgrade of the sect hall at the given position.
 */
public record SectUpgradePayload(class_2338 hallPos) implements class_8710 {
    public static final class_8710.class_9154<SectUpgradePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "sect_upgrade"));

    /**
     * No check on the position is made here, so whatever position the sender wrote is decoded.
     */
    public static final class_9139<class_9129, SectUpgradePayload> CODEC =
            class_9139.method_56434(class_2338.field_48404, SectUpgradePayload::hallPos, SectUpgradePayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
