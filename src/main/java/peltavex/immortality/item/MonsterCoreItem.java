/*
 * Tiered core item. Each instance carries a display label, numeric tier, fuel tick count and
 * tooltip colour, all fixed at construction. It exposes the first three through accessors and
 * shows the label in that colour in its tooltip.
 */
package peltavex.immortality.item;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

/**
 * Monster cores — one Item class, several tiers. Each core encodes its tier
 * via a constructor parameter and tints the tooltip to match.
 */
public class MonsterCoreItem extends class_1792 {

    /**
     * Label text shown after "Tier: "; it is stored apart from the numeric tier, so the two can
     * differ.
     */
    private final String tierDisplay;
    private final int tier;
    private final int fuelTicks;
    private final class_124 color;

    public MonsterCoreItem(class_1792.class_1793 settings, String tierDisplay, int tier, int fuelTicks, class_124 color) {
        super(settings.method_7889(64));
        this.tierDisplay = tierDisplay;
        this.tier = tier;
        this.fuelTicks = fuelTicks;
        this.color = color;
    }

    public String tierDisplay() { return tierDisplay; }
    public int tier() { return tier; }
    public int fuelTicks() { return fuelTicks; }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        // The label is appended as a child text, so only it takes the per-tier colour while "Tier:
        // " keeps its own.
        tooltip.add(class_2561.method_43470("Tier: ").method_27692(class_124.field_1080)
            .method_10852(class_2561.method_43470(tierDisplay).method_27692(color)));
        tooltip.add(class_2561.method_43470("Alchemy ingredient. Also usable as furnace fuel.")
            .method_27695(class_124.field_1063, class_124.field_1056));
    }
}
