package peltavex.immortality.client.mixin;

import peltavex.immortality.client.dimension.AscensionTint;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1163;
import net.minecraft.class_1920;
import net.minecraft.class_2338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Passes vanilla's biome grass, foliage and water colors through the
 * ascension tint after they are computed. Doing it here, once, covers every
 * block that uses these biome colors without per-block color-provider
 * overrides.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1163.class)
public class BiomeColorsMixin {
    /**
     * RETURN lets the tint see vanilla's finished color; cancellable = true is required, or
     * setReturnValue throws.
     */
    @Inject(method = "method_4962", at = @At("RETURN"), cancellable = true)
    private static void jti$grass(class_1920 world, class_2338 pos, CallbackInfoReturnable<Integer> cir) {
        // Each kind of biome color passes its own Channel, so AscensionTint can tint grass,
        // foliage and water differently.
        cir.setReturnValue(AscensionTint.apply(cir.getReturnValue(), AscensionTint.Channel.GRASS));
    }

    @Inject(method = "method_4966", at = @At("RETURN"), cancellable = true)
    private static void jti$foliage(class_1920 world, class_2338 pos, CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(AscensionTint.apply(cir.getReturnValue(), AscensionTint.Channel.FOLIAGE));
    }

    @Inject(method = "method_4961", at = @At("RETURN"), cancellable = true)
    private static void jti$water(class_1920 world, class_2338 pos, CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(AscensionTint.apply(cir.getReturnValue(), AscensionTint.Channel.WATER));
    }
}
