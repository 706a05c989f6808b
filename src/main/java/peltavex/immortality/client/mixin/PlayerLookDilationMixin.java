package peltavex.immortality.client.mixin;

import peltavex.immortality.client.dao.ClientTimeDilation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Scales the local player's look response by the client's time-dilation factor, by scaling the
 * cursor deltas passed to {@code method_5872}.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1297.class)
public abstract class PlayerLookDilationMixin {
    /**
     * Ordinals 0 and 1 select the first and second double parameters, which keeps X and Y bound to
     * their own deltas.
     */
    @ModifyVariable(method = "method_5872", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private double journeyToImmortality$dilateLookX(double cursorDeltaX) {
        return cursorDeltaX * journeyToImmortality$localLookFactor();
    }

    @ModifyVariable(method = "method_5872", at = @At("HEAD"), ordinal = 1, argsOnly = true)
    private double journeyToImmortality$dilateLookY(double cursorDeltaY) {
        return cursorDeltaY * journeyToImmortality$localLookFactor();
    }

    @Unique
    private double journeyToImmortality$localLookFactor() {
        class_310 client = class_310.method_1551();
        // Local player only: other entities' look rotations are never scaled.
        if (client == null || (Object) this != client.field_1724) return 1.0;
        // The delta is multiplied by this factor, e.g. a factor of 0.5 turns a delta of 10 into 5.
        return ClientTimeDilation.factor((class_1297) (Object) this);
    }
}
