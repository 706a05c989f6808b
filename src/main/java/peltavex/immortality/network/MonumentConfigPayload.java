/*
 * Carries one monument setting per packet: a field code naming the setting and its new int value.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Config push from the monument screen: sets one field at a time, {@code field} being one
 * of the constants below.
 */
public record MonumentConfigPayload(int field, int value) implements class_8710 {

    public static final class_8710.class_9154<MonumentConfigPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "monument_config"));

    /**
     * Field codes run from 0 to 3; the codec doesn't check that field is one of them.
     */
    public static final int FORBIDDEN_RADIUS = 0;
    public static final int CORE_RADIUS = 1;
    public static final int INNER_RADIUS = 2;
    public static final int TAX = 3;

    /**
     * field is encoded before value with the same int codec, so the two must keep this order on
     * both sides.
     */
    public static final class_9139<class_9129, MonumentConfigPayload> CODEC = class_9139.method_56435(
            class_9135.field_48550, MonumentConfigPayload::field,
            class_9135.field_48550, MonumentConfigPayload::value,
            MonumentConfigPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
