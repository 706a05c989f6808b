/*
 * Defines a custom payload with no fields, identified only by its breakthrough_attempt ID, so its
 * arrival is the whole message.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record BreakthroughAttemptPayload() implements class_8710 {
    public static final class_8710.class_9154<BreakthroughAttemptPayload> ID = new class_8710.class_9154(
            class_2960.method_60655("journey-to-immortality", "breakthrough_attempt")
    );
    /**
     * The unit codec writes no bytes and decodes every packet to this one shared instance, which
     * works because the record holds no state.
     */
    public static final class_9139<class_9129, BreakthroughAttemptPayload> CODEC = class_9139.method_56431(new BreakthroughAttemptPayload());

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
