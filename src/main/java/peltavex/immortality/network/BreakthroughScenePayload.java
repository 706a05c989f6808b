/*
 * Describes a breakthrough visual for one player: an active flag, an intensity, an RGB colour, a
 * tier and a crossing flag. Callers build it with show, which sets active to true, or hide, which
 * clears it. encode and decode then move the six fields in declaration order.
 */
package peltavex.immortality.network;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record BreakthroughScenePayload(boolean active,
                                       UUID player,
                                       float intensity,
                                       int colorRgb,
                                       int tier,
                                       boolean crossing) implements class_8710 {

    public static final class_8710.class_9154<BreakthroughScenePayload> ID =
            new class_8710.class_9154(class_2960.method_60655("journey-to-immortality", "breakthrough_scene"));

    public static final class_9139<class_9129, BreakthroughScenePayload> CODEC =
            class_9139.method_56438(BreakthroughScenePayload::encode, BreakthroughScenePayload::decode);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    public static BreakthroughScenePayload show(UUID player, float intensity, int colorRgb, int tier, boolean crossing) {
        return new BreakthroughScenePayload(true, player, intensity, colorRgb, tier, crossing);
    }

    /**
     * In a hide message only active and player matter; intensity 0, colour 0xFFFFFF, tier 0 and
     * crossing false are fixed values so the wire layout is the same as for show.
     */
    public static BreakthroughScenePayload hide(UUID player) {
        return new BreakthroughScenePayload(false, player, 0f, 0xFFFFFF, 0, false);
    }

    /**
     * Arguments are evaluated left to right, so each read fills the component at the same position
     * as its write in encode.
     */
    private static BreakthroughScenePayload decode(class_9129 buf) {
        return new BreakthroughScenePayload(
                buf.readBoolean(),
                buf.method_10790(),
                buf.readFloat(),
                buf.readInt(),
                buf.method_10816(),
                buf.readBoolean()
        );
    }

    private static void encode(BreakthroughScenePayload p, class_9129 buf) {
        buf.method_52964(p.active);
        buf.method_10797(p.player);
        buf.method_52941(p.intensity);
        // colorRgb goes out as a fixed four-byte int and tier as a var-int, so decode must pair
        // readInt with colorRgb and method_10816 with tier.
        buf.method_53002(p.colorRgb);
        buf.method_10804(p.tier);
        buf.method_52964(p.crossing);
    }
}
