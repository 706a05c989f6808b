/*
 * Carries a list of item stacks together with an int formation value as one payload under the id
 * sword_nest_sync. The codec writes the stack list and then the formation, and rebuilds the record
 * by reading them back in that same order.
 */
package peltavex.immortality.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Full sword nest contents plus the active formation.
 */
public record SwordNestSyncPayload(List<class_1799> swords, int formation) implements class_8710 {

    public static final class_8710.class_9154<SwordNestSyncPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "sword_nest_sync"));

    /**
     * Field order here fixes the order on the wire: swords first, then formation. Both sides must
     * use this same codec.
     */
    public static final class_9139<class_9129, SwordNestSyncPayload> CODEC =
            class_9139.method_56435(
                    class_9135.method_56376(ArrayList::new, class_1799.field_49268), SwordNestSyncPayload::swords,
                    class_9135.field_48550, SwordNestSyncPayload::formation,
                    SwordNestSyncPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
