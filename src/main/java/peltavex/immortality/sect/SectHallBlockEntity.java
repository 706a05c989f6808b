package peltavex.immortality.sect;

import peltavex.immortality.registry.ModBlockEntities;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

/**
 * Block entity of a sect hall block.
 */
public class SectHallBlockEntity extends class_2586 {
    /**
     * Every instance uses the ModBlockEntities.SECT_HALL type. Position and state come from the
     * caller.
     */
    public SectHallBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.SECT_HALL, pos, state);
    }

    /** Server tick; currently does nothing. */
    public static void serverTick(class_1937 world, class_2338 pos, class_2680 state, SectHallBlockEntity entity) {
    }
}
