/*
 * Carries a donation amount from client to server as one long.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** C2S 捐灵石到宗门金库，携带捐献数量。 */
public record SectDonatePayload(long amount) implements class_8710 {
    public static final class_8710.class_9154<SectDonatePayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("journey-to-immortality", "sect_donate"));

    /**
     * The tuple codec writes amount through the long codec and reads it back into the constructor;
     * the value passes through as is, with no range check here.
     */
    public static final class_9139<class_9129, SectDonatePayload> CODEC =
            class_9139.method_56434(
                    class_9135.field_48551, SectDonatePayload::amount,
                    SectDonatePayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
