/*
 * Builds and registers one creative tab at class load, titled Cultivation, placed by a row
 * constant and column 7, with a Foundation-realm qi gathering pill as its icon. The entries lambda
 * fills the tab in call order, which is the order players see. Plain items are added directly,
 * while pills are added as stacks from PillItem.withQuality so each shows with NORMAL quality.
 * register() has no body; calling it only loads the class.
 */
package peltavex.immortality.registry;

import peltavex.immortality.alchemy.PillQuality;
import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.item.PillItem;

import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModItemGroups {

    /**
     * Registered in the item group registry under journey-to-immortality:cultivation.
     */
    public static final class_1761 CULTIVATION = class_2378.method_10230(
            class_7923.field_44687,
            class_2960.method_60655("journey-to-immortality", "cultivation"),
            class_1761.method_47307(class_1761.class_7915.field_41049, 7)
                    .method_47321(class_2561.method_43470("Cultivation"))
                    .method_47320(() -> new class_1799(ModItems.QI_GATHERING_PILLS.get(CultivationRealm.FOUNDATION)))
                    .method_47317((displayContext, entries) -> {
                        // Blocks, building tools and the compass come first, then herbs, then
                        // their seeds.
                        entries.method_45421(ModItems.SPIRIT_SWORD);
                        entries.method_45421(ModItems.SPIRIT_FURNACE_ITEM);
                        entries.method_45421(ModItems.SECT_HALL_ITEM);
                        entries.method_45421(ModItems.SECT_MONUMENT_ITEM);
                        entries.method_45421(ModItems.ABODE_ANCHOR_ITEM);
                        entries.method_45421(ModItems.SPIRIT_GATHERING_FLAG_ITEM);
                        entries.method_45421(ModItems.WARD_FLAG_ITEM);
                        entries.method_45421(ModItems.METAL_PEAK_HALL_ITEM);
                        entries.method_45421(ModItems.WOOD_PEAK_HALL_ITEM);
                        entries.method_45421(ModItems.WATER_PEAK_HALL_ITEM);
                        entries.method_45421(ModItems.FIRE_PEAK_HALL_ITEM);
                        entries.method_45421(ModItems.EARTH_PEAK_HALL_ITEM);
                        entries.method_45421(ModItems.SECT_BUILDERS_PERMIT);
                        entries.method_45421(ModItems.SECT_COMPASS);
                        entries.method_45421(ModItems.SPIRIT_GRASS);
                        entries.method_45421(ModItems.YELLOW_MAPLE_LEAF);
                        entries.method_45421(ModItems.EARTH_DRAGON_ROOT);
                        entries.method_45421(ModItems.WHITE_SPIRIT_MUSHROOM);
                        entries.method_45421(ModItems.BLOOD_SPIRIT_FLOWER);
                        entries.method_45421(ModItems.SPIRIT_GRASS_SEED);
                        entries.method_45421(ModItems.EARTH_DRAGON_ROOT_SEED);
                        entries.method_45421(ModItems.BLOOD_SPIRIT_FLOWER_SEED);
                        entries.method_45421(ModItems.WHITE_SPIRIT_MUSHROOM_SEED);
                        // Each pill family gets its own loop over PILL_REALMS, so the tab shows
                        // every realm of one family before the next; merging the loops would
                        // interleave families.
                        for (CultivationRealm realm : ModItems.PILL_REALMS) {
                            // withQuality turns the realm's item into the stack that method_45420
                            // adds.
                            entries.method_45420(PillItem.withQuality(ModItems.QI_GATHERING_PILLS.get(realm), PillQuality.NORMAL));
                        }
                        for (CultivationRealm realm : ModItems.PILL_REALMS) {
                            entries.method_45420(PillItem.withQuality(ModItems.SPIRIT_RECOVERY_PILLS.get(realm), PillQuality.NORMAL));
                        }
                        for (CultivationRealm realm : ModItems.PILL_REALMS) {
                            entries.method_45420(PillItem.withQuality(ModItems.BREAKTHROUGH_PILLS.get(realm), PillQuality.NORMAL));
                        }
                        // These three are single items rather than per-realm maps, but still pass
                        // through withQuality so they carry NORMAL quality.
                        entries.method_45420(PillItem.withQuality(ModItems.MARROW_CLEANSING_PILL, PillQuality.NORMAL));
                        entries.method_45420(PillItem.withQuality(ModItems.REINCARNATION_PILL, PillQuality.NORMAL));
                        entries.method_45420(PillItem.withQuality(ModItems.LONGEVITY_PILL, PillQuality.NORMAL));
                        // Spirit stones, then their clusters, each from lowest to highest tier.
                        entries.method_45421(ModItems.LOW_GRADE_SPIRIT_STONE);
                        entries.method_45421(ModItems.MID_GRADE_SPIRIT_STONE);
                        entries.method_45421(ModItems.HIGH_GRADE_SPIRIT_STONE);
                        entries.method_45421(ModItems.SUPREME_GRADE_SPIRIT_STONE);
                        entries.method_45421(ModItems.PERFECT_GRADE_SPIRIT_STONE);
                        entries.method_45421(ModItems.HEAVENLY_SPIRIT_STONE);
                        entries.method_45421(ModItems.GRAND_HEAVENLY_SPIRIT_STONE);
                        entries.method_45421(ModItems.LOW_GRADE_SPIRIT_STONE_CLUSTER_ITEM);
                        entries.method_45421(ModItems.MID_GRADE_SPIRIT_STONE_CLUSTER_ITEM);
                        entries.method_45421(ModItems.HIGH_GRADE_SPIRIT_STONE_CLUSTER_ITEM);
                        entries.method_45421(ModItems.SUPREME_GRADE_SPIRIT_STONE_CLUSTER_ITEM);
                        entries.method_45421(ModItems.PERFECT_GRADE_SPIRIT_STONE_CLUSTER_ITEM);
                        entries.method_45421(ModItems.HEAVENLY_SPIRIT_STONE_CLUSTER_ITEM);
                        entries.method_45421(ModItems.GRAND_HEAVENLY_SPIRIT_STONE_CLUSTER_ITEM);
                        // Cores follow the iteration order of MONSTER_CORES, so reordering that
                        // collection reorders the tab.
                        for (class_1792 core : ModItems.MONSTER_CORES) {
                            entries.method_45421(core);
                        }
                        // Items that are neither pills nor materials come next.
                        entries.method_45421(ModItems.SPIRIT_REVEAL_STONE);
                        entries.method_45421(ModItems.JADE_BOTTLE);
                        entries.method_45421(ModItems.BARRIER_FLAG);
                        entries.method_45421(ModItems.TRIBULATION_FLAG);
                        entries.method_45421(ModItems.ASCENSION_TALISMAN);
                        // Scroll order is the iteration order of TECHNIQUE_SCROLLS.values(), which
                        // depends on the map type chosen in ModItems.
                        for (class_1792 scroll : ModItems.TECHNIQUE_SCROLLS.values()) {
                            entries.method_45421(scroll);
                        }
                    })
                    .method_47324()
    );

    private ModItemGroups() {
    }

    /**
     * Has no body; calling it forces static initialization, which registers CULTIVATION.
     */
    public static void register() {
    }
}
