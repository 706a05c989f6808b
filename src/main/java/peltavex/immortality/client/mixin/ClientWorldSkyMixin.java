package peltavex.immortality.client.mixin;

import peltavex.immortality.client.dimension.AscensionTint;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Tints the sky color returned by the client world through
 * {@link AscensionTint#applySky}; a null result leaves vanilla's color as is.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_638.class)
public class ClientWorldSkyMixin {
    /**
     * RETURN sees vanilla's computed color, and cancellable is needed for setReturnValue. With
     * require = 0 the tint is simply absent if the target is not found.
     */
    @Inject(method = "method_23777", at = @At("RETURN"), cancellable = true, require = 0)
    private void jti$sky(class_243 cameraPos, float tickDelta, CallbackInfoReturnable<class_243> cir) {
        class_243 tinted = AscensionTint.applySky(cir.getReturnValue());
        if (tinted != null) cir.setReturnValue(tinted);
    }
}
