package peltavex.immortality.herb;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_7923;

/**
 * Shared math for herb growth: translates time since planting into growth stages
 * (the {@link HerbBlock#AGE} property) and scores a herb's environment for quality rolls.
 */
public final class HerbGrowthManager {

	private HerbGrowthManager() {}

	/**
	 * Maps the time elapsed since planting to a stage index using the herb's ticks per stage.
	 * Returned value is the {@code age} property (0..maxAge).
	 */
	public static int ageFromElapsed(HerbType type, long plantedTime, long currentTime) {
		// A plantedTime in the future counts as 0 elapsed.
		long elapsed = Math.max(0, currentTime - plantedTime);
		// Values below 1 are treated as 1 to avoid dividing by zero. For example, 1500 elapsed /
		// 600 per stage = stage 2.
		long stages = elapsed / Math.max(1, type.ticksPerStage());
		// Capped at maxAge, so time past maturity changes nothing.
		return (int) Math.min(stages, type.maxAge());
	}

	/**
	 * Coarse environment score in [0..1]. Higher values bias quality rolls towards higher ranks.
	 * Sky visibility, a favourable soil block below and rain under open sky each contribute.
	 */
	public static double environmentScore(class_1937 world, class_2338 pos) {
		double score = 0.0;
		if (world.method_8311(pos)) score += 0.25;
		class_2680 below = world.method_8320(pos.method_10074());
		String belowId = class_7923.field_41175.method_10221(below.method_26204()).toString();
		if (belowId.equals("minecraft:grass_block") || belowId.equals("minecraft:podzol") || belowId.equals("minecraft:moss_block") || belowId.equals("minecraft:rooted_dirt")) {
			score += 0.15;
		}
		if (world.method_8311(pos) && world.method_8419()) score += 0.1; // raining
		// The parts sum to at most 0.25 + 0.15 + 0.1 = 0.5.
		return Math.min(1.0, score);
	}
}
