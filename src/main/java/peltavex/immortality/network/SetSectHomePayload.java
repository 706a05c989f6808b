/*
 * Carries one hall position for setting the sect home, using the same one-field codec shape as
 * SectUpgradePayload: class_2338.field_48404, the hallPos accessor and the constructor. The two
 * payloads differ only by ID, so the ID string decides which request the receiver gets.
 */
package peltavex.immortality.network;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Sets or moves a sect's home to the given hall position. */
public record SetSectHomePayload(class_2338 hallPos) implements class_8710 {
    public static final class_8710.class_9154<SetSectHomePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "set_sect_home"));
    public static final class_9139<class_9129, SetSectHomePayload> CODEC =
            class_9139.method_56434(class_2338.field_48404, SetSectHomePayload::hallPos, SetSectHomePayload::new);
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
