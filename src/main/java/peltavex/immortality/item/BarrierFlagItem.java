/*
 * Barrier Flag use runs the realm check server-side, then either sends an empty
 * OpenBarrierScreenPayload to the player or a refusal message; the item never changes the stack or
 * the world itself.
 */
package peltavex.immortality.item;

import java.util.List;

import peltavex.immortality.barrier.BarrierConfig;
import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.network.OpenBarrierScreenPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Barrier Flag — right-click to open the barrier screen, if the user's
 * cultivation realm allows weaving a barrier. This item only opens the
 * client UI.
 */
public class BarrierFlagItem extends class_1792 {
    public BarrierFlagItem(class_1792.class_1793 settings) {
        super(settings.method_7889(1));
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // The realm check and the payload only run when world.field_9236 is false and the user is
        // a class_3222; otherwise the method falls straight through to the shared return.
        if (!world.field_9236 && user instanceof class_3222 sp) {
            CultivationData data = CultivationManager.get(sp);
            // BarrierConfig.canUse alone decides eligibility, so the fixed tooltip text below has
            // to be kept in step with it by hand.
            if (!BarrierConfig.canUse(data.getRealm())) {
                sp.method_7353(class_2561.method_43470(
                        "Your foundation is not yet strong enough to weave a barrier."), true);
            } else {
                // The payload has no fields, so the screen gets nothing from this call beyond the
                // signal to open.
                ServerPlayNetworking.send(sp, new OpenBarrierScreenPayload());
            }
        }
        // Refused and accepted uses both return this result, with field_9236 as its flag.
        return class_1271.method_29237(stack, world.field_9236);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
                            List<class_2561> tooltip, class_1836 type) {
        tooltip.add(class_2561.method_43470("Right-click to weave a barrier of qi around yourself.")
                .method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43470("Requires Foundation Establishment.")
                .method_27695(new class_124[] { class_124.field_1063, class_124.field_1056 }));
    }
}
