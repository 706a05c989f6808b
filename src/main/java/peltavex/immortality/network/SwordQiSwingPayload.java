/*
 * Sends a single boolean under the id sword_qi_swing that picks a normal or a heavy swing. The
 * codec encodes only that flag, so nothing else about the swing travels with it.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Cultivator swing input. The player only chooses normal vs heavy mode.
 */
public record SwordQiSwingPayload(boolean heavy) implements class_8710 {

    public static final class_8710.class_9154<SwordQiSwingPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "sword_qi_swing"));

    /**
     * The record has one component, so the codec holds one field codec, one accessor and the
     * constructor.
     */
    public static final class_9139<class_9129, SwordQiSwingPayload> CODEC =
            class_9139.method_56434(
                    class_9135.field_48547, SwordQiSwingPayload::heavy,
                    SwordQiSwingPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
