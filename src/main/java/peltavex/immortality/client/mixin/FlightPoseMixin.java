package peltavex.immortality.client.mixin;

import peltavex.immortality.client.FlightMotion;
import peltavex.immortality.client.FlightVisuals;
import peltavex.immortality.client.SwordFlightVisuals;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_7833;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Third-person body pitch/bank for flight, appended after the vanilla model
 * pose. The body leans with forward speed, tilts with vertical motion and
 * banks with sideways motion, all measured relative to the body's yaw, and
 * bobs gently while flying.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
public class FlightPoseMixin {
    /**
     * require = 0 skips this if the TAIL target is not found. BreakthroughPoseMixin also appends
     * at this TAIL onto the same matrices, so both sets of transforms combine.
     */
    @Inject(method = "method_4058", at = @At("TAIL"), require = 0)
    private void jti$flightPose(class_1309 entity, class_4587 matrices, float animationProgress,
                                 float bodyYaw, float tickDelta, float scale, CallbackInfo ci) {
        if (!(entity instanceof class_1657 player)) return;

        // These exclusions must match FlightLimbMixin's so body and limbs ease in and out
        // together.
        boolean flying = FlightVisuals.isFlying(player)
                && !entity.method_6128()
                && !entity.method_5765()
                && !entity.method_20232()
                && !entity.method_18276();
        // Gradual weight so the pose eases in and out.
        float flightW = FlightMotion.flightWeight(player.method_5667(), flying, animationProgress);

        if (flightW < 0.001f) return;

        float instantForward = 0f;
        float instantRight = 0f;
        float instantVertical = 0f;

        if (flying) {
            double dx = entity.method_23317() - entity.field_6014;
            double dz = entity.method_23321() - entity.field_5969;
            double dy = entity.method_23318() - entity.field_6036;

            float yawRad = bodyYaw * 0.017453292f;
            float sin = class_3532.method_15374(yawRad);
            float cos = class_3532.method_15362(yawRad);

            // Body-relative: forward = (-sin,cos) basis, right = (cos,sin).
            instantForward = (float) (dx * -sin + dz * cos);
            // Example: at yaw 0, sin is 0 and cos is 1, so forward is dz and right is dx.
            instantRight = (float) (dx * cos + dz * sin);
            instantVertical = (float) dy;
        }

        float forward = FlightMotion.forward(player.method_5667(), instantForward, animationProgress);
        float side = FlightMotion.side(player.method_5667(), instantRight, animationProgress);
        float vertical = FlightMotion.vertical(player.method_5667(), instantVertical, animationProgress);

        boolean backward = forward < 0f;
        // Horizontal lean grows with speed, capped at 85 degrees.
        float horizLean = Math.min(85.0f, Math.abs(forward) * 430.0f);

        // Backward flight leans back by a reduced amount.
        float pitch = backward ? -horizLean * 0.55f : horizLean;
        // Vertical supplement: climbing raises the head, diving lowers it.
        float verticalTilt = class_3532.method_15363(-vertical * 120.0f, -45.0f, 45.0f);
        // Example: forward -0.1 gives a lean of min(85, 43) = 43, reduced to -23.65 for backward
        // flight. A vertical of 0.1 then adds -12, making -35.65.
        pitch += verticalTilt;
        // The range is asymmetric: a forward lean can go past 90 degrees, while backward is capped
        // at 90.
        pitch = class_3532.method_15363(pitch, -90.0f, 130.0f);

        // Example: side 0.05 banks 19 degrees; beyond about 0.084 it saturates at ±32.
        float bank = class_3532.method_15363(side * 380.0f, -32.0f, 32.0f);

        // Fade the lean out while mounted on the sword.
        float mountW = SwordFlightVisuals.weight(player.method_5667(), animationProgress);
        // The bob below uses flightW alone, so it continues while mounted; only pitch and bank
        // fade with mountW.
        float poseW = (1.0f - mountW) * flightW;

        pitch *= poseW;
        bank *= poseW;

        // Gentle float so flight reads as hovering; eases in with the weight.
        float bob = class_3532.method_15374((entity.field_6012 + tickDelta) * 0.12f) * 0.06f * flightW;
        matrices.method_22904(0.0, bob, 0.0);

        // When both angles are negligible, the pivot translations are skipped entirely.
        if (Math.abs(pitch) > 0.05f || Math.abs(bank) > 0.05f) {
            // Rotations pivot 0.9 units above the origin; this translation and the one after the
            // rotations must stay balanced.
            matrices.method_22904(0, 0.9, 0);

            if (Math.abs(pitch) > 0.05f) {
                // The axis is chosen by the sign of pitch, and the rotation uses its magnitude.
                matrices.method_22907((pitch >= 0 ? class_7833.field_40713 : class_7833.field_40714)
                        .rotationDegrees(Math.abs(pitch)));
            }

            if (Math.abs(bank) > 0.05f) {
                // Applied after the pitch, so the bank turns about the already pitched frame.
                matrices.method_22907(class_7833.field_40718.rotationDegrees(bank));
            }

            matrices.method_22904(0, -0.9, 0);
        }
    }
}
