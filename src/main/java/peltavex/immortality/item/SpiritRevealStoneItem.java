/*
 * Defines an item whose server-side use by a server player is handed to
 * CultivationManager.revealRoots. One stone is removed only if that call reports true and the
 * player is not in creative mode. Client-side use returns the stack unchanged. The tooltip is
 * fixed text.
 */
package peltavex.immortality.item;

import java.util.List;

import peltavex.immortality.cultivation.CultivationManager;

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
 * Right-click a Spirit Reveal Stone to reveal your spiritual roots. The
 * stone is used up when the reveal goes through (creative is exempt).
 */
public class SpiritRevealStoneItem extends class_1792 {

    public SpiritRevealStoneItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (!world.field_9236 && user instanceof class_3222 sp) {
            // Whether the stone is spent rests entirely on this returned flag; a false result
            // keeps the stack whole.
            boolean consumed = CultivationManager.revealRoots(sp);
            // Both conditions must hold, so a successful reveal in creative mode still keeps the
            // stone.
            if (consumed && !sp.method_7337()) {
                stack.method_7934(1);
            }
            return class_1271.method_29237(stack, false);
        }
        return class_1271.method_29237(stack, world.field_9236);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        tooltip.add(class_2561.method_43470("Right-click to reveal your spiritual roots.")
            .method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43470("You may re-roll up to 3 times before committing.")
            .method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43470("Only Mortals with unawakened roots can use this stone.")
            .method_27695(new class_124[]{class_124.field_1063, class_124.field_1056}));
    }
}
