/*
 * Describes the tribulation shield visual as a show flag, a centre point and a radius, under the
 * id tribulation_shield_sync. Its codec writes the boolean and then four doubles in component
 * order, and the show and hide factories build the two variants.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Visual sync for the tribulation shield field.
 */
public record TribulationShieldSyncPayload(
        boolean show,
        double x,
        double y,
        double z,
        double radius
) implements class_8710 {

    public static final class_8710.class_9154<TribulationShieldSyncPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655(
                    "journey-to-immortality",
                    "tribulation_shield_sync"
            ));

    /**
     * The reader takes the boolean first, then x, y, z and radius, mirroring the writer above.
     */
    public static final class_9139<class_9129, TribulationShieldSyncPayload> CODEC =
            class_9139.method_56438(
                    (TribulationShieldSyncPayload payload, class_9129 buf) -> {
                        buf.method_52964(payload.show());
                        buf.method_52940(payload.x());
                        buf.method_52940(payload.y());
                        buf.method_52940(payload.z());
                        buf.method_52940(payload.radius());
                    },
                    (class_9129 buf) -> new TribulationShieldSyncPayload(
                            buf.readBoolean(),
                            buf.readDouble(),
                            buf.readDouble(),
                            buf.readDouble(),
                            buf.readDouble()
                    ));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * This static factory shares its name with the show component accessor but takes four
     * arguments, so a no-argument show() call still returns the flag.
     */
    public static TribulationShieldSyncPayload show(double x, double y, double z, double radius) {
        return new TribulationShieldSyncPayload(true, x, y, z, radius);
    }

    /**
     * Sends zeros for the centre and radius; they are still encoded, since the codec writes all
     * five fields whatever show holds.
     */
    public static TribulationShieldSyncPayload hide() {
        return new TribulationShieldSyncPayload(false, 0.0D, 0.0D, 0.0D, 0.0D);
    }
}
