package peltavex.immortality.client.mixin;

import peltavex.immortality.client.FlightTweaks;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1313;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cultivator flight: while FlightTweaks controls the local player, its computed velocity replaces
 * the vanilla travel step.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1657.class)
public abstract class PlayerEntityFlightMixin {
    @Inject(method = "method_6091", at = @At("HEAD"), cancellable = true)
    private void jti$cultivatorFlight(class_243 movementInput, CallbackInfo ci) {
        class_1657 self = (class_1657) (Object) this;
        // Only client-side instances of the local player type take over movement; everything else
        // travels normally.
        if (!self.method_37908().field_9236 || !(self instanceof class_746 p)) return;
        if (p != class_310.method_1551().field_1724) return; // own client player only
        if (!FlightTweaks.controls(p)) return;

        class_243 vel = FlightTweaks.computeVelocity(p);
        // Velocity is set first because the move below reads it back through method_18798.
        p.method_18799(vel);
        // Move by the new velocity ourselves, then skip the vanilla travel step.
        p.method_5784(class_1313.field_6308, p.method_18798());
        p.method_38785();
        // Zeroing this every controlled tick keeps the flight from building up a fall.
        p.field_6017 = 0.0f;     // reset fall distance
        // Cancelling skips the vanilla travel step, which would otherwise move the player a second
        // time.
        ci.cancel();
    }

}
