/*
 * Carries one duration, in ticks, for a heart-demon backlash.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Heart-demon backlash; {@code durationTicks} is how long it lasts.
 */
public record HeartDemonBacklashPayload(int durationTicks) implements class_8710 {

    public static final class_8710.class_9154<HeartDemonBacklashPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "heart_demon_backlash"));

    /**
     * The duration is the only value on the wire, written with method_10804 and read back with the
     * matching method_10816, so it arrives as the int that was sent.
     */
    public static final class_9139<class_9129, HeartDemonBacklashPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> buf.method_10804(payload.durationTicks()),
            buf -> new HeartDemonBacklashPayload(buf.method_10816())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
