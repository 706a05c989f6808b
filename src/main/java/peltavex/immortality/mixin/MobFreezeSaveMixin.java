package peltavex.immortality.mixin;

import net.minecraft.class_1308;
import net.minecraft.class_2487;
import peltavex.immortality.dao.TimeControl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Saves a mob that a time stop holds with the AI and gravity flags it had before the freeze, so a
 * save while it is frozen (its chunk unloading, the server stopping) does not keep it frozen.
 */
@Mixin(class_1308.class)
public abstract class MobFreezeSaveMixin {

    @Inject(method = "method_5652", at = @At("TAIL"))
    private void journeyToImmortality$saveUnfrozenFlags(class_2487 nbt, CallbackInfo ci) {
        TimeControl.writeUnfrozenFlags((class_1308) (Object) this, nbt);
    }
}
