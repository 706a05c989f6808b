/*
 * Carries the element code of the peak screen to open.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Opens the peak screen for the given element.
 */
public record OpenPeakScreenPayload(int element) implements class_8710 {

    public static final class_8710.class_9154<OpenPeakScreenPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "open_peak_screen"));

    /**
     * field_48550 handles element as the only field, and the constructor rebuilds the record from
     * it.
     */
    public static final class_9139<class_9129, OpenPeakScreenPayload> CODEC = class_9139.method_56434(
            class_9135.field_48550, OpenPeakScreenPayload::element,
            OpenPeakScreenPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
