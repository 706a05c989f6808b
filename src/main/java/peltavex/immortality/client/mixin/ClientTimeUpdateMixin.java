package peltavex.immortality.client.mixin;

import peltavex.immortality.client.SeclusionClientState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2761;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While seclusion is active (see {@link SeclusionClientState}), drop every
 * world-time update packet so the local sky and lighting stay frozen.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_634.class)
public class ClientTimeUpdateMixin {
    /**
     * HEAD plus cancel drops the whole packet, so none of it is applied during seclusion. With
     * require = 0 the game still loads without this if the target is not found.
     */
    @Inject(method = "method_11079",
            at = @At("HEAD"),
            cancellable = true,
            require = 0)
    private void jti$suppressTimeDuringSeclusion(class_2761 packet, CallbackInfo ci) {
        if (SeclusionClientState.isActive()) {
            ci.cancel();
        }
    }
}
