/*
 * Registers a loot-table modify listener that appends two extra pools to built-in tables in two
 * fixed key sets: one that may yield a Jade Bottle and one that may yield a weighted seed. Tables
 * in the rare set get higher chances for both pools. Nothing happens until init is called.
 */
package peltavex.immortality.loot;

import java.util.Set;

import peltavex.immortality.registry.ModItems;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.minecraft.class_1792;
import net.minecraft.class_219;
import net.minecraft.class_39;
import net.minecraft.class_44;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_55;
import net.minecraft.class_7225;
import net.minecraft.class_77;

/**
 * Adds seed and Jade Bottle pools to a few built-in chest loot tables. Scrolls are injected separately by
 * {@link ScrollLootInjections}.
 */
public final class ModLootInjections {

    /**
     * Chance for the whole bottle pool's single roll. Common tables use 0.02 and rare tables use
     * 0.05.
     */
    private static final float JADE_BOTTLE_CHANCE = 0.02f;
    private static final float JADE_BOTTLE_CHANCE_RARE = 0.05f;

    /**
     * Applies to the seed pool as a whole. Which seed drops is then decided by the entry weights.
     */
    private static final float SEED_CHANCE = 0.12f;
    private static final float SEED_CHANCE_RARE = 0.25f;

    /**
     * The two sets hold different keys. A key in both would be handled as rare, because the chance
     * selection checks rare first.
     */
    private static final Set<class_5321<class_52>> COMMON_TABLES = Set.of(
            class_39.field_43354,
            class_39.field_44648,
            class_39.field_43356,
            class_39.field_43357
    );

    private static final Set<class_5321<class_52>> RARE_TABLES = Set.of(
            class_39.field_43353,
            class_39.field_44649
    );

    private ModLootInjections() {
    }

    public static void init() {
        LootTableEvents.MODIFY.register((class_5321<class_52> key,
                                         class_52.class_53 tableBuilder,
                                         LootTableSource source,
                                         class_7225.class_7874 registries) -> {
            // Tables whose source is not built in are left exactly as loaded.
            if (!source.isBuiltin()) {
                return;
            }

            boolean common = COMMON_TABLES.contains(key);
            boolean rare = RARE_TABLES.contains(key);
            if (!common && !rare) {
                return;
            }

            // Rare takes precedence over common when choosing both chances.
            float bottleChance = rare ? JADE_BOTTLE_CHANCE_RARE : JADE_BOTTLE_CHANCE;
            float seedChance = rare ? SEED_CHANCE_RARE : SEED_CHANCE;

            // One roll, gated by the chance condition, with the bottle as the only entry.
            tableBuilder.method_336(class_55.method_347()
                    .method_352(class_44.method_32448(1))
                    .method_356(class_219.method_932(bottleChance))
                    .method_351(class_77.method_411(ModItems.JADE_BOTTLE)));

            tableBuilder.method_336(seedPool(seedChance));
        });
    }

    /**
     * Weights total 18, so once the roll passes spirit grass drops 8/18 (about 44%) and blood
     * spirit flower 1/18. In a common table that is 0.12 × 1/18, about 0.67%.
     */
    private static class_55.class_56 seedPool(float chance) {
        class_55.class_56 pool = class_55.method_347()
                .method_352(class_44.method_32448(1))
                .method_356(class_219.method_932(chance));

        addSeedEntries(pool, ModItems.SPIRIT_GRASS_SEED, 8);
        addSeedEntries(pool, ModItems.WHITE_SPIRIT_MUSHROOM_SEED, 6);
        addSeedEntries(pool, ModItems.EARTH_DRAGON_ROOT_SEED, 3);
        addSeedEntries(pool, ModItems.BLOOD_SPIRIT_FLOWER_SEED, 1);

        return pool;
    }

    /**
     * Adds one weighted entry to the pool passed in, which is changed in place.
     */
    private static void addSeedEntries(class_55.class_56 pool, class_1792 seed, int weight) {
        pool.method_351(class_77.method_411(seed).method_437(weight));
    }
}
