/*
 * Carries one boolean saying whether meditation should start or stop.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Toggles meditation: {@code true} starts it, {@code false} stops it.
 */
public record MeditationTogglePayload(boolean targetState) implements class_8710 {

    public static final class_8710.class_9154<MeditationTogglePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "meditation_toggle"));

    /**
     * field_48547 handles targetState as the only field, and the constructor rebuilds the record
     * from it.
     */
    public static final class_9139<class_9129, MeditationTogglePayload> CODEC = class_9139.method_56434(
            class_9135.field_48547, MeditationTogglePayload::targetState,
            MeditationTogglePayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
