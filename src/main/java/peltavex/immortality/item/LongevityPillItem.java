/*
 * Pill that adds lifespan years to the eater through CultivationManager, 50 years per unit of
 * potency.
 */
package peltavex.immortality.item;

import java.util.List;

import peltavex.immortality.alchemy.PillQuality;
import peltavex.immortality.cultivation.CultivationManager;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** Adds lifespan years. Stronger pills give more years. */
public class LongevityPillItem extends PillItem {

    private static final double BASE_YEARS = 50.0;

    public LongevityPillItem(class_1792.class_1793 settings) { super(settings); }

    @Override
    protected void applyPillEffect(class_3222 player, PillQuality quality) {
        CultivationManager.addLifespanYears(player, yearsFor(quality));
    }

    private static double yearsFor(PillQuality q) {
        // Example: potency 1.5 gives 75.0 years, and potency 1.33 gives 66.5.
        return BASE_YEARS * q.getPotency();
    }

    @Override
    protected void appendPillTooltip(class_1799 stack, PillQuality quality, List<class_2561> tooltip) {
        tooltip.add(class_2561.method_43470(describeEffect(quality)).method_27692(class_124.field_1075));
    }

    @Override
    public String describeEffect(PillQuality quality) {
        // The int cast truncates, so a 66.5-year pill is listed as 66 while the full 66.5 is added
        // on use.
        return "Extend lifespan by " + (int) yearsFor(quality) + " years";
    }
}
