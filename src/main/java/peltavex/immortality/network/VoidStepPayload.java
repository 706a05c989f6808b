/*
 * Carries no data: method_56431 builds a codec around the shared INSTANCE, so nothing is written
 * and every decode yields that same object, making the packet's arrival under the void_step id the
 * whole message.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record VoidStepPayload() implements class_8710 {
    public static final VoidStepPayload INSTANCE = new VoidStepPayload();
    public static final class_8710.class_9154<VoidStepPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "void_step"));

    public static final class_9139<class_9129, VoidStepPayload> CODEC = class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
