/*
 * Defines a herb item whose tooltip lists optional flavor text, an age line read from HerbAge and
 * colored by whole years of maturity, and a fixed ingredient label.
 */
package peltavex.immortality.item;

import java.util.List;

import peltavex.immortality.herb.HerbAge;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

/**
 * An alchemical herb whose tooltip shows its flavor text and its age,
 * colored by how many years it has matured.
 */
public class HerbItem extends class_1792 {
    /**
     * This optional text is the first tooltip line; a null or empty value skips that line.
     */
    private final String flavorText;

    public HerbItem(class_1792.class_1793 settings, String flavorText) {
        super(settings);
        this.flavorText = flavorText;
    }

    /**
     * Appends the tooltip lines in a fixed order: the flavor text, then the age, then the
     * ingredient label.
     */
    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
                            List<class_2561> tooltip, class_1836 type) {
        if (flavorText != null && !flavorText.isEmpty()) {
            tooltip.add(class_2561.method_43470(flavorText)
                .method_27695(class_124.field_1063, class_124.field_1056));
        }
        long ticks = HerbAge.getTicks(stack);
        // Converts ticks to years at 1200 ticks per year, truncating, so 36000 ticks gives 30
        // years and a green age.
        int years = (int) (ticks / 1200);
        class_124 color = ageColor(years);
        tooltip.add(class_2561.method_43470("Age: ").method_27692(class_124.field_1080)
            .method_10852(class_2561.method_43470(HerbAge.formatAge(ticks)).method_27692(color)));
        tooltip.add(class_2561.method_43470("Alchemy ingredient").method_27692(class_124.field_1080));
    }

    /**
     * The thresholds are tested from highest to lowest, so 350 years gets light purple rather than
     * aqua, and anything under one year gets dark gray.
     */
    private static class_124 ageColor(int years) {
        if (years >= 1000) return class_124.field_1065;   // gold
        if (years >= 300) return class_124.field_1076;    // light purple
        if (years >= 100) return class_124.field_1075;    // aqua
        if (years >= 30) return class_124.field_1060;     // green
        if (years >= 1) return class_124.field_1068;      // white
        return class_124.field_1063;                      // dark gray — fresh
    }
}
