/*
 * Carries what the viewer may do on the monument screen, plus its four radii and the tax rate. The
 * encoder writes two booleans and then five ints, and the decoder reads them in the same order
 * into the constructor.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Opens the monument screen: what the viewer may do, plus the current radii and tax rate.
 */
public record OpenMonumentScreenPayload(boolean canManage, boolean isMaster,
                                        int forbiddenRadius, int coreRadius,
                                        int innerRadius, int territoryRadius,
                                        int taxRate) implements class_8710 {

    public static final class_8710.class_9154<OpenMonumentScreenPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "open_monument_screen"));

    public static final class_9139<class_9129, OpenMonumentScreenPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                // canManage comes before isMaster, and the decoder's first two readBoolean calls
                // map to them in that order.
                buf.method_52964(payload.canManage());
                buf.method_52964(payload.isMaster());
                // The five ints follow in record order: forbidden, core, inner and territory
                // radius, then tax rate.
                buf.method_10804(payload.forbiddenRadius());
                buf.method_10804(payload.coreRadius());
                buf.method_10804(payload.innerRadius());
                buf.method_10804(payload.territoryRadius());
                // The tax rate is last; adding a field means extending both this encoder and the
                // decoder argument list at the same position.
                buf.method_10804(payload.taxRate());
            },
            buf -> new OpenMonumentScreenPayload(
                    buf.readBoolean(), buf.readBoolean(),
                    buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.method_10816())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
