/*
 * Carries one int, years, as a custom payload under the enter_seclusion ID.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record EnterSeclusionPayload(int years) implements class_8710 {
    public static final class_8710.class_9154<EnterSeclusionPayload> ID = new class_8710.class_9154(
            class_2960.method_60655("journey-to-immortality", "enter_seclusion")
    );
    /**
     * The tuple codec reads and writes the single int through the years accessor and rebuilds the
     * record with its constructor; no range check is applied to years here.
     */
    public static final class_9139<class_9129, EnterSeclusionPayload> CODEC = class_9139.method_56434(class_9135.field_48550, EnterSeclusionPayload::years, EnterSeclusionPayload::new);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
