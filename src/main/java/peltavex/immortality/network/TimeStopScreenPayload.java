/*
 * Carries one int, the duration in ticks for the time-stop screen effect, under the id
 * time_stop_screen.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Starts the time-stop screen effect for the given duration.
 */
public record TimeStopScreenPayload(int durationTicks) implements class_8710 {

    public static final class_9154<TimeStopScreenPayload> ID =
            new class_9154<>(class_2960.method_60655("journey-to-immortality", "time_stop_screen"));

    /**
     * Written with method_10804 and read with method_10816. A zero or negative duration passes
     * through unchanged, because the codec checks nothing.
     */
    public static final class_9139<class_9129, TimeStopScreenPayload> CODEC =
            class_9139.method_56438(
                    (TimeStopScreenPayload p, class_9129 buf) -> { buf.method_10804(p.durationTicks()); },
                    (class_9129 buf) -> new TimeStopScreenPayload(buf.method_10816()));

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
