/*
 * Carries a current and a maximum sword qi value as two doubles under the id sword_qi_sync.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Current/max sword qi reserve values.
 */
public record SwordQiSyncPayload(double current, double max) implements class_8710 {

    public static final class_8710.class_9154<SwordQiSyncPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "sword_qi_sync"));

    /**
     * Both components use the same double codec. Swapping their order here would not fail; it
     * would silently exchange current and max on the receiving side.
     */
    public static final class_9139<class_9129, SwordQiSyncPayload> CODEC =
            class_9139.method_56435(
                    class_9135.field_48553, SwordQiSyncPayload::current,
                    class_9135.field_48553, SwordQiSyncPayload::max,
                    SwordQiSyncPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
