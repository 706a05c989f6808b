package peltavex.immortality.mixin;

import peltavex.immortality.dao.TimeDilation;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Dao time dilation scales a non-player living entity's per-tick movement: the incoming movement vector
 * of the entity's move method ({@code method_5784}) is multiplied by the dilation factor whenever that
 * factor is below 1, so a slowed entity covers less ground per tick.
 */
@Mixin(class_1297.class)
public abstract class EntityMoveDilationMixin {

    @ModifyVariable(method = "method_5784", at = @At("HEAD"), argsOnly = true)
    private class_243 journeyToImmortality$scaleDilatedMovement(class_243 movement) {
        class_1297 self = (class_1297) (Object) this;
        // Players are never scaled.
        if (!(self instanceof class_1309) || self instanceof class_1657) {
            return movement;
        }
        float factor = TimeDilation.timeFactor(self);
        // Factors of 1 or more pass through untouched, so dilation never speeds an entity up. A
        // factor of 0.5 halves the movement vector each tick.
        return factor < 1f ? movement.method_1021(factor) : movement;
    }
}
