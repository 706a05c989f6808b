/*
 * Carries one boolean, travel, as a custom payload under the flight_mode ID.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record FlightModePayload(boolean travel) implements class_8710 {
    public static final class_8710.class_9154<FlightModePayload> ID = new class_8710.class_9154(
            class_2960.method_60655("journey-to-immortality", "flight_mode")
    );
    /**
     * The tuple codec moves the single boolean through the travel accessor and constructs the
     * record from it, with no other bytes on the wire.
     */
    public static final class_9139<class_9129, FlightModePayload> CODEC = class_9139.method_56434(class_9135.field_48547, FlightModePayload::travel, FlightModePayload::new);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
