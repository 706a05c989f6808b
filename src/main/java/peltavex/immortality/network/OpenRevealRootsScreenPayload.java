/*
 * Carries the five elemental root values and the rerolls left for the reveal-roots screen.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Opens the reveal-roots screen: the spiritual root value of each element and the
 * rerolls remaining.
 */
public record OpenRevealRootsScreenPayload(int rootMetal, int rootWood, int rootWater,
                                           int rootFire, int rootEarth,
                                           int rerollsRemaining) implements class_8710 {

    public static final class_8710.class_9154<OpenRevealRootsScreenPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "open_reveal_roots"));

    /**
     * Encoder and decoder both handle six ints in the record's order; since all share one type, a
     * swap on one side would quietly move values between elements.
     */
    public static final class_9139<class_9129, OpenRevealRootsScreenPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                // The roots go metal, wood, water, fire, earth, matching the record's component
                // order.
                buf.method_10804(payload.rootMetal());
                buf.method_10804(payload.rootWood());
                buf.method_10804(payload.rootWater());
                buf.method_10804(payload.rootFire());
                buf.method_10804(payload.rootEarth());
                // The reroll count is written last and read last.
                buf.method_10804(payload.rerollsRemaining());
            },
            buf -> new OpenRevealRootsScreenPayload(
                    buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.method_10816(),
                    buf.method_10816())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
