/*
 * Creates and registers every block the mod adds, in field order during static initialization,
 * through the private register helper that names each one in the journey-to-immortality namespace.
 * Settings come either inline or from small builders shared by block families (flags, peak halls,
 * herbs, spirit stone clusters), and each builder call returns a fresh settings object. Herb
 * blocks reach their items through suppliers, so ModItems is not read while these fields are
 * built. Several fields here form the valid-block lists in ModBlockEntities, so adding a herb or
 * peak hall means updating both classes.
 */
package peltavex.immortality.registry;

import peltavex.immortality.alchemy.SpiritFurnaceBlock;
import peltavex.immortality.block.AbodeAnchorBlock;
import peltavex.immortality.block.SpiritStoneClusterBlock;
import peltavex.immortality.formation.FormationFlagBlock;
import peltavex.immortality.formation.FormationType;
import peltavex.immortality.herb.HerbBlock;
import peltavex.immortality.herb.HerbType;
import peltavex.immortality.sect.PeakHallBlock;
import peltavex.immortality.sect.SectHallBlock;
import peltavex.immortality.sect.SectMonumentBlock;

import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2960;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

public final class ModBlocks {

    /**
     * Light follows the LIT state, 13 while lit and 0 otherwise; method_29292 makes the proper
     * tool necessary for drops.
     */
    public static final SpiritFurnaceBlock SPIRIT_FURNACE = register("spirit_furnace", new SpiritFurnaceBlock(
            class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16023)
                    .method_9632(3.5F)
                    .method_29292()
                    .method_9626(class_2498.field_11544)
                    .method_9631(state -> state.method_11654(SpiritFurnaceBlock.LIT) ? 13 : 0)
            .method_22488()
            .method_50012(class_3619.field_15972)
        ));

    /**
     * Hardness 1.5 and a fixed light level of 7, with no tool requirement, unlike the furnace.
     */
    public static final SectHallBlock SECT_HALL = register("sect_hall", new SectHallBlock(
            class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15994)
                    .method_9632(1.5F)
                    .method_9626(class_2498.field_11544)
                    .method_9631(state -> 7)
                    .method_22488()
    ));

    /**
     * Both flags share flagSettings() and differ only in the FormationType passed to the block.
     */
    public static final FormationFlagBlock SPIRIT_GATHERING_FLAG = register("spirit_gathering_flag", new FormationFlagBlock(
            flagSettings(),
            FormationType.QI_GATHERING
    ));

    public static final FormationFlagBlock WARD_FLAG = register("ward_flag", new FormationFlagBlock(
            flagSettings(),
            FormationType.WARD
    ));

    /**
     * Flags break instantly, have no collision and give off light level 4.
     */
    private static class_4970.class_2251 flagSettings() {
        return class_4970.class_2251.method_9637()
                .method_31710(class_3620.field_15994)
                .method_9618()
                .method_9634()
                .method_9626(class_2498.field_11543)
                .method_9631(state -> 4)
                .method_22488()
                .method_50012(class_3619.field_15971);
    }

    /**
     * Built like the sect hall apart from hardness 3.0 and light level 9.
     */
    public static final SectMonumentBlock SECT_MONUMENT = register("sect_monument", new SectMonumentBlock(
            class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15994)
                    .method_9632(3.0F)
                    .method_9626(class_2498.field_11544)
                    .method_9631(state -> 9)
                    .method_22488()
    ));

    public static final AbodeAnchorBlock ABODE_ANCHOR = register("abode_anchor", new AbodeAnchorBlock(
            class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16014)
                    .method_9632(2.0F)
                    .method_9626(class_2498.field_11544)
                    .method_9631(state -> 7)
                    .method_22488()
    ));

    /**
     * Each peak hall gets its own settings object and a distinct int from 0 to 4; all five must
     * stay in the PEAK_HALL valid-block list in ModBlockEntities.
     */
    public static final PeakHallBlock METAL_PEAK_HALL = register("metal_peak_hall", new PeakHallBlock(peakHallSettings(), 0));
    public static final PeakHallBlock WOOD_PEAK_HALL = register("wood_peak_hall", new PeakHallBlock(peakHallSettings(), 1));
    public static final PeakHallBlock WATER_PEAK_HALL = register("water_peak_hall", new PeakHallBlock(peakHallSettings(), 2));
    public static final PeakHallBlock FIRE_PEAK_HALL = register("fire_peak_hall", new PeakHallBlock(peakHallSettings(), 3));
    public static final PeakHallBlock EARTH_PEAK_HALL = register("earth_peak_hall", new PeakHallBlock(peakHallSettings(), 4));

    private static class_4970.class_2251 peakHallSettings() {
        return class_4970.class_2251.method_9637()
                .method_31710(class_3620.field_15994)
                .method_9632(1.5F)
                .method_9626(class_2498.field_11544)
                .method_9631(state -> 7)
                .method_22488();
    }

    /**
     * HerbType receives the herb name, the int 4, a long tick count (the mushroom passes
     * HerbType.TICKS_PER_REAL_HOUR in that slot) and lazy suppliers for the harvest item and seed,
     * which keep ModItems from being read during this class's initialization.
     */
    public static final HerbBlock SPIRIT_GRASS_PLANT = register("spirit_grass_plant", new HerbBlock(
            plantSettings(),
            new HerbType("spirit_grass", 4, 12000L, () -> ModItems.SPIRIT_GRASS, () -> ModItems.SPIRIT_GRASS_SEED)
    ));

    public static final HerbBlock EARTH_DRAGON_ROOT_PLANT = register("earth_dragon_root_plant", new HerbBlock(
            plantSettings(),
            new HerbType("earth_dragon_root", 4, 144000L, () -> ModItems.EARTH_DRAGON_ROOT, () -> ModItems.EARTH_DRAGON_ROOT_SEED)
    ));

    public static final HerbBlock BLOOD_SPIRIT_FLOWER_PLANT = register("blood_spirit_flower_plant", new HerbBlock(
            plantSettings(),
            new HerbType("blood_spirit_flower", 4, 432000L, () -> ModItems.BLOOD_SPIRIT_FLOWER, () -> ModItems.BLOOD_SPIRIT_FLOWER_SEED)
    ));

    /**
     * Takes its tick count from the shared HerbType constant instead of a literal.
     */
    public static final HerbBlock WHITE_SPIRIT_MUSHROOM_PLANT = register("white_spirit_mushroom_plant", new HerbBlock(
            plantSettings(),
            new HerbType("white_spirit_mushroom", 4, HerbType.TICKS_PER_REAL_HOUR, () -> ModItems.WHITE_SPIRIT_MUSHROOM, () -> ModItems.WHITE_SPIRIT_MUSHROOM_SEED)
    ));

    /**
     * Cluster tiers differ only in hardness, rising from 1.5 here to 5.0 for the grand heavenly
     * tier; clusterSettings derives blast resistance from it.
     */
    public static final SpiritStoneClusterBlock LOW_GRADE_SPIRIT_STONE_CLUSTER = register(
            "low_grade_spirit_stone_cluster",
            new SpiritStoneClusterBlock(clusterSettings(1.5F))
    );

    public static final SpiritStoneClusterBlock MID_GRADE_SPIRIT_STONE_CLUSTER = register(
            "mid_grade_spirit_stone_cluster",
            new SpiritStoneClusterBlock(clusterSettings(2.0F))
    );

    public static final SpiritStoneClusterBlock HIGH_GRADE_SPIRIT_STONE_CLUSTER = register(
            "high_grade_spirit_stone_cluster",
            new SpiritStoneClusterBlock(clusterSettings(2.5F))
    );

    public static final SpiritStoneClusterBlock SUPREME_GRADE_SPIRIT_STONE_CLUSTER = register(
            "supreme_grade_spirit_stone_cluster",
            new SpiritStoneClusterBlock(clusterSettings(3.0F))
    );

    public static final SpiritStoneClusterBlock PERFECT_GRADE_SPIRIT_STONE_CLUSTER = register(
            "perfect_grade_spirit_stone_cluster",
            new SpiritStoneClusterBlock(clusterSettings(3.5F))
    );

    public static final SpiritStoneClusterBlock HEAVENLY_SPIRIT_STONE_CLUSTER = register(
            "heavenly_spirit_stone_cluster",
            new SpiritStoneClusterBlock(clusterSettings(4.0F))
    );

    public static final SpiritStoneClusterBlock GRAND_HEAVENLY_SPIRIT_STONE_CLUSTER = register(
            "grand_heavenly_spirit_stone_cluster",
            new SpiritStoneClusterBlock(clusterSettings(5.0F))
    );

    private ModBlocks() {
    }

    /**
     * Has no body; calling it only forces class loading, which runs the field initializers above.
     */
    public static void register() {
    }

    /**
     * Resistance is hardness times 1.5, so 2.0 gives 3.0 and 5.0 gives 7.5; every cluster also
     * needs the proper tool, glows at level 5 and has no collision.
     */
    private static class_4970.class_2251 clusterSettings(float hardness) {
        return class_4970.class_2251.method_9637()
                .method_31710(class_3620.field_16024)
                .method_9629(hardness, hardness * 1.5F)
                .method_29292()
                .method_9626(class_2498.field_27198)
                .method_9631(state -> 5)
                .method_22488()
                .method_9634()
                .method_50012(class_3619.field_15971);
    }

    /**
     * Plants have no collision and break instantly, and method_9640 lets the block receive random
     * ticks.
     */
    private static class_4970.class_2251 plantSettings() {
        return class_4970.class_2251.method_9637()
                .method_31710(class_3620.field_16004)
                .method_9634()
                .method_9618()
                .method_9626(class_2498.field_11535)
                .method_22488()
                .method_50012(class_3619.field_15971)
                .method_9640();
    }

    /**
     * Registers the block in the block registry under journey-to-immortality:name and returns it
     * with its concrete type, so fields can be declared as SpiritFurnaceBlock, HerbBlock and so
     * on.
     */
    private static <T extends class_2248> T register(String name, T block) {
        class_2960 id = class_2960.method_60655("journey-to-immortality", name);
        return class_2378.method_10230(class_7923.field_41175, id, block);
    }
}
