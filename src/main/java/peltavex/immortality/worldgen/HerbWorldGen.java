/*
 * Hooks four placed features into fixed biome sets through Fabric's biome modification API, all in
 * the same generation step, with their keys in the journey-to-immortality namespace. It also
 * registers loot-table listeners that add a yellow maple leaf pool to three block loot tables.
 * Since key only builds identifiers, each feature has to exist in data under its path.
 */
package peltavex.immortality.worldgen;

import peltavex.immortality.registry.ModItems;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.class_1972;
import net.minecraft.class_219;
import net.minecraft.class_2246;
import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_44;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_55;
import net.minecraft.class_6796;
import net.minecraft.class_77;
import net.minecraft.class_79;
import net.minecraft.class_7924;

/**
 * Adds the spiritual herb patches (spirit grass, earth dragon root,
 * white spirit mushroom, blood spirit flower) to selected biomes,
 * plus a chance for leaf loot tables to drop yellow maple leaves.
 */
public final class HerbWorldGen {

	private HerbWorldGen() {}

	/**
	 * Builds a placed-feature registry key, so "spirit_grass_patch" becomes
	 * journey-to-immortality:spirit_grass_patch. Nothing here checks that the feature exists.
	 */
	private static class_5321<class_6796> key(String path) {
		return class_5321.method_29179(class_7924.field_41245, class_2960.method_60655("journey-to-immortality", path));
	}

	public static final class_5321<class_6796> SPIRIT_GRASS = key("spirit_grass_patch");
	public static final class_5321<class_6796> EARTH_DRAGON_ROOT = key("earth_dragon_root_patch");
	public static final class_5321<class_6796> WHITE_SPIRIT_MUSHROOM = key("white_spirit_mushroom_patch");
	public static final class_5321<class_6796> BLOOD_SPIRIT_FLOWER = key("blood_spirit_flower_patch");

	public static void init() {
		BiomeModifications.addFeature(
				BiomeSelectors.includeByKey(
						class_1972.field_9451,
						class_1972.field_9455,
						class_1972.field_34470,
						class_1972.field_9449
				),
				class_2893.class_2895.field_13178, SPIRIT_GRASS
		);

		// field_34474 also appears in the blood spirit flower set, so that biome receives both
		// patches.
		BiomeModifications.addFeature(
				BiomeSelectors.includeByKey(
						class_1972.field_34475,
						class_1972.field_34474,
						class_1972.field_9415,
						class_1972.field_9443,
						class_1972.field_35110,
						class_1972.field_9430,
						class_1972.field_35116
				),
				class_2893.class_2895.field_13178, EARTH_DRAGON_ROOT
		);

		BiomeModifications.addFeature(
				BiomeSelectors.includeByKey(class_1972.field_29218),
				class_2893.class_2895.field_13178, WHITE_SPIRIT_MUSHROOM
		);

		BiomeModifications.addFeature(
				BiomeSelectors.includeByKey(
						class_1972.field_34474,
						class_1972.field_35115,
						class_1972.field_34472
				),
				class_2893.class_2895.field_13178, BLOOD_SPIRIT_FLOWER
		);

		// Each call registers its own listener. The chance applies per loot roll, so 0.01f gives
		// about one leaf in 100 rolls and 0.002f about one in 500.
		injectLeafDrop(class_2246.field_42731.method_26162(), 0.01f);
		injectLeafDrop(class_2246.field_10503.method_26162(), 0.002f);
		injectLeafDrop(class_2246.field_10539.method_26162(), 0.002f);
	}

	/**
	 * The listener runs for every loot table load and returns early unless the key matches the
	 * requested table.
	 */
	private static void injectLeafDrop(class_5321<class_52> leafTable, float chance) {
		LootTableEvents.MODIFY.register((key, tableBuilder, source, registries) -> {
			// Skipping sources that are not builtin leaves tables replaced by data packs
			// untouched.
			if (!source.isBuiltin()) return;
			if (!key.equals(leafTable)) return;
			// Adds a separate pool with one roll gated by the chance, so the table's existing
			// drops are kept and the leaf comes on top of them.
			tableBuilder.method_336(class_55.method_347()
					.method_352(class_44.method_32448(1f))
					.method_356(class_219.method_932(chance))
					.method_351((class_79.class_80) class_77.method_411(ModItems.YELLOW_MAPLE_LEAF))
			);
		});
	}
}
