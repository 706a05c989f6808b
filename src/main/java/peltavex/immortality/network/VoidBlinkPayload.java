/*
 * Sends a three-component float offset under the void_blink id; the codec writes dx, dy and dz as
 * floats in that order and the reader rebuilds the record in the same order, so the two lambdas
 * must change together.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record VoidBlinkPayload(float dx, float dy, float dz) implements class_8710 {
    public static final class_8710.class_9154<VoidBlinkPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "void_blink"));

    public static final class_9139<class_9129, VoidBlinkPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_52941(value.dx());
                buf.method_52941(value.dy());
                buf.method_52941(value.dz());
            },
            buf -> new VoidBlinkPayload(buf.readFloat(), buf.readFloat(), buf.readFloat()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
