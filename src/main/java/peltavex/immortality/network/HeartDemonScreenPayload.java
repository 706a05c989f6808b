/*
 * Carries a heart-demon screen cue made of an int kind code and a subtitle string.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Heart-demon screen cue: a {@code kind} code and the subtitle line to show.
 */
public record HeartDemonScreenPayload(int kind, String subtitle) implements class_8710 {

    public static final class_8710.class_9154<HeartDemonScreenPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "heart_demon_screen"));

    public static final class_9139<class_9129, HeartDemonScreenPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                // kind is written before the subtitle, and the decoder below reads them in that
                // same order; swapping either side would misread the stream.
                buf.method_10804(payload.kind());
                buf.method_10814(payload.subtitle());
            },
            buf -> new HeartDemonScreenPayload(buf.method_10816(), buf.method_19772())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
