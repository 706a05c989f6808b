package peltavex.immortality.mixin;

import peltavex.immortality.dao.TimeDilation;

import net.minecraft.class_1308;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gates a dilated mob's AI tick ({@code method_6023}): when {@code TimeDilation#gateAi} says so, the
 * call is cancelled at its head.
 */
@Mixin(class_1308.class)
public abstract class MobEntityAiDilationMixin {

    @Inject(
            method = "method_6023",
            at = @At("HEAD"),
            cancellable = true
    )
    private void journeyToImmortality$gateDilatedAi(CallbackInfo ci) {
        // Cancelling skips only this call's AI tick. gateAi decides again on every call.
        if (TimeDilation.gateAi((class_1308) (Object) this)) {
            ci.cancel();
        }
    }
}
