/*
 * Holds one pill-furnace recipe and answers two questions about a furnace's ingredient slots:
 * whether they hold enough of each required item, and how to take those amounts out. matches pools
 * counts per item across all slots, while consumeIngredients walks the slots in order. Both skip
 * any stack below the age floor that minYearsFor gives its item, so a too-young herb neither
 * counts toward a match nor gets used up. Builder copies its maps in build, so further calls on
 * the same builder leave an already built recipe unchanged.
 */
package peltavex.immortality.alchemy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import peltavex.immortality.herb.HerbAge;

import net.minecraft.class_1263;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

/**
 * A pill-furnace recipe: required ingredients (item → count), ingredients with a
 * minimum herb age, a result pill, a base success chance and a cook time.
 */
public final class AlchemyRecipe {
    /**
     * Item to required count; iteration follows the map passed in, which from Builder is insertion
     * order, and describeIngredients lists items in that order.
     */
    private final Map<class_1792, Integer> ingredients;
    /**
     * Item to minimum herb age; items absent here have no floor, because minYearsFor returns 0 for
     * them.
     */
    private final Map<class_1792, Integer> minYears;
    private final class_1792 resultPill;
    private final double successChance;
    private final int cookTimeTicks;

    public AlchemyRecipe(Map<class_1792, Integer> ingredients, Map<class_1792, Integer> minYears,
                          class_1792 resultPill, double successChance, int cookTimeTicks) {
        this.ingredients = ingredients;
        this.minYears = minYears;
        this.resultPill = resultPill;
        this.successChance = successChance;
        this.cookTimeTicks = cookTimeTicks;
    }

    public Map<class_1792, Integer> getIngredients() { return ingredients; }
    public Map<class_1792, Integer> getMinYears() { return minYears; }
    public class_1792 getResultPill() { return resultPill; }
    public double getSuccessChance() { return successChance; }
    public int getCookTimeTicks() { return cookTimeTicks; }

    public int minYearsFor(class_1792 item) { return minYears.getOrDefault(item, 0); }

    /** True if the given ingredient item counts satisfy this recipe. */
    public boolean matches(List<class_1799> ingredientSlots) {
        // Counts are summed per item, so two slots holding 1 and 2 of the same herb satisfy a
        // requirement of 3 whatever their slot order.
        Map<class_1792, Integer> available = new HashMap<>();
        for (class_1799 stack : ingredientSlots) {
            if (stack.method_7960()) continue;
            class_1792 item = stack.method_7909();
            // The age floor is checked per stack, so with a 50-year floor a 60-year stack counts
            // while a 40-year stack of the same item is left out.
            int min = minYearsFor(item);
            if (min > 0 && HerbAge.getYears(stack) < min) continue; // too young
            available.merge(item, stack.method_7947(), Integer::sum);
        }
        // Only required items are checked; extra items in the slots do not stop a match, and a
        // recipe with no ingredients matches any slots.
        for (Map.Entry<class_1792, Integer> entry : ingredients.entrySet()) {
            if (available.getOrDefault(entry.getKey(), 0) < entry.getValue()) return false;
        }
        return true;
    }

    /** Consume the recipe's ingredient quantities from the given inventory slots. */
    public void consumeIngredients(class_1263 inventory, int firstSlot, int slotCount) {
        // A copy of the required counts is reduced as stacks are drawn, so each slot gives only
        // what is still owed; needing 3 with slots of 2 and 5 takes 2 then 1, leaving 4. Nothing
        // here checks that the slots suffice, so if they fall short it takes what is there.
        Map<class_1792, Integer> remaining = new HashMap<>(ingredients);
        for (int i = firstSlot; i < firstSlot + slotCount; i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_7960()) continue;
            class_1792 item = stack.method_7909();
            Integer need = remaining.get(item);
            // Items the recipe does not use, or whose count is already met, stay untouched.
            if (need == null || need <= 0) continue;
            int min = minYearsFor(item);
            // Same floor as in matches, so a young stack of a required herb is skipped rather than
            // consumed.
            if (min > 0 && HerbAge.getYears(stack) < min) continue;
            int toTake = Math.min(need, stack.method_7947());
            stack.method_7934(toTake);
            remaining.put(item, need - toTake);
            // A stack the decrement emptied is replaced in its slot with class_1799.field_8037.
            if (stack.method_7960()) inventory.method_5447(i, class_1799.field_8037);
        }
    }

    public static Builder builder(class_1792 result) {
        return new Builder(result);
    }

    public static final class Builder {
        private final Map<class_1792, Integer> ingredients = new LinkedHashMap<>();
        private final Map<class_1792, Integer> minYears = new HashMap<>();
        private final class_1792 result;
        /**
         * Defaults used when successChance or cookTime is never called.
         */
        private double successChance = 0.75d;
        private int cookTimeTicks = 200;

        private Builder(class_1792 result) {
            this.result = result;
        }

        public Builder ingredient(class_1792 item, int count) {
            // Repeated calls for one item add up: ingredient(x, 2) then ingredient(x, 1) requires
            // 3.
            ingredients.merge(item, count, Integer::sum);
            return this;
        }

        public Builder minYears(class_1792 item, int years) {
            // A zero or negative age is not stored, so the item keeps minYearsFor's default of 0,
            // meaning no floor; a positive value replaces any earlier one.
            if (years > 0) minYears.put(item, years);
            return this;
        }

        public Builder successChance(double chance) { this.successChance = chance; return this; }

        public Builder cookTime(int ticks) { this.cookTimeTicks = ticks; return this; }

        public AlchemyRecipe build() {
            return new AlchemyRecipe(new LinkedHashMap<>(ingredients), new HashMap<>(minYears),
                    result, successChance, cookTimeTicks);
        }
    }

    /** Readable ingredient list (e.g. "2x <item name> (≥50 yrs)") for recipe previews. */
    public List<String> describeIngredients() {
        // One line per required item: count, "x ", the name from method_7848, then an age suffix
        // when minYearsFor is above 0; 2 of a herb with a 500-year floor gives "2x <name> (≥500
        // yrs)".
        List<String> out = new ArrayList<>();
        for (Map.Entry<class_1792, Integer> entry : ingredients.entrySet()) {
            class_1792 item = entry.getKey();
            StringBuilder line = new StringBuilder();
            line.append(entry.getValue()).append("x ").append(item.method_7848().getString());
            int min = minYearsFor(item);
            if (min > 0) line.append(" (≥").append(min).append(" yrs)");
            out.add(line.toString());
        }
        return out;
    }
}
