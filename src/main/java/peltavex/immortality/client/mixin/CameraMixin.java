/*
 * After the camera's update, adds two optional offsets to the shadowed field_18712 vector with
 * method_1019: the void camera lag from VoidCameraLag, then the tribulation shake. Both apply only
 * when the focused entity is the local client player.
 */
package peltavex.immortality.client.mixin;

import peltavex.immortality.client.VoidCameraLag;
import peltavex.immortality.client.tribulation.TribulationVfxClientState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_4184.class)
public class CameraMixin {
    @Shadow private class_243 field_18712;

    /**
     * Runs at TAIL, so the offsets are added after the rest of this method has set field_18712.
     */
    @Inject(method = "method_19321", at = @At("TAIL"))
    private void jti$voidCameraLag(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView,
            float tickDelta, CallbackInfo ci) {
        // Any other focused entity gets neither the lag nor the shake.
        if (focusedEntity != class_310.method_1551().field_1724) return;
        class_243 offset = VoidCameraLag.currentOffset();
        // A null lag offset skips only this step; the shake below still applies.
        if (offset != null) {
            this.field_18712 = this.field_18712.method_1019(offset);
        }
        // Tribulation screen shake; null while inactive.
        class_243 shake = TribulationVfxClientState.cameraShakeOffset();
        if (shake != null) {
            this.field_18712 = this.field_18712.method_1019(shake);
        }
    }
}
