package peltavex.immortality.sect;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/** The Sect Monument — anchors a sect's territory and opens its management screen. */
public class SectMonumentBlock extends class_2248 {
    public SectMonumentBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    /** Opens the management screen, or establishes the territory here (SectService decides). */
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
                                      class_3965 hit) {
        if (!world.field_9236 && player instanceof class_3222 sp) {
            SectService.interactMonument(sp, pos);
        }
        return class_1269.field_5812;
    }

    /** Dissolves the territory this monument anchored; a replacement by the same block keeps it. */
    @Override
    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (!world.field_9236 && !state.method_27852(newState.method_26204()) && world instanceof class_3218 sw) {
            SectService.onMonumentBroken(sw, pos);
        }
        super.method_9536(state, world, pos, newState, moved);
    }
}
