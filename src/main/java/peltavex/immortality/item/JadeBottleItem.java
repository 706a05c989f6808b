/*
 * Item that speeds up a herb block when used on it. It checks that the clicked block is a
 * HerbBlock backed by a HerbBlockEntity, then hands that entity a tick amount to apply. It then
 * spawns particles, plays a sound and shrinks the stack unless the player is in creative mode. The
 * tick amount is the larger of the herb type's ticks per stage and a fixed 60000, so the boost is
 * never less than one full stage. The tooltip restates that rule in words.
 */
package peltavex.immortality.item;

import java.util.List;

import peltavex.immortality.herb.HerbBlock;
import peltavex.immortality.herb.HerbBlockEntity;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Jade Bottle — a spirit-water tool used on a growing herb to accelerate
 * it. Each use advances the herb by 1 stage OR by 50 years worth of time
 * (whichever is greater) and consumes one bottle outside creative mode.
 */
public class JadeBottleItem extends class_1792 {

    public JadeBottleItem(class_1792.class_1793 settings) {
        super(settings.method_7889(16));
    }

    @Override
    public class_1269 method_7884(class_1838 ctx) {
        class_1937 world = ctx.method_8045();
        class_2338 pos = ctx.method_8037();
        class_2680 state = world.method_8320(pos);
        // Any block other than a HerbBlock returns field_5811, the same result as a herb whose
        // block entity is not a HerbBlockEntity.
        if (!(state.method_26204() instanceof HerbBlock herb)) {
            return class_1269.field_5811;
        }
        // When field_9236 is set, the call returns field_5812 here, after the herb check but
        // before any growth, effects or stack change, so those only run when the flag is clear.
        if (world.field_9236) return class_1269.field_5812;
        if (!(world.method_8321(pos) instanceof HerbBlockEntity be)) {
            return class_1269.field_5811;
        }

        long stageTicks = herb.type().ticksPerStage();
        // Growth time equivalent to 50 years
        long yearsBoost = 60000L;
        // Example: a herb type with 24000 ticks per stage gets 60000, while one with 90000 ticks
        // per stage gets 90000, a whole stage.
        long boost = Math.max(stageTicks, yearsBoost);
        be.applyGrowthBoost(world, pos, state, boost);

        // Particles are spawned only through a class_3218; both bursts are centred on the block,
        // 0.7 above its base.
        if (world instanceof class_3218 serverWorld) {
            serverWorld.method_14199(class_2398.field_11211,
                pos.method_10263() + 0.5, pos.method_10264() + 0.7, pos.method_10260() + 0.5,
                12, 0.25, 0.25, 0.25, 0.0);
            serverWorld.method_14199(class_2398.field_11202,
                pos.method_10263() + 0.5, pos.method_10264() + 0.7, pos.method_10260() + 0.5,
                8, 0.2, 0.05, 0.2, 0.0);
        }
        world.method_8396(null, pos, class_3417.field_14826, class_3419.field_15248, 1.0F, 1.1F);
        class_1657 player = ctx.method_8036();
        class_1799 stack = ctx.method_8041();
        // A null player still shrinks the stack; only a player whose abilities flag is set keeps
        // it.
        if (player == null || !player.method_31549().field_7477) {
            stack.method_7934(1);
        }
        return class_1269.field_21466;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        // These lines are fixed text, so keep them in step with the max rule and the 60000
        // constant above.
        tooltip.add(class_2561.method_43470("Carved from cloudpiercer jade. Drips spirit water at dawn.")
            .method_27695(class_124.field_1063, class_124.field_1056));
        tooltip.add(class_2561.method_43470("Use on a growing herb:").method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43470(" • Advances by 1 stage, or").method_27692(class_124.field_1075));
        tooltip.add(class_2561.method_43470(" • Adds 50 years").method_27692(class_124.field_1075));
        tooltip.add(class_2561.method_43470("   (whichever is greater)")
            .method_27695(class_124.field_1063, class_124.field_1056));
    }
}
