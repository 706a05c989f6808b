/*
 * Defines three entity types in the entity registry at class load, and register() then attaches
 * default attributes and spawning rules. Only the rogue cultivator uses the spawn group passed to
 * the biome spawn call; the husk and flying sword use another group and get no natural spawns
 * here. Attribute registration has to run before either attributed type is spawned.
 */
package peltavex.immortality.registry;

import peltavex.immortality.mob.RogueCultivatorEntity;
import peltavex.immortality.soul.NascentSoulHuskEntity;
import peltavex.immortality.weapon.FlyingSwordEntity;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1317;
import net.minecraft.class_1588;
import net.minecraft.class_2378;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9169;

public final class ModEntities {

    /**
     * Hitbox 0.6 wide by 1.95 tall with eyes at 1.74; the 8 sets the tracking range.
     */
    public static final class_1299<RogueCultivatorEntity> ROGUE_CULTIVATOR = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655("journey-to-immortality", "rogue_cultivator"),
            class_1299.class_1300.method_5903(RogueCultivatorEntity::new, class_1311.field_6302)
                    .method_17687(0.6F, 1.95F)
                    .method_55687(1.74F)
                    .method_27299(8)
                    .build()
    );

    public static final class_1299<NascentSoulHuskEntity> NASCENT_SOUL_HUSK = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655("journey-to-immortality", "nascent_soul_husk"),
            class_1299.class_1300.method_5903(NascentSoulHuskEntity::new, class_1311.field_17715)
                    .method_17687(0.6F, 1.8F)
                    .method_55687(1.62F)
                    .method_27299(10)
                    .build()
    );

    /**
     * A 0.4 cube; method_27300(1) sends tracking updates every tick, which keeps its fast motion
     * smooth on clients.
     */
    public static final class_1299<FlyingSwordEntity> FLYING_SWORD = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655("journey-to-immortality", "flying_sword"),
            class_1299.class_1300.method_5903(FlyingSwordEntity::new, class_1311.field_17715)
                    .method_17687(0.4F, 0.4F)
                    .method_27299(10)
                    .method_27300(1)
                    .build()
    );

    private ModEntities() {
    }

    public static void register() {
        FabricDefaultAttributeRegistry.register(ROGUE_CULTIVATOR, RogueCultivatorEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(NASCENT_SOUL_HUSK, NascentSoulHuskEntity.createAttributes());
        // Limits natural spawns of this type to ground positions found with the
        // motion-blocking-no-leaves heightmap, using class_1588::method_20680 as the spawn check.
        class_1317.method_20637(
                ROGUE_CULTIVATOR,
                class_9169.field_48745,
                class_2902.class_2903.field_13203,
                class_1588::method_20680
        );

        // Adds it to every overworld biome's spawn list with weight 8 and a group size of exactly
        // one (min 1, max 1).
        BiomeModifications.addSpawn(
                BiomeSelectors.foundInOverworld(),
                class_1311.field_6302,
                ROGUE_CULTIVATOR,
                8,
                1,
                1
        );
    }
}
