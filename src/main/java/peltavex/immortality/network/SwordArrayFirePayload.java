/*
 * Carries a single flag for the sword array firing state. It is encoded by a one-field codec from
 * class_9135.field_48547, the active accessor and the record constructor, and each instance
 * reports the sword_array_fire ID through method_56479.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Sword array fire state.
 *
 * @param active whether the sword array is firing
 */
public record SwordArrayFirePayload(boolean active) implements class_8710 {
    public static final class_8710.class_9154<SwordArrayFirePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "sword_array_fire"));

    public static final class_9139<class_9129, SwordArrayFirePayload> CODEC =
            class_9139.method_56434(class_9135.field_48547, SwordArrayFirePayload::active,
                              SwordArrayFirePayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
