package peltavex.immortality.mixin;

import peltavex.immortality.dao.TimeDilation;

import net.minecraft.class_1297;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies Dao time dilation to the server world's per-entity tick. {@code TimeDilation#beforeTick}
 * decides whether this entity's tick is skipped; {@code TimeDilation#afterTick} runs once the tick
 * completes.
 */
@Mixin(class_3218.class)
public abstract class EntityTickDilationMixin {

    @Inject(method = "method_18762", at = @At("HEAD"), cancellable = true)
    private void journeyToImmortality$dilateBeforeTick(class_1297 entity, CallbackInfo ci) {
        // A true result cancels the whole entity tick for this call.
        if (TimeDilation.beforeTick(entity)) {
            ci.cancel();
        }
    }

    /**
     * The TAIL injection runs only when the method reaches its end. A tick cancelled at HEAD above
     * therefore skips afterTick as well.
     */
    @Inject(method = "method_18762", at = @At("TAIL"))
    private void journeyToImmortality$dilateAfterTick(class_1297 entity, CallbackInfo ci) {
        TimeDilation.afterTick(entity);
    }
}
