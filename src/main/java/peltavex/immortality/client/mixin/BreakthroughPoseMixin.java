package peltavex.immortality.client.mixin;

import peltavex.immortality.client.tribulation.BreakthroughClientState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_4587;
import net.minecraft.class_7833;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Third-person overlay for players in an active breakthrough; appended after
 * the vanilla model pose so the body trembles, lifts and arches back.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
public class BreakthroughPoseMixin {
    /**
     * require = 0 skips this overlay if the TAIL target is not found. It runs for every living
     * entity, so non-players return at once.
     */
    @Inject(method = "method_4058", at = @At("TAIL"), require = 0)
    private void jti$breakthroughPose(class_1309 entity, class_4587 matrices, float animationProgress,
            float bodyYaw, float tickDelta, float scale, CallbackInfo ci) {
        if (!(entity instanceof class_1657 player)) return;
        // No entry means this player is not in a breakthrough, and the vanilla pose is kept.
        BreakthroughClientState.Entry entry = BreakthroughClientState.get(player.method_5667());
        if (entry == null) return;

        float in = entry.intensity();
        double age = entry.age();
        float weight = entry.weight();
        // A weight below 0.001 would change nothing visible, so no transforms are pushed.
        if (weight < 0.001F) return;

        // Convulsive tremble: strongest at the start, fades out over the first 3s.
        float phase = (float) (age * 37.0);
        // Example: at age 0 with weight 1 and intensity 1 the amplitude is 0.012 * 1.5 = 0.018. At
        // age 1.5 it halves to 0.009, and from age 3 on it is 0.
        float trembleAmp = 0.012F * weight * (float) Math.max(0.0, 1.0 - age / 3.0) * (0.5F + in);
        double tx = Math.sin(phase) * trembleAmp + Math.sin(phase * 1.7) * trembleAmp * 0.5;
        double tz = Math.cos(phase * 1.3) * trembleAmp;

        // Lift: the body rises proportionally to intensity.
        double lift = (0.10 + 0.55 * in) * weight;
        matrices.method_22904(tx, lift, tz);

        // Arch the back, building with intensity.
        float arch = (10.0F + 18.0F * in) * weight;
        // Translating up 0.9, rotating, then translating back pivots the arch 0.9 units above the
        // current origin. The two translations must stay paired.
        matrices.method_22904(0, 0.9, 0);
        matrices.method_22907(class_7833.field_40714.rotationDegrees(arch));
        matrices.method_22904(0, -0.9, 0);

        // Arms stay vanilla; the tremble/lift/arch sells the convulsion.
    }
}
