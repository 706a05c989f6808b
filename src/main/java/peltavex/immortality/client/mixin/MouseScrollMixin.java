package peltavex.immortality.client.mixin;

import peltavex.immortality.client.FlightSpeedController;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts the mouse wheel while flying with the speed-modifier key held, so the scroll adjusts
 * flight speed instead of also cycling the hotbar.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public class MouseScrollMixin {
    @Shadow @Final private class_310 field_1779;

    /**
     * Runs at HEAD so cancelling stops the hotbar from also taking this scroll.
     */
    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
    private void journeyToImmortality$onScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        // These guards cover the time before a world is joined, when there is no player yet.
        if (field_1779 == null || field_1779.field_1724 == null) return;
        // Only adjust speed with no screen open; otherwise the wheel keeps its normal use.
        if (field_1779.field_1755 != null) return;
        if (!field_1779.field_1724.method_31549().field_7479) return; // must be flying
        if (!FlightSpeedController.isModifierHeld(field_1779)) return;
        // A purely horizontal scroll is not cancelled, so the vanilla handler still gets it.
        if (vertical == 0.0) return;
        FlightSpeedController.onScroll(vertical);
        // Cancel only after the speed has changed; every early return leaves the scroll to
        // vanilla.
        ci.cancel();
    }
}
