/*
 * Defines an item whose use is handed entirely to HeavenlyTribulation.tryPlantTribulationFlag on
 * the server. One flag is removed only when that call returns true, and a false result leaves the
 * stack untouched. Stacks are capped at four. The tooltip lists its effect figures as plain text;
 * none of those effects is applied in this class.
 */
package peltavex.immortality.item;

import java.util.List;

import peltavex.immortality.cultivation.HeavenlyTribulation;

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
 * 天逆符 / Heaven-Defying Flag — planted during a player's Heavenly
 * Tribulation to help them stand their ground.
 *
 * <p>Right-click plants the flag through
 * {@link HeavenlyTribulation#tryPlantTribulationFlag} and consumes one item
 * only when planting succeeds.
 */
public class TribulationFlagItem extends class_1792 {

    public TribulationFlagItem(class_1792.class_1793 settings) {
        super(settings.method_7889(4));
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // Client calls and users that are not server players leave here before any tribulation
        // check, so only a server player can plant a flag.
        if (world.field_9236 || !(user instanceof class_3222 sp)) {
            return class_1271.method_29237(stack, world.field_9236);
        }
        boolean activated = HeavenlyTribulation.tryPlantTribulationFlag(sp);
        // On success one item is spent and a consume result is returned; on failure the stack
        // comes back unchanged with a pass result.
        if (activated) {
            stack.method_7934(1);
            return class_1271.method_22428(stack);
        }
        return class_1271.method_22431(stack);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        tooltip.add(class_2561.method_43470("天逆符 · Heaven-Defying Flag")
            .method_27692(class_124.field_1065));
        tooltip.add(class_2561.method_43470("Right-click to plant during a Heavenly Tribulation.")
            .method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43470("• 100% knockback resistance.")
            .method_27692(class_124.field_1063));
        tooltip.add(class_2561.method_43470("• 60% true-damage reduction.")
            .method_27692(class_124.field_1063));
        tooltip.add(class_2561.method_43470("• Absorbs the first 3 lightning strikes.")
            .method_27692(class_124.field_1063));
        // The one-per-trial rule is only stated here; any enforcement lies with
        // tryPlantTribulationFlag returning false.
        tooltip.add(class_2561.method_43470("Only one may be planted per trial.")
            .method_27695(new class_124[]{class_124.field_1063, class_124.field_1056}));
    }
}
