/*
 * A server-side ticker drives PeakHallBlockEntity.serverTick, and a use on the server sends the
 * player an OpenPeakScreenPayload carrying the block's element integer. The client world gets no
 * ticker. The element is fixed per block instance by the constructor and saved by CODEC together
 * with the block settings, so each element's hall is its own block instance.
 */
package peltavex.immortality.sect;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import peltavex.immortality.network.OpenPeakScreenPayload;
import peltavex.immortality.registry.ModBlockEntities;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

/**
 * The sect hall block for one element's peak. Right-clicking it opens the peak screen for
 * that element, and its block entity registers the hall with {@link SectAuraManager} on the
 * server tick.
 */
public class PeakHallBlock extends class_2237 {

    /**
     * The element field is grouped with the settings codec, and the apply lambda swaps their order
     * back to the constructor's (settings, element) signature.
     */
    public static final MapCodec<PeakHallBlock> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    Codec.INT.fieldOf("element").forGetter(b -> b.element),
                    method_54096()
            ).apply(instance, (elem, settings) -> new PeakHallBlock(settings, elem))
    );

    private final int element;

    public PeakHallBlock(class_4970.class_2251 settings, int element) {
        super(settings);
        this.element = element;
    }

    public int getElement() {
        return element;
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new PeakHallBlockEntity(pos, state);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // Returning null on the client world means halls tick only on the server, so
        // SectAuraManager registration happens only there.
        if (world.field_9236) return null;
        return method_31618(type, ModBlockEntities.PEAK_HALL,
                (w, p, s, be) -> PeakHallBlockEntity.serverTick(w, p, s, be));
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
                                      class_3965 hit) {
        // Only a server-side use by a server player sends the payload; the client side returns the
        // same result without sending.
        if (!world.field_9236 && player instanceof class_3222 sp) {
            ServerPlayNetworking.send(sp, new OpenPeakScreenPayload(element));
        }
        return class_1269.field_5812;
    }
}
