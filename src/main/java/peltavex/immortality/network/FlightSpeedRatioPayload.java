/*
 * Carries one double, ratio, as a custom payload under the flight_speed_ratio ID.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record FlightSpeedRatioPayload(double ratio) implements class_8710 {
    public static final class_8710.class_9154<FlightSpeedRatioPayload> ID = new class_8710.class_9154(
            class_2960.method_60655("journey-to-immortality", "flight_speed_ratio")
    );
    /**
     * The tuple codec writes and reads the single double through the ratio accessor and rebuilds
     * the record with its constructor; the value is not clamped here.
     */
    public static final class_9139<class_9129, FlightSpeedRatioPayload> CODEC = class_9139.method_56434(class_9135.field_48553, FlightSpeedRatioPayload::ratio, FlightSpeedRatioPayload::new);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
