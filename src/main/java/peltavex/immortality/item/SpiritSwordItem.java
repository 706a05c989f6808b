package peltavex.immortality.item;

import net.minecraft.class_1792;
import net.minecraft.class_1829;
import net.minecraft.class_1834;

/**
 * Spirit Sword — a diamond-tier sword with +5 attack damage and -2.4
 * attack speed modifiers.
 */
public class SpiritSwordItem extends class_1829 {

    public SpiritSwordItem(class_1792.class_1793 settings) {
        // The same constant is used as the tier and for the modifiers: +5 damage and -2.4 speed.
        super(class_1834.field_8930, settings.method_57348(
            class_1829.method_57394(class_1834.field_8930, 5, -2.4f)));
    }
}
