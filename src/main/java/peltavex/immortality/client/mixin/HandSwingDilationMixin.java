/*
 * Hooks the swing-duration getter: on the client, a dilation factor below 1 lengthens the returned
 * duration, while a factor of 1 or more leaves it unchanged.
 */
package peltavex.immortality.client.mixin;

import peltavex.immortality.client.dao.ClientTimeDilation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stretches the arm-swing duration client-side so swings visually slow with time dilation.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1309.class)
public abstract class HandSwingDilationMixin {
    @Inject(method = "method_6028", at = @At("RETURN"), cancellable = true)
    private void journeyToImmortality$stretchSwing(CallbackInfoReturnable<Integer> cir) {
        class_1309 self = (class_1309) (Object) this;
        if (!self.method_37908().field_9236) return;
        float f = ClientTimeDilation.factor(self);
        if (f < 1.0f) {
            // The +1 floor always adds at least one tick: base 6 at f=0.95 rounds to 6, so 7 is
            // returned; at f=0.5 it gives 12.
            cir.setReturnValue(Math.max(cir.getReturnValue() + 1, Math.round(cir.getReturnValue() / f)));
        }
    }
}
