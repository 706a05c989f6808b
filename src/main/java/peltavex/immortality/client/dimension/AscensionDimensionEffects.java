package peltavex.immortality.client.dimension;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_5294;

@Environment(EnvType.CLIENT)
public class AscensionDimensionEffects extends class_5294 {
	private final class_243 tint;
	private final double strength;

	/** Dimension effects that blend the fog color toward {@code tint} by {@code strength}. */
	public AscensionDimensionEffects(class_243 tint, double strength) {
		super(192.0F, true, class_5294.class_5401.field_25640, false, false);
		this.tint = tint;
		this.strength = strength;
	}

	@Override
	public class_243 method_28112(class_243 color, float sunHeight) {
		// Each factor has a floor, so fog never scales to black: sunHeight 0 gives 0.06 and 0.09,
		// and sunHeight 1 gives 1.0 for both.
		float f = sunHeight * 0.94F + 0.06F;
		float f2 = sunHeight * 0.91F + 0.09F;
		double br = color.field_1352 * f;
		double bg = color.field_1351 * f;
		double bb = color.field_1350 * f2;
		// Mix the fog color toward the time-of-day scaled tint by `strength`.
		double tr = tint.field_1352 * f;
		double tg = tint.field_1351 * f;
		double tb = tint.field_1350 * f;
		double s = strength;
		// This is a linear mix. At strength 0 it keeps the scaled fog, at 1 it yields the scaled
		// tint, and values outside 0..1 overshoot.
		return new class_243(br + (tr - br) * s, bg + (tg - bg) * s, bb + (tb - bb) * s);
	}

	@Override
	public boolean method_28110(int camX, int camY) {
		// Never use thick fog.
		return false;
	}
}
