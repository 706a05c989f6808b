/*
 * Defines a field-less custom payload under the deposit_techniques ID; receiving it is the entire
 * message.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record DepositTechniquesPayload() implements class_8710 {
    public static final class_8710.class_9154<DepositTechniquesPayload> ID = new class_8710.class_9154(
            class_2960.method_60655("journey-to-immortality", "deposit_techniques")
    );
    /**
     * The unit codec writes no bytes and returns this one instance on every decode, as the record
     * has nothing to restore.
     */
    public static final class_9139<class_9129, DepositTechniquesPayload> CODEC = class_9139.method_56431(new DepositTechniquesPayload());

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
