package peltavex.immortality.herb;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.class_1792;

/**
 * Describes one herb species: its number of growth stages, the ticks per stage,
 * and its harvest and seed items.
 */
public final class HerbType {

	private final String id;
	private final int maxAge;
	private final long ticksPerStage;
	private final Supplier<class_1792> harvestItem;
	private final Supplier<class_1792> seedItem;

	public HerbType(String id, int maxAge, long ticksPerStage,
					Supplier<class_1792> harvestItem,
					Supplier<class_1792> seedItem) {
		this.id = Objects.requireNonNull(id);
		// HerbBlock.AGE only holds stages up to 4, so usable values are 1..4.
		if (maxAge < 1) throw new IllegalArgumentException("maxAge must be >= 1");
		this.maxAge = maxAge;
		// Not checked here. ageFromElapsed treats values below 1 as 1.
		this.ticksPerStage = ticksPerStage;
		this.harvestItem = Objects.requireNonNull(harvestItem);
		this.seedItem = Objects.requireNonNull(seedItem);
	}

	public String id() { return id; }
	public int maxAge() { return maxAge; }
	public long ticksPerStage() { return ticksPerStage; }
	/**
	 * The item suppliers are resolved on every call, so the items need not exist when the type is
	 * built.
	 */
	public class_1792 harvestItem() { return harvestItem.get(); }
	public class_1792 seedItem() { return seedItem.get(); }

	/** Ticks in one real-time minute. */
	public static final long TICKS_PER_REAL_MINUTE = 1200; // 60s * 20t
	/**
	 * 72000 ticks.
	 */
	public static final long TICKS_PER_REAL_HOUR = TICKS_PER_REAL_MINUTE * 60;
}
