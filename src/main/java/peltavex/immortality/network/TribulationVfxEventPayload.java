/*
 * Describes one tribulation visual-effect event sent over the network: a kind code, a landing
 * point, a base lightning color and a scale. The codec writes the kind as a var-int, then x, y and
 * z as doubles, the color as an int and the scale as a float, and the reader pulls them back in
 * exactly that order. The bolt and finale factories fill in the kind, so callers never pass a raw
 * code.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * 飞升天劫表现事件。{@link #kind()} 取值见 {@link #KIND_BOLT} / {@link #KIND_FINALE}；
 * {@code x/y/z} 为落点，{@code colorRgb} 为雷电基色 RGB，{@code scale} 为本包雷电规模。
 */
public record TribulationVfxEventPayload(int kind, double x, double y, double z, int colorRgb, float scale)
        implements class_8710 {

    /**
     * Kind codes travel as a var-int and the reader takes whatever int arrives, so receivers tell
     * events apart by comparing against these constants.
     */
    public static final int KIND_BOLT = 0;
    public static final int KIND_FINALE = 1;

    public static final class_8710.class_9154<TribulationVfxEventPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "tribulation_vfx_event"));

    /**
     * Writer and reader must list the fields in the same order and with the same widths; changing
     * one side alone shifts every later field.
     */
    public static final class_9139<class_9129, TribulationVfxEventPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.kind());
                buf.method_52940(value.x());
                buf.method_52940(value.y());
                buf.method_52940(value.z());
                buf.method_53002(value.colorRgb());
                buf.method_52941(value.scale());
            },
            buf -> new TribulationVfxEventPayload(
                    buf.method_10816(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readInt(),
                    buf.readFloat()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    public static TribulationVfxEventPayload bolt(
            double x,
            double y,
            double z,
            int colorRgb,
            float scale) {
        return new TribulationVfxEventPayload(KIND_BOLT, x, y, z, colorRgb, scale);
    }

    public static TribulationVfxEventPayload finale(
            double x,
            double y,
            double z,
            int colorRgb,
            float scale) {
        return new TribulationVfxEventPayload(KIND_FINALE, x, y, z, colorRgb, scale);
    }
}
