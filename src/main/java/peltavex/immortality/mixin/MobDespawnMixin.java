package peltavex.immortality.mixin;

import net.minecraft.class_1308;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * For a non-persistent mob carrying a {@code jti_mob_tier_} tag, forces {@code method_17326} to return
 * false so tiered mobs stay eligible for despawning.
 */
@Mixin(class_1308.class)
public abstract class MobDespawnMixin {

    private static final String TIER_TAG_PREFIX = "jti_mob_tier_";

    @Inject(method = "method_17326", at = @At("HEAD"), cancellable = true)
    private void journeyToImmortality$allowDespawnForTieredMobs(CallbackInfoReturnable<Boolean> cir) {
        class_1308 self = (class_1308) (Object) this;
        // Persistent mobs keep the vanilla result.
        if (self.method_5947()) {
            return;
        }
        // Any tag with the prefix matches, whatever follows it. The first match ends the loop, and
        // mobs with no such tag keep the vanilla result.
        for (String tag : self.method_5752()) {
            if (tag.startsWith(TIER_TAG_PREFIX)) {
                cir.setReturnValue(false);
                return;
            }
        }
    }
}
