package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2893;
import net.minecraft.class_5321;
import net.minecraft.class_6796;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Stand-in for Fabric API's BiomeModifications (records the additions in public lists; nothing generates terrain here). */
public final class BiomeModifications {
    public static final List<AddedFeature> FEATURES = new ArrayList<>();
    public static final List<AddedSpawn> SPAWNS = new ArrayList<>();

    private BiomeModifications() {}

    public static void addFeature(Predicate<BiomeSelectionContext> selector, class_2893.class_2895 step, class_5321<class_6796> placedFeature) {
        FEATURES.add(new AddedFeature(selector, step, placedFeature));
    }

    public static void addSpawn(Predicate<BiomeSelectionContext> selector, class_1311 spawnGroup, class_1299<?> entityType,
                                int weight, int minGroupSize, int maxGroupSize) {
        // Fabric API refuses an entity type whose spawn group is MISC; this stub records any
        // entity type and argument values unchecked.
        SPAWNS.add(new AddedSpawn(selector, spawnGroup, entityType, weight, minGroupSize, maxGroupSize));
    }

    public record AddedFeature(Predicate<BiomeSelectionContext> selector, class_2893.class_2895 step, class_5321<class_6796> placedFeature) {}

    public record AddedSpawn(Predicate<BiomeSelectionContext> selector, class_1311 spawnGroup, class_1299<?> entityType,
                             int weight, int minGroupSize, int maxGroupSize) {}
}
