package peltavex.immortality.herb;

import java.util.Random;

import net.minecraft.class_124;
import net.minecraft.class_2561;

/**
 * Quality tier rolled when a herb reaches full growth. Each tier carries a display colour,
 * a potency multiplier and the number of items dropped on harvest.
 */
public enum HerbQuality {

	/**
	 * Saved by constant name (see fromName), so renaming a constant turns stored values into
	 * MORTAL.
	 */
	MORTAL          ("Mortal",          class_124.field_1080, 1.0, 1),
	LOW_SPIRIT      ("Low Spirit",      class_124.field_1060, 1.5, 1),
	EARTH           ("Earth",           class_124.field_1075, 2.5, 2),
	HEAVEN          ("Heaven",          class_124.field_1076, 4.0, 3),
	IMMORTAL        ("Immortal",        class_124.field_1065, 8.0, 4);

	private final String displayName;
	private final class_124 color;
	private final double potency;
	private final int dropCount;

	HerbQuality(String displayName, class_124 color, double potency, int dropCount) {
		this.displayName = displayName;
		this.color = color;
		this.potency = potency;
		this.dropCount = dropCount;
	}

	public String getDisplayName() { return displayName; }
	public class_124 getColor()       { return color; }
	public double getPotency()        { return potency; }
	public int getDropCount()         { return dropCount; }

	public class_2561 asText() {
		return class_2561.method_43470(displayName).method_27692(color);
	}

	/**
	 * A null or unknown name gives MORTAL.
	 */
	public static HerbQuality fromName(String name) {
		if (name == null) return MORTAL;
		try {
			return valueOf(name);
		} catch (IllegalArgumentException ignored) {
			return MORTAL;
		}
	}

	/**
	 * Rolls a quality tier weighted by the environment score. Higher-scoring environments
	 * bias rolls toward HEAVEN / IMMORTAL.
	 */
	public static HerbQuality roll(Random random, double environmentScore) {
		double score = Math.max(0.0, Math.min(1.0, environmentScore));

		double r = random.nextDouble();
		// At score 0, boosted lies in [0, 0.4), giving only MORTAL or LOW_SPIRIT. At 0.5 it lies
		// in [0.15, 0.85), so EARTH at most. At 1.0 it lies in [0.3, 1.3), and IMMORTAL needs r >=
		// 0.67.
		double boosted = (r * (0.4 + 0.6 * score)) + (score * 0.3);

		if (boosted >= 0.97) return IMMORTAL;
		if (boosted >= 0.85) return HEAVEN;
		if (boosted >= 0.65) return EARTH;
		if (boosted >= 0.35) return LOW_SPIRIT;
		return MORTAL;
	}
}
