package peltavex.immortality.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1007;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_630;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * If the first-person arm or sleeve model has a "lower" child part, reset
 * its rotation to zero right before the arm is first rendered, so the
 * first-person arm is drawn straight.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1007.class)
public class FirstPersonArmBendMixin {
    /**
     * ordinal = 0 injects before the first method_22698 call only, so the reset happens before the
     * arm is first drawn.
     */
    @Inject(
            method = "method_23205",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_630;method_22698(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;II)V",
                    ordinal = 0),
            // Cosmetic only: skip quietly if the injection point is not found.
            require = 0
    )
    private void jti$straightenArm(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player,
                                    class_630 arm, class_630 sleeve, CallbackInfo ci) {
        // Guarded by method_41919, so models without a "lower" child are left alone. Arm and
        // sleeve are reset alike so they stay aligned.
        if (arm.method_41919("lower")) arm.method_32086("lower").method_33425(0.0f, 0.0f, 0.0f);
        if (sleeve.method_41919("lower")) sleeve.method_32086("lower").method_33425(0.0f, 0.0f, 0.0f);
    }
}
