package peltavex.immortality.client.mixin;

import peltavex.immortality.client.MeditationPose;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lowers a meditating player into a seated position. Applied on the player model before its
 * parts render.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
public class MeditationPoseMixin {
    @Inject(method = "method_4058", at = @At("TAIL"), require = 0)
    private void jti$meditationPose(class_1309 entity, class_4587 matrices, float animationProgress,
            float bodyYaw, float tickDelta, float scale, CallbackInfo ci) {
        if (!(entity instanceof class_1657 player)) return;
        float w = MeditationPose.weight(player, animationProgress);
        // This uses the same 0.001 cutoff as the limb mixin, so the body and the limbs leave the
        // pose together.
        if (w < 0.001f) return;
        float breath = class_3532.method_15374((entity.field_6012 + tickDelta) * 0.05f) * 0.04f;
        // At w = 1 with no breath the body sinks 0.55. At w = 0.5 it sinks 0.275 plus half the
        // breath.
        double sit = (-0.55 + breath) * w;
        // Sink the body down, easing in by the weight.
        matrices.method_22904(0.0, sit, 0.0);
    }
}
