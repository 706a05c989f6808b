/*
 * Defines an empty custom payload under the collapse_barrier ID; it carries no data beyond its
 * type.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record CollapseBarrierPayload() implements class_8710 {
    public static final class_8710.class_9154<CollapseBarrierPayload> ID = new class_8710.class_9154(
            class_2960.method_60655("journey-to-immortality", "collapse_barrier")
    );
    /**
     * The unit codec writes nothing and hands back this same instance on every decode, since there
     * are no fields to restore.
     */
    public static final class_9139<class_9129, CollapseBarrierPayload> CODEC = class_9139.method_56431(new CollapseBarrierPayload());

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
