/*
 * Builds the fixed list of pill-furnace recipes and picks which one a set of furnace slots should
 * make. register empties the shared list and refills it, three pills per realm spec and then three
 * standalone herb pills, so calling it again rebuilds the list rather than doubling it.
 * findMatching scans that list in order and, among recipes whose requirements are met, keeps the
 * one with the largest total ingredient count. Before register runs, the list is empty and
 * findMatching returns an empty Optional.
 */
package peltavex.immortality.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.registry.ModItems;

import net.minecraft.class_1792;
import net.minecraft.class_1799;

/** Registry of pill-furnace recipes. Call {@link #register()} during mod init. */
public final class AlchemyRecipes {
    private static final List<AlchemyRecipe> RECIPES = new ArrayList<>();

    private AlchemyRecipes() {
    }

    public static void register() {
        RECIPES.clear();

        // Each spec adds qi gathering, spirit recovery and breakthrough in that order, so the
        // eight specs put 24 recipes ahead of the three below.
        for (RealmPillSpec spec : REALM_PILL_SPECS) {
            registerRealmPills(spec);
        }

        RECIPES.add(AlchemyRecipe.builder(ModItems.MARROW_CLEANSING_PILL)
                .ingredient(ModItems.BLOOD_SPIRIT_FLOWER, 2).minYears(ModItems.BLOOD_SPIRIT_FLOWER, 500)
                .ingredient(ModItems.EARTH_DRAGON_ROOT, 2).minYears(ModItems.EARTH_DRAGON_ROOT, 300)
                .ingredient(ModItems.WHITE_SPIRIT_MUSHROOM, 1).minYears(ModItems.WHITE_SPIRIT_MUSHROOM, 100)
                .successChance(0.40d).cookTime(600).build());

        RECIPES.add(AlchemyRecipe.builder(ModItems.LONGEVITY_PILL)
                .ingredient(ModItems.WHITE_SPIRIT_MUSHROOM, 3).minYears(ModItems.WHITE_SPIRIT_MUSHROOM, 800)
                .ingredient(ModItems.BLOOD_SPIRIT_FLOWER, 2).minYears(ModItems.BLOOD_SPIRIT_FLOWER, 800)
                .ingredient(ModItems.YELLOW_MAPLE_LEAF, 3)
                .successChance(0.35d).cookTime(800).build());

        RECIPES.add(AlchemyRecipe.builder(ModItems.REINCARNATION_PILL)
                .ingredient(ModItems.BLOOD_SPIRIT_FLOWER, 4).minYears(ModItems.BLOOD_SPIRIT_FLOWER, 1000)
                .ingredient(ModItems.EARTH_DRAGON_ROOT, 4).minYears(ModItems.EARTH_DRAGON_ROOT, 500)
                .ingredient(ModItems.WHITE_SPIRIT_MUSHROOM, 3).minYears(ModItems.WHITE_SPIRIT_MUSHROOM, 300)
                .ingredient(ModItems.YELLOW_MAPLE_LEAF, 2)
                .successChance(0.20d).cookTime(1200).build());
    }

    /** One realm's pill trio inputs: the realm, its monster core tier, the herb
     *  and the herb's minimum age. */
    private record RealmPillSpec(CultivationRealm realm, int tier, class_1792 herb, int minYears) {}

    /** The per-realm pill trio specs used by {@link #register()}. */
    private static final RealmPillSpec[] REALM_PILL_SPECS = {
            new RealmPillSpec(CultivationRealm.CONDENSATION_I, 1, ModItems.SPIRIT_GRASS, 50),
            new RealmPillSpec(CultivationRealm.FOUNDATION, 2, ModItems.SPIRIT_GRASS, 100),
            new RealmPillSpec(CultivationRealm.VIRTUOSO, 5, ModItems.WHITE_SPIRIT_MUSHROOM, 240),
            new RealmPillSpec(CultivationRealm.NASCENT_SOUL, 8, ModItems.WHITE_SPIRIT_MUSHROOM, 500),
            new RealmPillSpec(CultivationRealm.INCARNATION, 11, ModItems.EARTH_DRAGON_ROOT, 480),
            new RealmPillSpec(CultivationRealm.VOIDBREAK, 12, ModItems.EARTH_DRAGON_ROOT, 1000),
            new RealmPillSpec(CultivationRealm.WHOLENESS, 13, ModItems.BLOOD_SPIRIT_FLOWER, 1440),
            new RealmPillSpec(CultivationRealm.COMPLETION, 14, ModItems.BLOOD_SPIRIT_FLOWER, 3000),
    };

    private static void registerRealmPills(RealmPillSpec spec) {
        class_1792 herb = spec.herb;
        // Tier is 1-based, so tier 1 reads MONSTER_CORES[0]; a tier below 1 would index out of
        // bounds.
        class_1792 core = ModItems.MONSTER_CORES[spec.tier - 1];
        int years = spec.minYears;
        CultivationRealm realm = spec.realm;
        // The three pills share the herb, its age floor and the core, differing only in amounts
        // and odds: 2 herbs and 1 core at 0.75, 3 and 1 at 0.80, and 2 and 2 at 0.50 over 400
        // ticks.
        RECIPES.add(AlchemyRecipe.builder(ModItems.QI_GATHERING_PILLS.get(realm))
                .ingredient(herb, 2).minYears(herb, years).ingredient(core, 1)
                .successChance(0.75d).cookTime(200).build());
        RECIPES.add(AlchemyRecipe.builder(ModItems.SPIRIT_RECOVERY_PILLS.get(realm))
                .ingredient(herb, 3).minYears(herb, years).ingredient(core, 1)
                .successChance(0.80d).cookTime(200).build());
        RECIPES.add(AlchemyRecipe.builder(ModItems.BREAKTHROUGH_PILLS.get(realm))
                .ingredient(herb, 2).minYears(herb, years).ingredient(core, 2)
                .successChance(0.50d).cookTime(400).build());
    }

    /** Highest-ingredient-count recipe matching the given slots, if any. */
    public static Optional<AlchemyRecipe> findMatching(List<class_1799> ingredientSlots) {
        AlchemyRecipe best = null;
        // Starting below zero lets even a recipe whose counts total 0 be chosen.
        int bestSpecificity = -1;
        for (AlchemyRecipe recipe : RECIPES) {
            if (recipe.matches(ingredientSlots)) {
                int specificity = 0;
                // Specificity is the sum of required counts: a qi gathering recipe totals 3, while
                // spirit recovery and breakthrough total 4 each.
                for (int count : recipe.getIngredients().values()) specificity += count;
                // Strictly greater keeps the earlier recipe on a tie, so register's order decides;
                // slots with 3 aged herbs and 2 cores satisfy all three of a realm's pills and
                // yield spirit recovery, which was added before breakthrough.
                if (specificity > bestSpecificity) {
                    best = recipe;
                    bestSpecificity = specificity;
                }
            }
        }
        return Optional.ofNullable(best);
    }

    /**
     * Returns the live list rather than a copy; register clears and refills this same list.
     */
    public static List<AlchemyRecipe> all() {
        return RECIPES;
    }
}
