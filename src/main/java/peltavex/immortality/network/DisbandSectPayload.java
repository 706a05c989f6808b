/*
 * Defines an empty custom payload under the disband_sect ID, with no fields beyond its type.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record DisbandSectPayload() implements class_8710 {
    public static final class_8710.class_9154<DisbandSectPayload> ID = new class_8710.class_9154(
            class_2960.method_60655("journey-to-immortality", "disband_sect")
    );
    /**
     * The unit codec puts nothing on the wire and resolves every packet to this shared instance.
     */
    public static final class_9139<class_9129, DisbandSectPayload> CODEC = class_9139.method_56431(new DisbandSectPayload());

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
