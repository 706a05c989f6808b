package peltavex.immortality.herb;

import java.util.Random;

import peltavex.immortality.registry.ModBlockEntities;
import peltavex.immortality.sect.SectService;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

/**
 * Tracks when a herb was planted and turns elapsed time into the block's AGE stage. Every 200
 * server ticks it samples the environment and may pull plantedTime back for sect territory. It
 * rolls a quality once when full age is reached, using the average environment score. plantedTime,
 * the samples and the roll flag are saved to NBT; tickCounter is not, so the interval restarts
 * after loading.
 */
public class HerbBlockEntity extends class_2586 {

	/** Game ticks between environment samples and growth updates (10 seconds). */
	private static final int TICK_INTERVAL = 200;

	private final HerbType type;
	/**
	 * Moving this earlier is how boosts and territory speed up growth, since stages are computed
	 * from current time minus plantedTime.
	 */
	private long plantedTime;
	private boolean initialized;
	private HerbQuality quality = HerbQuality.MORTAL;
	private double envScoreSum;
	private int envScoreSamples;
	private boolean qualityRolled;
	private int tickCounter;

	public HerbBlockEntity(class_2338 pos, class_2680 state, HerbType type) {
		super(ModBlockEntities.HERB, pos, state);
		this.type = type;
	}

	public HerbType type() { return type; }
	public HerbQuality quality() { return quality; }
	public long plantedTime() { return plantedTime; }

	public void applyGrowthBoost(class_1937 world, class_2338 pos, class_2680 state, long ticks) {
		if (!initialized) lazyInit(world, state);
		// Negative boosts are ignored. The stage is recomputed at once instead of waiting for the
		// next 200-tick interval.
		plantedTime -= Math.max(0L, ticks);
		int targetAge = HerbGrowthManager.ageFromElapsed(this.type, this.plantedTime, world.method_8510());
		int currentAge = state.method_11654(HerbBlock.AGE);
		if (targetAge != currentAge) {
			world.method_8652(pos, state.method_11657(HerbBlock.AGE, targetAge), 3);
		}
		if (!qualityRolled && targetAge >= this.type.maxAge()) {
			// With no samples yet, the current environment score stands in for the average. The
			// boost path adds 0.1, capped at 1.0, before rolling.
			double avg = envScoreSamples > 0 ? envScoreSum / envScoreSamples : HerbGrowthManager.environmentScore(world, pos);
			avg = Math.min(1.0, avg + 0.1);
			// The seed combines world time and packed position, so the same plant boosted at the
			// same tick rolls the same quality.
			this.quality = HerbQuality.roll(new Random(world.method_8510() ^ pos.method_10063()), avg);
			this.qualityRolled = true;
		}
		method_5431();
	}

	/**
	 * A full reset: replanting restarts the clock and clears the score samples, so a later quality
	 * roll is made again.
	 */
	public void initialize(long currentTime) {
		this.plantedTime = currentTime;
		this.initialized = true;
		this.quality = HerbQuality.MORTAL;
		this.envScoreSum = 0;
		this.envScoreSamples = 0;
		this.qualityRolled = false;
		method_5431();
	}

	private void lazyInit(class_1937 world, class_2680 state) {
		int age = state.method_11654(HerbBlock.AGE);
		// Back-dates the planting so ageFromElapsed reproduces the current stage. Example: AGE 2,
		// ticksPerStage 6000 and time 100000 give plantedTime 88000. Quality and samples are left
		// unchanged.
		this.plantedTime = world.method_8510() - age * this.type.ticksPerStage();
		this.initialized = true;
		method_5431();
	}

	public static void serverTick(class_1937 world, class_2338 pos, class_2680 state, HerbBlockEntity be) {
		if (!be.initialized) {
			be.lazyInit(world, state);
		}

		be.tickCounter++;
		// Only every 200th call samples the environment and updates growth.
		if (be.tickCounter < TICK_INTERVAL) return;
		be.tickCounter = 0;

		double score = HerbGrowthManager.environmentScore(world, pos);
		be.envScoreSum += score;
		be.envScoreSamples++;

		// Sect territory can accelerate herb maturity
		if (world instanceof class_3218 sw) {
			double growthMult = SectService.territoryHerbGrowthMultiplier(sw, pos);
			if (growthMult > 1.0) {
				// Adds the extra fraction of the interval. Example: a multiplier of 1.5 subtracts
				// round(0.5 × 200) = 100 ticks, so the plant ages 300 ticks per 200. Multipliers
				// of 1.0 or less change nothing.
				be.plantedTime -= Math.round((growthMult - 1.0) * TICK_INTERVAL);
			}
		}

		int targetAge = HerbGrowthManager.ageFromElapsed(be.type, be.plantedTime, world.method_8510());
		int currentAge = state.method_11654(HerbBlock.AGE);
		if (targetAge != currentAge) {
			class_2680 updated = state.method_11657(HerbBlock.AGE, targetAge);
			world.method_8652(pos, updated, 3);
		}

		// The quality roll happens once: qualityRolled stays true until initialize resets it.
		if (!be.qualityRolled && targetAge >= be.type.maxAge()) {
			double avg = be.envScoreSamples > 0 ? be.envScoreSum / be.envScoreSamples : 0.0;
			be.quality = HerbQuality.roll(
				new Random(world.method_8510() ^ pos.method_10063()),
				avg
			);
			be.qualityRolled = true;
		}

		be.method_5431();
	}

	@Override
	protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
		super.method_11007(nbt, registries);
		nbt.method_10544("plantedTime", plantedTime);
		nbt.method_10556("initialized", initialized);
		nbt.method_10582("quality", quality.name());
		nbt.method_10549("envScoreSum", envScoreSum);
		nbt.method_10569("envScoreSamples", envScoreSamples);
		nbt.method_10556("qualityRolled", qualityRolled);
	}

	@Override
	protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
		super.method_11014(nbt, registries);
		plantedTime = nbt.method_10537("plantedTime");
		if (nbt.method_10545("initialized")) {
			initialized = nbt.method_10577("initialized");
		} else {
			// Older saves without the flag count as initialized when plantedTime is stored and not
			// negative.
			initialized = nbt.method_10545("plantedTime") && nbt.method_10537("plantedTime") >= 0;
		}
		// Unknown or missing names load as MORTAL through fromName.
		quality = HerbQuality.fromName(nbt.method_10558("quality"));
		envScoreSum = nbt.method_10574("envScoreSum");
		envScoreSamples = nbt.method_10550("envScoreSamples");
		qualityRolled = nbt.method_10577("qualityRolled");
	}
}
