/*
 * Carries one parry input flag.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Parry input; {@code trigger} is the parry flag. */
public record ParryPayload(boolean trigger) implements class_8710 {

    public static final class_8710.class_9154<ParryPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "parry"));

    /**
     * field_48547 handles trigger as the only field, and ParryPayload::new rebuilds the record
     * from it.
     */
    public static final class_9139<class_9129, ParryPayload> CODEC = class_9139.method_56434(
            class_9135.field_48547, ParryPayload::trigger,
            ParryPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

}
