/*
 * Carries a single float charge for a heavy sword action, encoded by a one-field codec from
 * class_9135.field_48552, the charge accessor and the record constructor. The value is not clamped
 * here, so any float decodes unchanged.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SwordHeavyPayload(float charge) implements class_8710 {

    public static final class_8710.class_9154<SwordHeavyPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "sword_heavy"));

    public static final class_9139<class_9129, SwordHeavyPayload> CODEC =
            class_9139.method_56434(class_9135.field_48552, SwordHeavyPayload::charge,
                    SwordHeavyPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
