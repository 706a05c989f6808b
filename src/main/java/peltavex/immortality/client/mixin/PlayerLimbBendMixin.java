package peltavex.immortality.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Splits each player arm/leg/sleeve/pants model part into an upper and a child "lower" half with
 * a second hinge, so shins and forearms can bend. Injected at RETURN on {@code method_32028}, which
 * builds both the classic and the slim model.
 *
 * <p>{@code require = 0}: if the hook cannot be applied the client does not crash; without the
 * split the joints are simply absent, as on a plain model.</p>
 */
@Environment(EnvType.CLIENT)
@Mixin(class_591.class)
public class PlayerLimbBendMixin {
    @Inject(method = "method_32028", at = @At("RETURN"), require = 0)
    private static void jti$splitLimbs(class_5605 dilation, boolean slim,
            CallbackInfoReturnable<class_5609> cir) {
        // Each split re-adds a part under its vanilla name on this root, so it must run after the
        // vanilla parts are built.
        class_5610 root = cir.getReturnValue().method_32111();
        class_5605 overlay = dilation.method_32094(0.25f); // matches PlayerEntityModel's pants growth

        // Arms: two 6px halves. The slim model's arms are 3px wide and sit one pixel further in.
        float armWidth = slim ? 3 : 4;
        float armX = slim ? -2 : -3;
        float armPivotY = slim ? 2.5f : 2;
        // The arguments are texture u, v, cube x, y, width, dilation, pivot x, pivot y and hinge
        // depth. The lower half samples v + 6, so right_arm reads (40, 16) above and (40, 22)
        // below.
        jti$split(root, "right_arm", 40, 16, armX, -2, armWidth, dilation, -5, armPivotY, 2);
        jti$split(root, "left_arm", 32, 48, -1, -2, armWidth, dilation, 5, armPivotY, 2);
        jti$split(root, "right_sleeve", 40, 32, armX, -2, armWidth, overlay, -5, armPivotY, 2);
        jti$split(root, "left_sleeve", 48, 48, -1, -2, armWidth, overlay, 5, armPivotY, 2);

        // Legs: a 12px leg yields a 6px upper and a 6px lower.
        jti$split(root, "right_leg", 0, 16, -2, 0, 4, dilation, -1.9f, 12, 0);
        // Legs use hinge depth 0, so the knee stays at mid depth, while arms move the elbow by 2.
        jti$split(root, "left_leg", 16, 48, -2, 0, 4, dilation, 1.9f, 12, 0);
        jti$split(root, "right_pants", 0, 32, -2, 0, 4, overlay, -1.9f, 12, 0);
        jti$split(root, "left_pants", 0, 48, -2, 0, 4, overlay, 1.9f, 12, 0);
    }

    /**
     * The upper cube spans y to y + 6 and the lower child pivots at y + 6, so the halves meet at
     * the joint. For an arm, y = -2 puts the hinge at 4 with the lower half at 4 to 10; for a leg,
     * the hinge sits at 6.
     */
    private static void jti$split(class_5610 root, String name, int u, int v, float x, float y,
            float width, class_5605 dilation, float pivotX, float pivotY, float hingeZ) {
        // The lower half pivots at the joint, moved by hingeZ in depth; its cube is shifted back by
        // the same amount so it stays in line with the upper half.
        class_5610 upper = root.method_32117(name,
                class_5606.method_32108().method_32101(u, v).method_32098(x, y, -2, width, 6, 4, dilation),
                class_5603.method_32090(pivotX, pivotY, 0));
        // With hingeZ 2 the cube starts at z -4 under a pivot at 2, which lands it at -2 like the
        // upper cube.
        upper.method_32117("lower",
                class_5606.method_32108().method_32101(u, v + 6).method_32098(x, 0, -2 - hingeZ, width, 6, 4, dilation),
                class_5603.method_32090(0, y + 6, hingeZ));
    }

    /**
     * Runs at TAIL so the limb joints already posed this frame are the ones copied.
     */
    @Inject(method = "method_17087", at = @At("TAIL"), require = 0)
    private void jti$syncOverlayJoints(class_1309 entity, float limbAngle, float limbDistance,
            float animationProgress, float headYaw, float headPitch, CallbackInfo ci) {
        // Mirror the limb joints onto the pants and sleeve overlays so they bend identically.
        class_591<?> model = (class_591<?>) (Object) this;
        jti$copyLower(model.field_3392, model.field_3479);
        jti$copyLower(model.field_3397, model.field_3482);
        jti$copyLower(model.field_3401, model.field_3486);
        jti$copyLower(model.field_27433, model.field_3484);
    }

    private static void jti$copyLower(class_630 limb, class_630 overlayPart) {
        // Both parts need a lower child; if the split did not apply, nothing is copied.
        if (limb.method_41919("lower") && overlayPart.method_41919("lower")) {
            overlayPart.method_32086("lower").method_17138(limb.method_32086("lower"));
        }
    }
}
