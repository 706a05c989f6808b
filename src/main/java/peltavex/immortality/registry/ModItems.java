/*
 * Builds and registers every item of the mod while ModItems is being class-initialised, under the
 * "journey-to-immortality" namespace. Each public static field is set through registerItem, which
 * puts the item into the game's item registry and returns the registered object, so the field and
 * the registry hold the same instance. Static fields and the three static blocks run top to
 * bottom, which is why each map or array that a block fills is declared above that block. The
 * blocks fill the per-realm pill maps, the monster core array (whose entries are also handed to
 * SpiritFurnaceBlockEntity as fuel) and one scroll per technique. Calling register() is what
 * starts this initialisation.
 */
package peltavex.immortality.registry;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import peltavex.immortality.alchemy.SpiritFurnaceBlockEntity;
import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.item.AscensionTalismanItem;
import peltavex.immortality.item.BarrierFlagItem;
import peltavex.immortality.item.HerbItem;
import peltavex.immortality.item.HerbSeedItem;
import peltavex.immortality.item.JadeBottleItem;
import peltavex.immortality.item.LongevityPillItem;
import peltavex.immortality.item.MarrowCleansingPillItem;
import peltavex.immortality.item.MonsterCoreItem;
import peltavex.immortality.item.RealmBreakthroughPillItem;
import peltavex.immortality.item.RealmQiRecoveryPillItem;
import peltavex.immortality.item.RealmXpRatePillItem;
import peltavex.immortality.item.ReincarnationPillItem;
import peltavex.immortality.item.ScrollItem;
import peltavex.immortality.item.SectCompassItem;
import peltavex.immortality.item.SpiritRevealStoneItem;
import peltavex.immortality.item.SpiritStoneItem;
import peltavex.immortality.item.SpiritSwordItem;
import peltavex.immortality.item.TribulationFlagItem;
import peltavex.immortality.technique.Technique;

