package peltavex.immortality.herb;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Helpers for reading and mutating the {@code herb_growth_ticks} field stored in a harvested
 * herb {@link class_1799}'s NBT data component ({@code class_9334.field_49628}).
 *
 * <p>The scale: {@code 1200 ticks = 1 year of age}.
 */
public final class HerbAge {

	/** One year of herb age, expressed in ticks. */
	public static final long TICKS_PER_YEAR = 1200L;

	private static final String GROWTH_TICKS_KEY = "herb_growth_ticks";

	private HerbAge() {}

	/** Returns the herb's age in ticks, or 0 if no NBT value is present. */
	public static long getTicks(class_1799 stack) {
		class_9279 component = stack.method_57824(class_9334.field_49628);
		if (component == null) return 0L;
		class_2487 nbt = component.method_57461();
		if (!nbt.method_10545(GROWTH_TICKS_KEY)) return 0L;
		// A stored negative value reads as 0.
		return Math.max(0L, nbt.method_10537(GROWTH_TICKS_KEY));
	}

	/** Writes {@code ticks} into the herb stack's DataComponents. Does not display anything. */
	public static void setTicks(class_1799 stack, long ticks) {
		class_9279 existing = stack.method_57824(class_9334.field_49628);
		// Other keys already in the compound are kept. Only the growth key is overwritten.
		class_2487 nbt = (existing == null) ? new class_2487() : existing.method_57461();
		// Negative input is stored as 0.
		nbt.method_10544(GROWTH_TICKS_KEY, Math.max(0L, ticks));
		stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
	}

	/** Age in whole years (integer floor). */
	public static int getYears(class_1799 stack) {
		// Rounds down, e.g. 2399 ticks is 1 year.
		return (int) (getTicks(stack) / TICKS_PER_YEAR);
	}

	/**
	 * Sets the age and returns the stack for chaining.
	 * Does not display anything.
	 */
	public static class_1799 withGrowthTicks(class_1799 stack, long ticks) {
		setTicks(stack, ticks);
		return stack;
	}

	/**
	 * Formats an age in ticks for display.
	 * Uses months for young herbs (< 1 year), fractional years for older ones (< 100 years),
	 * and whole years for venerables.
	 */
	public static String formatAge(long ticks) {
		if (ticks <= 0) return "newborn";
		double years = ticks / (double) TICKS_PER_YEAR;

		if (years < 1.0) {
			// Months are rounded with a minimum of 1. For example, 10 ticks gives 1 month and 1199
			// ticks gives "12 months".
			int months = (int) Math.max(1L, Math.round(years * 12.0));
			return months + (months == 1 ? " month" : " months");
		} else if (years < 100.0) {
			// For example, 1800 ticks gives "1.5 years". String.format uses the default locale, so
			// the decimal separator can vary.
			return String.format("%.1f years", years);
		} else {
			// Rounds to the nearest year, so 100.5 years shows as "101 years".
			long whole = Math.round(years);
			return whole + " years";
		}
	}

	/** Convenience overload that reads ticks from the stack and formats them. */
	public static String formatAge(class_1799 stack) {
		return formatAge(getTicks(stack));
	}
}
