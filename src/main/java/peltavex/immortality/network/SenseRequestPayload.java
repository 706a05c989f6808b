/*
 * A payload with no fields used as a sense request. The codec writes nothing and decoding yields a
 * new empty record, so only its ID under the "immortality" namespace tells it apart.
 */
package peltavex.immortality.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SenseRequestPayload() implements class_8710 {

    public static final class_8710.class_9154<SenseRequestPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("immortality", "sense_request"));

    public static final class_9139<class_2540, SenseRequestPayload> CODEC = class_9139.method_56438(
            (v, buf) -> {},
            buf -> new SenseRequestPayload()
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
