/*
 * Carries the radius for placing a barrier formation.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Places a Barrier Formation with the given radius. */
public record PlaceBarrierPayload(double radius) implements class_8710 {

    public static final class_8710.class_9154<PlaceBarrierPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "place_barrier"));

    /**
     * The radius goes through method_52940 and is read back with readDouble; the codec doesn't
     * check its range, so any double, including negative or NaN, arrives as sent.
     */
    public static final class_9139<class_9129, PlaceBarrierPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> buf.method_52940(payload.radius()),
            buf -> new PlaceBarrierPayload(buf.readDouble())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
