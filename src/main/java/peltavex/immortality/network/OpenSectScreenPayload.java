/*
 * Carries the position of the sect hall whose screen should open.
 */
package peltavex.immortality.network;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Opens the sect screen for the hall at {@code hallPos}.
 */
public record OpenSectScreenPayload(class_2338 hallPos) implements class_8710 {

    public static final class_8710.class_9154<OpenSectScreenPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "open_sect_screen"));

    /**
     * class_2338.field_48404 handles hallPos as the only field, and the constructor rebuilds the
     * record from it.
     */
    public static final class_9139<class_9129, OpenSectScreenPayload> CODEC = class_9139.method_56434(
            class_2338.field_48404, OpenSectScreenPayload::hallPos,
            OpenSectScreenPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
