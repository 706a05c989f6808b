package peltavex.immortality.mixin;

import peltavex.immortality.abode.AbodeManager;
import peltavex.immortality.sect.SectService;

import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Cancels a server player's block placement when an Abode or Sect territory denies the build, telling
 * the player why and failing the placement.
 *
 * <p>Abode is checked first; only when the abode check has no verdict do Sect rules apply.
 *
 * <p>Injects at the head of the block item's place method ({@code method_7712}).
 */
@Mixin(class_1747.class)
public class BlockItemPlaceMixin {

    @Inject(method = "method_7712", at = @At("HEAD"), cancellable = true)
    private void journeyToImmortality$protectPlace(class_1750 context,
                                                   CallbackInfoReturnable<class_1269> cir) {
        // Placements without a server player go on to vanilla unchanged.
        if (!(context.method_8036() instanceof class_3222 player)) {
            return;
        }
        // Abode first, then Sect.
        Boolean abode = AbodeManager.canBuild(context.method_8045(), context.method_8037(), player);
        // Null means the abode has no verdict. True allows the build and also skips the Sect
        // check, so abode permission overrides sect rules.
        if (abode != null) {
            if (!abode) {
                player.method_7353(class_2561.method_43470("\u00A7cThis lies within another cultivator's abode."), true);
                // Setting a return value at HEAD cancels the method, so the block is never placed.
                cir.setReturnValue(class_1269.field_5814);
            }
            return;
        }
        if (!SectService.canBuildAt(context.method_8045(), context.method_8037(), player)) {
            player.method_7353(class_2561.method_43470("\u00A7cYou lack permission to build in this sect's territory."), true);
            cir.setReturnValue(class_1269.field_5814);
        }
    }
}
