package peltavex.immortality.client.dimension;

import peltavex.immortality.dimension.ModDimensions;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_5321;

/**
 * Shared realm tint math for the Spirit Realm and the Sacred Realm.
 *
 * <p>Blends vanilla-sampled grass, foliage, water and sky colors toward a per-realm palette
 * while the player is inside one of the realms.
 */
@Environment(EnvType.CLIENT)
public final class AscensionTint {
	private AscensionTint() {}

	/** Which grayscale colormap a color was sampled from — picks the matching target palette. */
	public enum Channel { GRASS, FOLIAGE, WATER }

	// Per-channel blend strengths toward the realm palette.
	private static final float GRASS_S = 0.50F;
	private static final float FOLIAGE_S = 0.50F;
	private static final float WATER_S = 0.60F;
	private static final float SKY_S = 0.45F;

	// Spirit Realm palette.
	private static final int SPIRIT_GRASS   = 0x6FE6B0;
	private static final int SPIRIT_FOLIAGE = 0x57D9A0;
	private static final int SPIRIT_WATER   = 0x3FC9F0;
	private static final int SPIRIT_SKY     = 0x5FE6D6;

	// Sacred Realm palette.
	private static final int HEAVEN_GRASS   = 0xDCF0A4;
	private static final int HEAVEN_FOLIAGE = 0xC6E890;
	private static final int HEAVEN_WATER   = 0x9FE0FF;
	private static final int HEAVEN_SKY     = 0xFFE6A0;

	/** 0 = Spirit Realm, 1 = Sacred Realm, -1 = anywhere else. Tracks the player's world. */
	private static int currentRealm() {
		class_310 mc = class_310.method_1551();
		// This returns -1 before a client or world exists, so the callers fall back to untinted
		// colors.
		if (mc == null || mc.field_1687 == null) return -1;
		class_5321<class_1937> dim = mc.field_1687.method_27983();
		if (dim.equals(ModDimensions.SPIRITUAL)) return 0;
		if (dim.equals(ModDimensions.HEAVENLY)) return 1;
		return -1;
	}

	/**
	 * Blends a vanilla-sampled color toward the realm palette by this channel's strength.
	 * Returns {@code color} unchanged outside the realms.
	 */
	public static int apply(int color, Channel ch) {
		int realm = currentRealm();
		// Outside the realms the sampled int is returned as-is, top byte included.
		if (realm < 0) return color;
		int tint;
		float s;
		switch (ch) {
			case FOLIAGE -> {
				tint = (realm == 0) ? SPIRIT_FOLIAGE : HEAVEN_FOLIAGE;
				s = FOLIAGE_S;
			}
			case WATER -> {
				tint = (realm == 0) ? SPIRIT_WATER : HEAVEN_WATER;
				s = WATER_S;
			}
			// GRASS and any channel not listed above use the grass palette and strength.
			default -> {
				tint = (realm == 0) ? SPIRIT_GRASS : HEAVEN_GRASS;
				s = GRASS_S;
			}
		}
		return blendRgb(color, tint, s);
	}

	/**
	 * Blends a sky color toward the realm palette. Returns {@code null} outside the realms.
	 */
	public static class_243 applySky(class_243 base) {
		int realm = currentRealm();
		// The null result, not base, tells the caller to keep its own sky color, so callers must
		// check for null.
		if (realm < 0) return null;
		int tint = (realm == 0) ? SPIRIT_SKY : HEAVEN_SKY;
		// Splits the 0xRRGGBB palette entry into 0..1 components before mixing with base.
		double tr = ((tint >> 16) & 0xFF) / 255.0;
		double tg = ((tint >> 8) & 0xFF) / 255.0;
		double tb = (tint & 0xFF) / 255.0;
		double s = SKY_S;
		return new class_243(base.field_1352 + (tr - base.field_1352) * s,
				base.field_1351 + (tg - base.field_1351) * s,
				base.field_1350 + (tb - base.field_1350) * s);
	}

	private static int blendRgb(int base, int tint, float s) {
		int br = (base >> 16) & 0xFF, bg = (base >> 8) & 0xFF, bb = base & 0xFF;
		int tr = (tint >> 16) & 0xFF, tg = (tint >> 8) & 0xFF, tb = tint & 0xFF;
		// Each channel is mixed separately and rounded. Base 0x000000 toward 0x6FE6B0 at 0.5 gives
		// 0x387358.
		int r = Math.round(br + (tr - br) * s);
		int g = Math.round(bg + (tg - bg) * s);
		int b = Math.round(bb + (tb - bb) * s);
		// With s in 0..1 each channel stays within 0..255. The top byte of the result is always
		// zero, so any bits above RGB in base are dropped.
		return (r << 16) | (g << 8) | b;
	}
}
