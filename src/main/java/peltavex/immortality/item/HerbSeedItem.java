package peltavex.immortality.item;

import net.minecraft.class_1792;
import net.minecraft.class_1798;
import net.minecraft.class_2248;

/**
 * A herb seed. As a block item under its own name it places its herb plant on ground the plant
 * accepts, which runs HerbBlock's placement hook (starting growth) and spends one seed.
 */
public class HerbSeedItem extends class_1798 {
    public HerbSeedItem(class_2248 plant, class_1792.class_1793 settings) {
        super(plant, settings);
    }
}
