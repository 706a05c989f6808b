/*
 * Carries a sword nest action as three ints, encoded by a three-field codec from
 * class_9135.field_48550 in the order action, index, data, then rebuilt through the record
 * constructor.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Action on the player's sword nest; the meaning of index and data
 * depends on the action.
 */
public record SwordNestActionPayload(int action, int index, int data) implements class_8710 {

    public static final class_8710.class_9154<SwordNestActionPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "sword_nest_action"));
    /**
     * The codec applies no range checks, so index and data reach the receiver exactly as sent,
     * including negative values.
     */
    public static final class_9139<class_9129, SwordNestActionPayload> CODEC =
            class_9139.method_56436(
                    class_9135.field_48550, SwordNestActionPayload::action,
                    class_9135.field_48550, SwordNestActionPayload::index,
                    class_9135.field_48550, SwordNestActionPayload::data,
                    SwordNestActionPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
