/*
 * Carries one int, action, as a custom payload under the flying_sword_control ID.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record FlyingSwordControlPayload(int action) implements class_8710 {
    public static final class_8710.class_9154<FlyingSwordControlPayload> ID = new class_8710.class_9154(
            class_2960.method_60655("journey-to-immortality", "flying_sword_control")
    );
    /**
     * The tuple codec moves the single int through the action accessor and back into the
     * constructor; nothing here checks which action values are valid.
     */
    public static final class_9139<class_9129, FlyingSwordControlPayload> CODEC = class_9139.method_56434(class_9135.field_48550, FlyingSwordControlPayload::action, FlyingSwordControlPayload::new);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
