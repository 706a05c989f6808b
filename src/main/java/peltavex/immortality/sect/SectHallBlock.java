package peltavex.immortality.sect;

import com.mojang.serialization.MapCodec;

import peltavex.immortality.network.OpenSectScreenPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/**
 * The Sect Hall. Right-clicking it opens the sect screen for this hall; its tier lives in the
 * block state and is raised by SectNetworking.handleUpgrade.
 */
public class SectHallBlock extends class_2237 {

    /** Hall tier 0..3. */
    public static final class_2758 TIER = class_2758.method_11867("tier", 0, 3);

    public static final MapCodec<SectHallBlock> CODEC = method_54094(SectHallBlock::new);

    public SectHallBlock(class_4970.class_2251 settings) {
        super(settings);
        // New halls start at tier 0.
        method_9590(this.method_9595().method_11664().method_11657(TIER, 0));
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(TIER);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new SectHallBlockEntity(pos, state);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    /** The payload carries this hall's position; only a server player is sent one. */
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
                                      class_3965 hit) {
        if (!world.field_9236 && player instanceof class_3222 sp) {
            ServerPlayNetworking.send(sp, new OpenSectScreenPayload(pos));
        }
        return class_1269.field_5812;
    }
}
