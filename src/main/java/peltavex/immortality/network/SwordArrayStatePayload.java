/*
 * Carries the sword array's current sword count as one int, encoded by a one-field codec from
 * class_9135.field_48550 with the count accessor and the constructor. The count is not bounded
 * here, so zero or a negative value decodes unchanged.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Carries how many swords are currently part of the player's sword array.
 *
 * @param count sword count
 */
public record SwordArrayStatePayload(int count) implements class_8710 {
    public static final class_8710.class_9154<SwordArrayStatePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "sword_array_state"));

    public static final class_9139<class_9129, SwordArrayStatePayload> CODEC =
            class_9139.method_56434(class_9135.field_48550, SwordArrayStatePayload::count,
                              SwordArrayStatePayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
