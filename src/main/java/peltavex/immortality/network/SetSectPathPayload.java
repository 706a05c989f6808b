/*
 * Carries a sect path as a single int ordinal, encoded by a one-field codec from
 * class_9135.field_48550. The value is not range-checked here, so any int, including a negative
 * one, decodes unchanged.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Sets the player's sect path. */
public record SetSectPathPayload(int pathOrdinal) implements class_8710 {
    public static final class_8710.class_9154<SetSectPathPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "set_sect_path"));
    public static final class_9139<class_9129, SetSectPathPayload> CODEC =
            class_9139.method_56434(class_9135.field_48550, SetSectPathPayload::pathOrdinal, SetSectPathPayload::new);
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
