/*
 * Registers four block entity types in the block entity registry during static initialization,
 * each bound to the exact blocks allowed to carry it. register() has an empty body; calling it
 * only forces this class to load, which runs the registrations, and reading the ModBlocks fields
 * here loads ModBlocks first.
 */
package peltavex.immortality.registry;

import peltavex.immortality.alchemy.SpiritFurnaceBlockEntity;
import peltavex.immortality.herb.HerbBlock;
import peltavex.immortality.herb.HerbBlockEntity;
import peltavex.immortality.sect.PeakHallBlockEntity;
import peltavex.immortality.sect.SectHallBlockEntity;

import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModBlockEntities {

    /**
     * method_11034(null) builds the type with no data-fixer type attached.
     */
    public static final class_2591<SpiritFurnaceBlockEntity> SPIRIT_FURNACE = class_2378.method_10230(
            class_7923.field_41181,
            class_2960.method_60655("journey-to-immortality", "spirit_furnace"),
            class_2591.class_2592.method_20528(SpiritFurnaceBlockEntity::new, ModBlocks.SPIRIT_FURNACE).method_11034(null)
    );

    public static final class_2591<SectHallBlockEntity> SECT_HALL = class_2378.method_10230(
            class_7923.field_41181,
            class_2960.method_60655("journey-to-immortality", "sect_hall"),
            class_2591.class_2592.method_20528(SectHallBlockEntity::new, ModBlocks.SECT_HALL).method_11034(null)
    );

    /**
     * The factory casts the state's block to HerbBlock to read its type, so only HerbBlock blocks
     * belong in this list, and any new herb plant block in ModBlocks has to be added here as well.
     */
    public static final class_2591<HerbBlockEntity> HERB = class_2378.method_10230(
            class_7923.field_41181,
            class_2960.method_60655("journey-to-immortality", "herb"),
            class_2591.class_2592.method_20528(
                            (pos, state) -> new HerbBlockEntity(pos, state, ((HerbBlock) state.method_26204()).type()),
                            ModBlocks.SPIRIT_GRASS_PLANT,
                            ModBlocks.EARTH_DRAGON_ROOT_PLANT,
                            ModBlocks.BLOOD_SPIRIT_FLOWER_PLANT,
                            ModBlocks.WHITE_SPIRIT_MUSHROOM_PLANT)
                    .method_11034(null));

    /**
     * One type serves all five peak hall blocks; what tells the halls apart is the int each
     * PeakHallBlock receives in ModBlocks, not this type.
     */
    public static final class_2591<PeakHallBlockEntity> PEAK_HALL = class_2378.method_10230(
            class_7923.field_41181,
            class_2960.method_60655("journey-to-immortality", "peak_hall"),
            class_2591.class_2592.method_20528(
                            PeakHallBlockEntity::new,
                            ModBlocks.METAL_PEAK_HALL,
                            ModBlocks.WOOD_PEAK_HALL,
                            ModBlocks.WATER_PEAK_HALL,
                            ModBlocks.FIRE_PEAK_HALL,
                            ModBlocks.EARTH_PEAK_HALL)
                    .method_11034(null));

    private ModBlockEntities() {
    }

    public static void register() {
    }
}
