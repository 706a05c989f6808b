package peltavex.immortality.client.mixin;

import peltavex.immortality.client.FlightLimbBlend;
import peltavex.immortality.client.FlightMotion;
import peltavex.immortality.client.FlightVisuals;
import peltavex.immortality.client.SwordFlightVisuals;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3532;
import net.minecraft.class_572;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the walking limb animation while a player is flying. After the
 * vanilla limb setup, each arm and leg angle is lerped toward a flight pose
 * by the shared {@link FlightLimbBlend} weight; the pose follows forward
 * motion and fades to neutral as the sword-mount weight rises.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_572.class)
public class FlightLimbMixin {
    @Inject(
            method = "method_17087",
            at = @At("TAIL"),
            // Cosmetic only: skip quietly if the target changes.
            require = 0
    )
    private void jti$freezeLimbs(class_1309 entity, float limbAngle, float limbDistance, float animationProgress,
                                  float headYaw, float headPitch, CallbackInfo ci) {
        // Only players carry flight state; other entities keep vanilla limbs.
        if (!(entity instanceof class_1657 player)) return;

        // These exclusions must match FlightPoseMixin's, or body and limbs would disagree about
        // flying.
        boolean flying = FlightVisuals.isFlying(player)
                && !entity.method_6128()
                && !entity.method_5765()
                && !entity.method_20232()
                && !entity.method_18276();
        // Called every frame, flying or not, so the stored blend for this player is always fed the
        // current state.
        float w = FlightLimbBlend.update(player.method_5667(), flying, animationProgress);

        // Below 0.001 the blend is invisible, and vanilla angles stay untouched.
        if (w < 0.001f) return;

        float mountW = SwordFlightVisuals.weight(player.method_5667(), animationProgress);

        // Forward motion: displacement since the previous position,
        // projected on the body's facing direction; FlightMotion smooths it.
        float instantForward = 0f;

        // When not flying, instantForward stays 0, and FlightMotion still receives that 0.
        if (flying) {
            double dx = entity.method_23317() - entity.field_6014;
            double dz = entity.method_23321() - entity.field_5969;

            // Degrees to radians. (-sin, cos) is the same facing basis FlightPoseMixin uses.
            float yawRad = entity.method_43078() * 0.017453292f;
            instantForward = (float) (dx * -class_3532.method_15374(yawRad)
                    + dz * class_3532.method_15362(yawRad));
        }

        float forward = FlightMotion.forward(player.method_5667(), instantForward, animationProgress);
        // Example: a smoothed forward of 0.0025 gives 0.5. Anything beyond ±0.005 saturates at ±1.
        float fwd = class_3532.method_15363(forward * 200.0f, -1.0f, 1.0f);
        float speed = Math.abs(fwd);

        // Gentle sway scaled by speed, faded out while mounted on the sword.
        float sway = class_3532.method_15374(animationProgress * 0.12f) * 0.05f * speed * (1.0f - mountW);

        // Arms: map forward motion from -1..1 onto a pitch of -0.7..0.45.
        float armPitchGlide = class_3532.method_16439((fwd + 1.0f) * 0.5f, -0.7f, 0.45f);
        // Example: fwd 0 maps to t = 0.5, giving an arm pitch of -0.7 + 0.5 * 1.15 = -0.125. A
        // mountW of 1 forces every limb target to 0.
        float armPitch = class_3532.method_16439(mountW, armPitchGlide, 0.0f);
        float armRoll = class_3532.method_16439(mountW, 0.15f * speed, 0.0f);

        // Legs: slight spread with speed.
        float legPitch = class_3532.method_16439(mountW, 0.12f * speed, 0.0f);
        float legYaw = class_3532.method_16439(mountW, 0.10f * speed, 0.0f);

        // Cast through Object because the mixin class is not declared as class_572; at runtime
        // this is the model instance.
        class_572<?> model = (class_572<?>) (Object) this;

        // Each angle is lerped by w from its vanilla value: w = 1 gives the full flight pose, w =
        // 0.5 halfway. Paired limbs take opposite sway, roll and yaw signs so the pose is
        // mirrored.
        model.field_3401.field_3654 = class_3532.method_16439(w, model.field_3401.field_3654, armPitch + sway);
        model.field_27433.field_3654 = class_3532.method_16439(w, model.field_27433.field_3654, armPitch - sway);
        model.field_3401.field_3674 = class_3532.method_16439(w, model.field_3401.field_3674, armRoll);
        model.field_27433.field_3674 = class_3532.method_16439(w, model.field_27433.field_3674, -armRoll);
        model.field_3401.field_3675 = class_3532.method_16439(w, model.field_3401.field_3675, 0.0f);
        model.field_27433.field_3675 = class_3532.method_16439(w, model.field_27433.field_3675, 0.0f);

        model.field_3392.field_3654 = class_3532.method_16439(w, model.field_3392.field_3654, legPitch + sway);
        model.field_3397.field_3654 = class_3532.method_16439(w, model.field_3397.field_3654, legPitch - sway);

        model.field_3392.field_3675 = class_3532.method_16439(w, model.field_3392.field_3675, legYaw);
        model.field_3397.field_3675 = class_3532.method_16439(w, model.field_3397.field_3675, -legYaw);
    }
}
