/*
 * Declares a compass item that stacks to one; the only behaviour here is a fixed two-line tooltip
 * about the sect's Primary Vein and territory.
 */
package peltavex.immortality.item;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

/**
 * Points toward the bearer's sect's Primary Vein and shows the distance
 * and direction to the sect's territory.
 */
public class SectCompassItem extends class_1792 {

    public SectCompassItem(class_1792.class_1793 settings) {
        super(settings.method_7889(1));
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        tooltip.add(class_2561.method_43470("Hold to bear toward your sect's Primary Vein.")
                .method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43470("Shows distance and direction to your territory.")
                .method_27692(class_124.field_1063));
    }
}
