/*
 * Adds twenty-two placed features, keyed by paths in the journey-to-immortality namespace, to the
 * Overworld biome selector in one generation step. init registers the dimension filter modifier
 * type first. It then walks the path list in order, so the features are added in list order.
 */
package peltavex.immortality.worldgen;

import java.util.List;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6796;
import net.minecraft.class_7924;

/**
 * Adds the spirit stone cluster and spirit vein placed features to every
 * Overworld biome.
 */
public final class SpiritStoneWorldGen {

	private SpiritStoneWorldGen() {}

	private static class_5321<class_6796> key(String path) {
		return class_5321.method_29179(class_7924.field_41245, class_2960.method_60655("journey-to-immortality", path));
	}

	/**
	 * Holds only paths, and key turns each into a registry key when init runs. The tier suffixes
	 * in these paths do not change the selector, which is foundInOverworld for every entry.
	 */
	private static final List<String> FEATURES = List.of(
			"low_grade_spirit_stone_cluster_mortal",
			"mid_grade_spirit_stone_cluster_mortal",
			"high_grade_spirit_stone_cluster_mortal",
			"supreme_grade_spirit_stone_cluster_mortal",
			"low_grade_spirit_stone_cluster_spiritual",
			"mid_grade_spirit_stone_cluster_spiritual",
			"high_grade_spirit_stone_cluster_spiritual",
			"supreme_grade_spirit_stone_cluster_spiritual",
			"perfect_grade_spirit_stone_cluster_spiritual",
			"low_grade_spirit_stone_cluster_heavenly",
			"mid_grade_spirit_stone_cluster_heavenly",
			"high_grade_spirit_stone_cluster_heavenly",
			"supreme_grade_spirit_stone_cluster_heavenly",
			"perfect_grade_spirit_stone_cluster_heavenly",
			"heavenly_spirit_stone_cluster_heavenly",
			"grand_heavenly_spirit_stone_cluster_heavenly",
			"minor_spirit_vein_mortal",
			"minor_spirit_vein_spiritual",
			"major_spirit_vein_spiritual",
			"minor_spirit_vein_heavenly",
			"major_spirit_vein_heavenly",
			"grand_spirit_vein_heavenly"
	);

	public static void init() {
		// Registering the modifier type before the features lets placed-feature data refer to
		// journey-to-immortality:dimension_filter, and repeat calls return early.
		DimensionPlacementModifier.register();
		for (String path : FEATURES) {
			BiomeModifications.addFeature(
					BiomeSelectors.foundInOverworld(),
					class_2893.class_2895.field_13177, key(path)
			);
		}
	}
}
