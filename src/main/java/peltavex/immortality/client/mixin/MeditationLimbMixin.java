package peltavex.immortality.client.mixin;

import peltavex.immortality.client.MeditationPose;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3532;
import net.minecraft.class_572;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Folds the legs and arms of a meditating player into a cross-legged seat.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_572.class)
public class MeditationLimbMixin {
    /**
     * With require = 0 the client still loads if this hook fails to apply; the limbs are then
     * simply not folded.
     */
    @Inject(method = "method_17087", at = @At("TAIL"), require = 0)
    private void jti$meditationLimbs(class_1309 entity, float limbAngle, float limbDistance,
            float animationProgress, float headYaw, float headPitch, CallbackInfo ci) {
        // Only players have a meditation weight; other models are left untouched.
        if (!(entity instanceof class_1657 player)) return;
        class_572<?> model = (class_572<?>) (Object) this;
        // Shins and forearms bend through a child "lower" part when the limb has been split;
        // null on plain rigs that don't have it.
        class_630 rightShin = jti$lower(model.field_3392);
        class_630 leftShin = jti$lower(model.field_3397);
        class_630 rightForearm = jti$lower(model.field_3401);
        class_630 leftForearm = jti$lower(model.field_27433);

        float w = MeditationPose.weight(player, animationProgress);
        // A weight under 0.001 counts as off, so the model only gets the joint resets and keeps
        // its normal pose.
        if (w < 0.001f) {
            // Restore the neutral bend so leaving meditation snaps the limbs straight.
            jti$fold(rightShin, 0.0f);
            jti$fold(leftShin, 0.0f);
            jti$fold(rightForearm, 0.0f);
            jti$fold(leftForearm, 0.0f);
            return;
        }
        // Breath is scaled to 0.04, and the two arms take it with opposite signs so they sway in
        // mirror.
        float breath = class_3532.method_15374(animationProgress * 0.045f) * 0.04f;

        // Legs: thighs swing forward and out, shins fold down, blended in by the weight.
        model.field_3392.field_3654 = class_3532.method_16439(w, model.field_3392.field_3654, -2.26f);
        // Each target is blended from the animation's current angle by w, so w = 1 replaces it
        // outright and w = 0 leaves it alone.
        model.field_3392.field_3675 = class_3532.method_16439(w, model.field_3392.field_3675, 0.0f);
        model.field_3392.field_3674 = class_3532.method_16439(w, model.field_3392.field_3674, -1.45f);
        // Shin folds are absolute, so they scale by w directly rather than blending from a
        // previous value.
        jti$fold(rightShin, w * 2.45f);

        model.field_3397.field_3654 = class_3532.method_16439(w, model.field_3397.field_3654, -2.26f);
        model.field_3397.field_3675 = class_3532.method_16439(w, model.field_3397.field_3675, 0.0f);
        model.field_3397.field_3674 = class_3532.method_16439(w, model.field_3397.field_3674, 1.68f);
        jti$fold(leftShin, w * 2.62f);

        // Arms: rest forward with the forearms folded, moving slightly with the breath.
        model.field_3401.field_3654 = class_3532.method_16439(w, model.field_3401.field_3654, -0.15f + breath);
        model.field_3401.field_3675 = class_3532.method_16439(w, model.field_3401.field_3675, 0.0f);
        model.field_3401.field_3674 = class_3532.method_16439(w, model.field_3401.field_3674, 0.3f);
        jti$fold(rightForearm, w * (-0.6f + breath));

        model.field_27433.field_3654 = class_3532.method_16439(w, model.field_27433.field_3654, -0.15f - breath);
        model.field_27433.field_3675 = class_3532.method_16439(w, model.field_27433.field_3675, 0.0f);
        model.field_27433.field_3674 = class_3532.method_16439(w, model.field_27433.field_3674, -0.3f);
        jti$fold(leftForearm, w * (-0.6f - breath));

        // This tilt must be set before the copy below, so field_3394 picks up this frame's
        // field_3398 transform.
        model.field_3398.field_3654 = class_3532.method_16439(w, model.field_3398.field_3654, 0.3f);
        model.field_3394.method_17138(model.field_3398);
    }

    /** The inner "lower" joint child of a split limb, or null if this rig has none. */
    private static class_630 jti$lower(class_630 limb) {
        return limb.method_41919("lower") ? limb.method_32086("lower") : null;
    }

    /** Set the lower joint's absolute X pitch (0 = neutral/unbent); safe to call every frame. */
    private static void jti$fold(class_630 joint, float pitch) {
        // Null joints come from rigs without the split, so they are skipped and plain models keep
        // working.
        if (joint != null) {
            joint.method_33425(pitch, 0.0f, 0.0f);
        }
    }
}
