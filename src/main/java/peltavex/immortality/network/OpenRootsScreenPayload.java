/*
 * Opens the roots screen; the payload has no fields.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Opens the roots screen. Carries no data. */
public record OpenRootsScreenPayload() implements class_8710 {

    public static final class_8710.class_9154<OpenRootsScreenPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "open_roots_screen"));

    /**
     * The codec is built from one fixed instance; with no components, every instance is equal, so
     * reusing one loses nothing.
     */
    public static final class_9139<class_9129, OpenRootsScreenPayload> CODEC =
            class_9139.method_56431(new OpenRootsScreenPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
