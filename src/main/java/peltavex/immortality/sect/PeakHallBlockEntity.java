/*
 * Every 20 world ticks (game time divisible by 20) the server re-registers this hall's position
 * with SectAuraManager, and removal unregisters it.
 */
package peltavex.immortality.sect;

import peltavex.immortality.registry.ModBlockEntities;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class PeakHallBlockEntity extends class_2586 {

    public PeakHallBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.PEAK_HALL, pos, state);
    }

    public static void serverTick(class_1937 world, class_2338 pos, class_2680 state, PeakHallBlockEntity be) {
        if (world.method_8510() % 20 == 0) {
            SectAuraManager.registerPeakHall(world, pos);
        }
    }

    @Override
    public void method_11012() {
        // With no world attached, unregistering is skipped; super runs in either case.
        if (field_11863 != null) SectAuraManager.unregisterPeakHall(field_11863, field_11867);
        super.method_11012();
    }
}
