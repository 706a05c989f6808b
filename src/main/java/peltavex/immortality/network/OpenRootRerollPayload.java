/*
 * Carries a spiritual root reroll request; the payload has no fields.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Spiritual root reroll request. Carries no data. */
public record OpenRootRerollPayload() implements class_8710 {

    public static final class_8710.class_9154<OpenRootRerollPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "open_root_reroll"));

    /**
     * The codec is built from one fixed instance; a record with no components has nothing to tell
     * instances apart, so reusing one loses nothing.
     */
    public static final class_9139<class_9129, OpenRootRerollPayload> CODEC =
            class_9139.method_56431(new OpenRootRerollPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
