package peltavex.immortality.alchemy;

import com.mojang.serialization.MapCodec;

import peltavex.immortality.registry.ModBlockEntities;

import net.minecraft.class_1264;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

/**
 * The Spirit Furnace block. Its {@link SpiritFurnaceBlockEntity} holds the slots and runs the
 * brewing on the server tick; right-clicking opens the furnace screen.
 */
public class SpiritFurnaceBlock extends class_2237 {

    /** True while fuel burns. Set by SpiritFurnaceBlockEntity.serverTick; ModBlocks reads it for light. */
    public static final class_2746 LIT = class_2746.method_11825("lit");

    public static final MapCodec<SpiritFurnaceBlock> CODEC = method_54094(SpiritFurnaceBlock::new);

    public SpiritFurnaceBlock(class_4970.class_2251 settings) {
        super(settings);
        // New furnaces start unlit.
        method_9590(this.method_9595().method_11664().method_11657(LIT, false));
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(LIT);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new SpiritFurnaceBlockEntity(pos, state);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    /** No ticker on the client; brewing runs only on the server. */
    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        if (world.field_9236) return null;
        return method_31618(type, ModBlockEntities.SPIRIT_FURNACE,
                (w, p, s, be) -> SpiritFurnaceBlockEntity.serverTick(w, p, s, be));
    }

    /** The block entity is the screen handler factory, so opening it gives the furnace screen. */
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
                                      class_3965 hit) {
        if (!world.field_9236 && world.method_8321(pos) instanceof SpiritFurnaceBlockEntity be) {
            player.method_17355(be);
        }
        return class_1269.field_5812;
    }

    /** Breaking the furnace drops every slot; a state change of the same block (LIT) drops nothing. */
    @Override
    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (!state.method_27852(newState.method_26204()) && world.method_8321(pos) instanceof SpiritFurnaceBlockEntity be) {
            for (int i = 0; i < be.method_5439(); i++) {
                class_1264.method_5449(world, pos.method_10263(), pos.method_10264(), pos.method_10260(), be.method_5438(i));
            }
            be.method_5448();
        }
        super.method_9536(state, world, pos, newState, moved);
    }
}