import net.minecraft.class_124;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModItems {

    /**
     * The five herbs all use HerbItem and differ only in id and the text passed as the second
     * argument; the seed items further down cover four of them, with no seed for
     * YELLOW_MAPLE_LEAF.
     */
    public static final class_1792 SPIRIT_GRASS = registerItem("spirit_grass",
        new HerbItem(new class_1792.class_1793(),
            "A common roadside herb that hums faintly with qi."));

    public static final class_1792 YELLOW_MAPLE_LEAF = registerItem("yellow_maple_leaf",
        new HerbItem(new class_1792.class_1793(),
            "Falls from old maples in autumn. Pleasant scent when burned."));

    public static final class_1792 EARTH_DRAGON_ROOT = registerItem("earth_dragon_root",
        new HerbItem(new class_1792.class_1793(),
            "A twisting root said to draw qi from veins of earth."));

    public static final class_1792 WHITE_SPIRIT_MUSHROOM = registerItem("white_spirit_mushroom",
        new HerbItem(new class_1792.class_1793(),
            "Grows in damp caves. Mortals brew it as a tonic."));

    public static final class_1792 BLOOD_SPIRIT_FLOWER = registerItem("blood_spirit_flower",
        new HerbItem(new class_1792.class_1793(),
            "A crimson bloom prized by mortal alchemists. Rare in the foothills."));

    // Per-realm pill families. All condensation layers share one entry
    // under the "condensation" id prefix; higher realms are a single entry each.
    public static final Map<CultivationRealm,
            class_1792> QI_GATHERING_PILLS = new LinkedHashMap<>();
    /**
     * Filled in PILL_REALMS order by the static block below, and LinkedHashMap keeps that order
     * when the map is iterated.
     */
    public static final Map<CultivationRealm,
            class_1792> SPIRIT_RECOVERY_PILLS = new LinkedHashMap<>();
    /**
     * Shares its key order with the two maps above, so iterating all three side by side lines up
     * the pills of one realm.
     */
    public static final Map<CultivationRealm,
            class_1792> BREAKTHROUGH_PILLS = new LinkedHashMap<>();

    /**
     * Twelve realms get pill items, and CONDENSATION_I is the only condensation entry, so the
     * block below registers 12 × 3 = 36 pills; looking up any realm not listed here, such as
     * another condensation layer, finds no entry in the maps.
     */
    public static final CultivationRealm[] PILL_REALMS = {
        CultivationRealm.CONDENSATION_I,
        CultivationRealm.FOUNDATION,
        CultivationRealm.VIRTUOSO,
        CultivationRealm.NASCENT_SOUL,
        CultivationRealm.INCARNATION,
        CultivationRealm.VOIDBREAK,
        CultivationRealm.WHOLENESS,
        CultivationRealm.COMPLETION,
        CultivationRealm.TRUE_IMMORTAL,
        CultivationRealm.GOLDEN_IMMORTAL,
        CultivationRealm.JADE_IMMORTAL,
        CultivationRealm.ZENITH,
    };

    static {
        // Static initialisers run in source order, so this block sees PILL_REALMS and the three
        // maps already built; moved above them, it would read null.
        for (CultivationRealm r : PILL_REALMS) {
            // For example, FOUNDATION gives "foundation", so the three ids become
            // "foundation_qi_gathering_pill", "foundation_spirit_recovery_pill" and
            // "foundation_breakthrough_pill".
            String prefix = realmIdPrefix(r);
            // The map key and the realm handed to the pill's constructor are the same value r.
            QI_GATHERING_PILLS.put(r, registerItem(prefix + "_qi_gathering_pill",
                new RealmXpRatePillItem(new class_1792.class_1793(), r)));
            SPIRIT_RECOVERY_PILLS.put(r, registerItem(prefix + "_spirit_recovery_pill",
                new RealmQiRecoveryPillItem(new class_1792.class_1793(), r)));
            BREAKTHROUGH_PILLS.put(r, registerItem(prefix + "_breakthrough_pill",
                new RealmBreakthroughPillItem(new class_1792.class_1793(), r)));
        }
    }

    /** Special pills distinct from the per-realm families. */
    public static final class_1792 MARROW_CLEANSING_PILL = registerItem("marrow_cleansing_pill",
        new MarrowCleansingPillItem(new class_1792.class_1793()));

    public static final class_1792 REINCARNATION_PILL = registerItem("reincarnation_pill",
        new ReincarnationPillItem(new class_1792.class_1793()));

    public static final class_1792 LONGEVITY_PILL = registerItem("longevity_pill",
        new LongevityPillItem(new class_1792.class_1793()));

    /**
     * The spirit stones differ in label, a numeric value and a formatting constant; the value
     * grows ×100 per grade up to Supreme (1.0e4, 1.0e6, 1.0e8, 1.0e10), then ×5 to Perfect
     * (5.0e10), then ×100 twice more to 5.0e14.
     */
    public static final class_1792 LOW_GRADE_SPIRIT_STONE = registerItem("low_grade_spirit_stone",
        new SpiritStoneItem(new class_1792.class_1793(),
            "Low Grade", 1.0e4, class_124.field_1080));
    public static final class_1792 MID_GRADE_SPIRIT_STONE = registerItem("mid_grade_spirit_stone",
        new SpiritStoneItem(new class_1792.class_1793(),
            "Mid Grade", 1.0e6, class_124.field_1068));
    public static final class_1792 HIGH_GRADE_SPIRIT_STONE = registerItem("high_grade_spirit_stone",
        new SpiritStoneItem(new class_1792.class_1793(),
            "High Grade", 1.0e8, class_124.field_1060));
    public static final class_1792 SUPREME_GRADE_SPIRIT_STONE = registerItem("supreme_grade_spirit_stone",
        new SpiritStoneItem(new class_1792.class_1793(),
            "Supreme Grade", 1.0e10, class_124.field_1075));
    public static final class_1792 PERFECT_GRADE_SPIRIT_STONE = registerItem("perfect_grade_spirit_stone",
        new SpiritStoneItem(new class_1792.class_1793(),
            "Perfect Grade", 5.0e10, class_124.field_1076));
    public static final class_1792 HEAVENLY_SPIRIT_STONE = registerItem("heavenly_spirit_stone",
        new SpiritStoneItem(new class_1792.class_1793(),
            "Heavenly", 5.0e12, class_124.field_1065));
    public static final class_1792 GRAND_HEAVENLY_SPIRIT_STONE = registerItem("grand_heavenly_spirit_stone",
        new SpiritStoneItem(new class_1792.class_1793(),
            "Grand Heavenly", 5.0e14, class_124.field_1054));

    public static final class_1792 SPIRIT_SWORD = registerItem("spirit_sword",
        new SpiritSwordItem(new class_1792.class_1793()));

    // Monster cores R1-R10 followed by one core per higher realm; every core
    // is also registered as spirit furnace fuel.
    public static final class_1792[] MONSTER_CORES = new class_1792[19];
    static {
        // Ranks 1 to 10 go into slots 0 to 9 (slot = rank − 1); the nine realm cores below fill
        // slots 10 to 18, so all 19 slots are set before the fuel loop reads them.
        for (int i = 1; i <= 10; i++) {
            String id = "monster_core_r" + i;
            String label = "R" + i;
            // 1600 ticks at R1, plus 800 per rank.
            int burn = 1600 + (i - 1) * 800;
            // Four formatting tiers: ranks 1–3, 4–6, 7–9, and 10 alone; for example, rank 5 fails
            // i <= 3 and passes i <= 6.
            class_124 color = i <= 3
                ? class_124.field_1080
                : i <= 6
                ? class_124.field_1060
                : i <= 9
                ? class_124.field_1075
                : class_124.field_1076;
            // For example, i = 10 gives the label "R10", rank 10 and 1600 + 9 × 800 = 8800 burn
            // ticks.
            MONSTER_CORES[i - 1] = registerItem(id,
                new MonsterCoreItem(new class_1792.class_1793(),
                    label, i, burn, color));
        }
        // The realm cores carry on the rank numbering from 11 to 19 with fixed burn values,
        // starting at 16000, which is above the 8800 of R10.
        MONSTER_CORES[10] = registerItem("monster_core_incarnation",
            new MonsterCoreItem(new class_1792.class_1793(),
                "Incarnation", 11, 16000, class_124.field_1076));
        MONSTER_CORES[11] = registerItem("monster_core_voidbreak",
            new MonsterCoreItem(new class_1792.class_1793(),
                "Voidbreak", 12, 24000, class_124.field_1061));
        MONSTER_CORES[12] = registerItem("monster_core_wholeness",
            new MonsterCoreItem(new class_1792.class_1793(),
                "Wholeness", 13, 36000, class_124.field_1065));
        MONSTER_CORES[13] = registerItem("monster_core_completion",
            new MonsterCoreItem(new class_1792.class_1793(),
                "Completion", 14, 60000, class_124.field_1054));
        MONSTER_CORES[14] = registerItem("monster_core_true_immortal",
            new MonsterCoreItem(new class_1792.class_1793(),
                "True Immortal", 15, 90000, class_124.field_1075));
        MONSTER_CORES[15] = registerItem("monster_core_golden_immortal",
            new MonsterCoreItem(new class_1792.class_1793(),
                "Golden Immortal", 16, 120000, class_124.field_1065));
        MONSTER_CORES[16] = registerItem("monster_core_jade_immortal",
            new MonsterCoreItem(new class_1792.class_1793(),
                "Jade Immortal", 17, 160000, class_124.field_1060));
        MONSTER_CORES[17] = registerItem("monster_core_zenith",
            new MonsterCoreItem(new class_1792.class_1793(),
                "Zenith", 18, 200000, class_124.field_1076));
        MONSTER_CORES[18] = registerItem("monster_core_dao_ancestor",
            new MonsterCoreItem(new class_1792.class_1793(),
                "Dao Ancestor", 19, 260000, class_124.field_1061));

        // Has to come after all 19 assignments; the cast holds because every slot was built as a
        // MonsterCoreItem, and each core is passed to SpiritFurnaceBlockEntity.addFuel with its
        // fuelTicks() value.
        for (class_1792 core : MONSTER_CORES) {
            SpiritFurnaceBlockEntity.addFuel(core,
                ((MonsterCoreItem) core).fuelTicks());
        }
    }

    /**
     * Reading a ModBlocks field here initialises ModBlocks first if it has not run yet, so each
     * seed is built around its plant block.
     */
    public static final class_1792 SPIRIT_GRASS_SEED = registerItem("spirit_grass_seed",
        new HerbSeedItem(
            ModBlocks.SPIRIT_GRASS_PLANT,
            new class_1792.class_1793()));
    public static final class_1792 EARTH_DRAGON_ROOT_SEED = registerItem("earth_dragon_root_seed",
        new HerbSeedItem(
            ModBlocks.EARTH_DRAGON_ROOT_PLANT,
            new class_1792.class_1793()));
    public static final class_1792 BLOOD_SPIRIT_FLOWER_SEED = registerItem("blood_spirit_flower_seed",
        new HerbSeedItem(
            ModBlocks.BLOOD_SPIRIT_FLOWER_PLANT,
            new class_1792.class_1793()));
    public static final class_1792 WHITE_SPIRIT_MUSHROOM_SEED = registerItem("white_spirit_mushroom_seed",
        new HerbSeedItem(
            ModBlocks.WHITE_SPIRIT_MUSHROOM_PLANT,
            new class_1792.class_1793()));

    /**
     * The settings call passes 16 here, and the permit further down passes 1; every other item
     * keeps default settings.
     */
    public static final class_1792 SPIRIT_REVEAL_STONE = registerItem("spirit_reveal_stone",
        new SpiritRevealStoneItem(new class_1792.class_1793().method_7889(16)));

    public static final class_1792 JADE_BOTTLE = registerItem("jade_bottle",
        new JadeBottleItem(new class_1792.class_1793()));

    public static final class_1792 BARRIER_FLAG = registerItem("barrier_flag",
        new BarrierFlagItem(new class_1792.class_1793()));

    public static final class_1792 TRIBULATION_FLAG = registerItem("tribulation_flag",
        new TribulationFlagItem(new class_1792.class_1793()));

    public static final class_1792 ASCENSION_TALISMAN = registerItem("ascension_talisman",
        new AscensionTalismanItem(new class_1792.class_1793()));

    /**
     * A plain item with no custom subclass.
     */
    public static final class_1792 SECT_BUILDERS_PERMIT = registerItem("sect_builders_permit",
        new class_1792(new class_1792.class_1793().method_7889(1)));

    public static final class_1792 SECT_COMPASS = registerItem("sect_compass",
        new SectCompassItem(new class_1792.class_1793()));

    /** One scroll per technique definition, kept in Technique.all() order. */
    public static final Map<Technique.Definition, class_1792>
        TECHNIQUE_SCROLLS = new LinkedHashMap<>();

    static {
        // TECHNIQUE_SCROLLS is already initialised when this runs; scrolls are registered in the
        // order Technique.all() yields, and the LinkedHashMap keeps that order.
        for (Technique.Definition def :
                Technique.all()) {
            // The registry id uses only the path part of the technique id, so a definition whose
            // id path is "flame_palm" becomes "scroll_flame_palm"; def.id itself is what
            // ScrollItem is given.
            class_1792 scroll = registerItem("scroll_" + def.id.method_12832(),
                new ScrollItem(new class_1792.class_1793(), def.id));
            TECHNIQUE_SCROLLS.put(def, scroll);
        }
    }

    /**
     * The block items from here to the end each wrap a ModBlocks block and reuse the block's name
     * as the item id, so ModBlocks must be able to initialise while ModItems does.
     */
    public static final class_1792 SPIRIT_FURNACE_ITEM = registerItem("spirit_furnace",
        new class_1747(ModBlocks.SPIRIT_FURNACE, new class_1792.class_1793()));

    public static final class_1792 SECT_HALL_ITEM = registerItem("sect_hall",
        new class_1747(ModBlocks.SECT_HALL, new class_1792.class_1793()));

    public static final class_1792 SECT_MONUMENT_ITEM = registerItem("sect_monument",
        new class_1747(ModBlocks.SECT_MONUMENT, new class_1792.class_1793()));

    public static final class_1792 ABODE_ANCHOR_ITEM = registerItem("abode_anchor",
        new class_1747(ModBlocks.ABODE_ANCHOR, new class_1792.class_1793()));

    public static final class_1792 SPIRIT_GATHERING_FLAG_ITEM = registerItem("spirit_gathering_flag",
        new class_1747(ModBlocks.SPIRIT_GATHERING_FLAG, new class_1792.class_1793()));

    public static final class_1792 WARD_FLAG_ITEM = registerItem("ward_flag",
        new class_1747(ModBlocks.WARD_FLAG, new class_1792.class_1793()));

    public static final class_1792 METAL_PEAK_HALL_ITEM = registerItem("metal_peak_hall",
        new class_1747(ModBlocks.METAL_PEAK_HALL, new class_1792.class_1793()));
    public static final class_1792 WOOD_PEAK_HALL_ITEM = registerItem("wood_peak_hall",
        new class_1747(ModBlocks.WOOD_PEAK_HALL, new class_1792.class_1793()));
    public static final class_1792 WATER_PEAK_HALL_ITEM = registerItem("water_peak_hall",
        new class_1747(ModBlocks.WATER_PEAK_HALL, new class_1792.class_1793()));
    public static final class_1792 FIRE_PEAK_HALL_ITEM = registerItem("fire_peak_hall",
        new class_1747(ModBlocks.FIRE_PEAK_HALL, new class_1792.class_1793()));
    public static final class_1792 EARTH_PEAK_HALL_ITEM = registerItem("earth_peak_hall",
        new class_1747(ModBlocks.EARTH_PEAK_HALL, new class_1792.class_1793()));

    public static final class_1792 LOW_GRADE_SPIRIT_STONE_CLUSTER_ITEM = registerItem(
        "low_grade_spirit_stone_cluster",
        new class_1747(ModBlocks.LOW_GRADE_SPIRIT_STONE_CLUSTER, new class_1792.class_1793()));

    public static final class_1792 MID_GRADE_SPIRIT_STONE_CLUSTER_ITEM = registerItem(
        "mid_grade_spirit_stone_cluster",
        new class_1747(ModBlocks.MID_GRADE_SPIRIT_STONE_CLUSTER, new class_1792.class_1793()));

    public static final class_1792 HIGH_GRADE_SPIRIT_STONE_CLUSTER_ITEM = registerItem(
        "high_grade_spirit_stone_cluster",
        new class_1747(ModBlocks.HIGH_GRADE_SPIRIT_STONE_CLUSTER, new class_1792.class_1793()));

    public static final class_1792 SUPREME_GRADE_SPIRIT_STONE_CLUSTER_ITEM = registerItem(
        "supreme_grade_spirit_stone_cluster",
        new class_1747(ModBlocks.SUPREME_GRADE_SPIRIT_STONE_CLUSTER, new class_1792.class_1793()));

    public static final class_1792 PERFECT_GRADE_SPIRIT_STONE_CLUSTER_ITEM = registerItem(
        "perfect_grade_spirit_stone_cluster",
        new class_1747(ModBlocks.PERFECT_GRADE_SPIRIT_STONE_CLUSTER, new class_1792.class_1793()));

    public static final class_1792 HEAVENLY_SPIRIT_STONE_CLUSTER_ITEM = registerItem(
        "heavenly_spirit_stone_cluster",
        new class_1747(ModBlocks.HEAVENLY_SPIRIT_STONE_CLUSTER, new class_1792.class_1793()));

    public static final class_1792 GRAND_HEAVENLY_SPIRIT_STONE_CLUSTER_ITEM = registerItem(
        "grand_heavenly_spirit_stone_cluster",
        new class_1747(ModBlocks.GRAND_HEAVENLY_SPIRIT_STONE_CLUSTER, new class_1792.class_1793()));

    /**
     * The class holds only static state, so it is never instantiated.
     */
    private ModItems() {
    }

    /**
     * Calling it again does nothing more, since a class is initialised at most once per class
     * loader.
     */
    public static void register() {
        // Touching this class triggers static initialisers, which populate
        // BREAKTHROUGH_PILLS and the rest.
    }

    /**
     * Any condensation realm maps to "condensation"; every other realm uses its enum constant name
     * in lower case, so NASCENT_SOUL becomes "nascent_soul".
     */
    private static String realmIdPrefix(CultivationRealm realm) {
        if (realm.isCondensation()) return "condensation";
        // Locale.ROOT gives the same lower case on every system locale, so the 'I' in names such
        // as TRUE_IMMORTAL never turns into a dotless ı under a Turkish locale.
        return realm.name().toLowerCase(Locale.ROOT);
    }

    /**
     * Joins the fixed namespace to name, for example "spirit_sword" becomes
     * journey-to-immortality:spirit_sword, then registers the item under that id and returns it,
     * so a field can be declared and registered in one expression.
     */
    private static class_1792 registerItem(String name, class_1792 item) {
        class_2960 id = class_2960.method_60655("journey-to-immortality", name);
        return class_2378.method_10230(class_7923.field_41178, id, item);
    }
}
