/*
 * Carries one boolean, active, as a custom payload under the flying_sword_state ID.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record FlyingSwordStatePayload(boolean active) implements class_8710 {
    public static final class_8710.class_9154<FlyingSwordStatePayload> ID = new class_8710.class_9154(
            class_2960.method_60655("journey-to-immortality", "flying_sword_state")
    );
    /**
     * The tuple codec writes and reads only the active flag through its accessor and constructs
     * the record from it, so the payload is that single boolean.
     */
    public static final class_9139<class_9129, FlyingSwordStatePayload> CODEC = class_9139.method_56434(class_9135.field_48547, FlyingSwordStatePayload::active, FlyingSwordStatePayload::new);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
