/*
 * Defines a small walk-through spirit stone that must rest on a supporting block. When placed on
 * the server, it asks the formation logic to try forming a formation around it, passing the placer
 * only if that is a server player. Losing support works in two steps: a change reported from below
 * schedules a tick one game tick later, and that tick drops the block's items and removes it if
 * support is still missing.
 */
package peltavex.immortality.block;

import peltavex.immortality.formation.FormationManager;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

public class SpiritStoneClusterBlock extends class_2248 {
    /**
     * Outline box in sixteenths of a block, inset two pixels on each horizontal side and twelve
     * pixels high; it serves only for targeting, since the collision shape is empty.
     */
    private static final class_265 OUTLINE = class_2248.method_9541(2, 0, 2, 14, 12, 14);

    public SpiritStoneClusterBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 itemStack) {
        super.method_9567(world, pos, state, placer, itemStack);
        if (!world.field_9236 && world instanceof class_3218 serverWorld) {
            FormationManager.tryFormAt(serverWorld, pos, placer instanceof class_3222 sp ? sp : null);
        }
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return OUTLINE;
    }

    /** Walk-through — spirit stones have no collision shape. */
    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1073();
    }

    @Override
    public boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        class_2680 below = world.method_8320(pos.method_10074());
        // Support means the block directly below either matches a block tag or is one of five
        // specific blocks; anything else makes placement and survival fail.
        return below.method_26164(class_3481.field_25806) || below.method_27852(class_2246.field_10340) || below.method_27852(class_2246.field_28888)
                || below.method_27852(class_2246.field_27165) || below.method_27852(class_2246.field_27114) || below.method_27852(class_2246.field_29032);
    }

    @Override
    public class_2680 method_9559(class_2680 blockState, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 blockPos, class_2338 neighborPos) {
        // Only updates from the block underneath can remove support, so changes from other
        // directions skip the check.
        if (direction == class_2350.field_11033 && !method_9558(blockState, world, blockPos)) {
            world.method_39279(blockPos, this, 1);
        }
        return super.method_9559(blockState, direction, neighborState, world, blockPos, neighborPos);
    }

    @Override
    protected void method_9588(class_2680 blockState, class_3218 world, class_2338 blockPos, class_5819 random) {
        // Support is checked again because the block below may have been restored during the
        // one-tick delay.
        if (!method_9558(blockState, world, blockPos)) {
            class_2248.method_9497(blockState, world, blockPos);
            world.method_8650(blockPos, false);
        }
    }
}
