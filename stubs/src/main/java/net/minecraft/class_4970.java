package net.minecraft;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToIntFunction;

/** Stand-in for Minecraft's AbstractBlock (block/AbstractBlock): settings and the overridable block behaviour. */
public abstract class class_4970 {
    private static final class_5321<class_2378<class_52>> LOOT_TABLES = class_5321.method_29180(class_2960.method_60656("loot_table"));
    protected final class_4970.class_2251 field_23155; // settings
    private class_5321<class_52> lootTableKey;

    public class_4970(class_4970.class_2251 settings) { this.field_23155 = settings; }
    protected abstract MapCodec<? extends class_2248> method_53969(); // getCodec
    protected static <B extends class_2248> MapCodec<B> method_54094(Function<class_4970.class_2251, B> factory) { // createCodec
        return RecordCodecBuilder.mapCodec(i -> i.group(method_54096()).apply(i, factory));
    }
    @SuppressWarnings("unchecked")
    protected static <B extends class_2248> RecordCodecBuilder<B, class_4970.class_2251> method_54096() { // createSettingsCodec
        return class_2251.CODEC.forGetter(b -> ((class_4970) b).field_23155);
    }
    public final class_5321<class_52> method_26162() { // getLootTableKey
        // Here the key always comes from the block's id; Minecraft first uses a key set on the
        // settings, such as by dropsNothing or dropsLike.
        if (lootTableKey == null) {
            class_2960 id = class_7923.field_41175.method_10221((class_2248) this);
            lootTableKey = class_5321.method_29179(LOOT_TABLES, class_2960.method_60655(id.method_12836(), "blocks/" + id.method_12832()));
        }
        return lootTableKey;
    }
    public float method_36555() { return field_23155.hardness; } // getHardness
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) { return class_1269.field_5811; } // onUse
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_259.method_1077(); } // getOutlineShape
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { // getCollisionShape
        return field_23155.collidable ? method_9530(state, world, pos, context) : class_259.method_1073();
    }
    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) { // onStateReplaced
        if (state.method_31709() && !state.method_27852(newState.method_26204())) world.method_8544(pos);
    }
    protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) { return true; } // canPlaceAt
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) { return state; } // getStateForNeighborUpdate
    protected void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) { } // scheduledTick
    protected void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) { method_9588(state, world, pos, random); } // randomTick
    protected class_2464 method_9604(class_2680 state) { return class_2464.field_11458; } // getRenderType

    /** Stand-in for AbstractBlock.Settings: records what the block is made of. */
    public static class class_2251 {
        static final MapCodec<class_2251> CODEC = new MapCodec<>() {
            @Override public <T> DataResult<class_2251> decode(DynamicOps<T> ops, T input) { return DataResult.success(method_9637()); }
            @Override public <T> DataResult<T> encode(class_2251 input, DynamicOps<T> ops, T prefix) { return DataResult.success(prefix); }
        };
        float hardness, resistance;
        ToIntFunction<class_2680> luminance = s -> 0;
        class_3620 mapColor = class_3620.field_16008;
        class_2498 soundGroup = class_2498.field_11544;
        class_3619 pistonBehavior = class_3619.field_15974;
        boolean collidable = true, opaque = true, randomTicks, toolRequired, air, replaceable;

        public static class_4970.class_2251 method_9637() { return new class_2251(); } // create
        public class_4970.class_2251 method_22488() { opaque = false; return this; } // nonOpaque
        public class_4970.class_2251 method_29292() { toolRequired = true; return this; } // requiresTool
        public class_4970.class_2251 method_31710(class_3620 color) { mapColor = color; return this; } // mapColor
        public class_4970.class_2251 method_50012(class_3619 behavior) { pistonBehavior = behavior; return this; } // pistonBehavior
        public class_4970.class_2251 method_9618() { return method_9632(0.0f); } // breakInstantly
        public class_4970.class_2251 method_9626(class_2498 group) { soundGroup = group; return this; } // sounds
        public class_4970.class_2251 method_9629(float hardness, float resistance) { this.hardness = hardness; this.resistance = Math.max(0.0f, resistance); return this; } // strength
        public class_4970.class_2251 method_9631(ToIntFunction<class_2680> luminance) { this.luminance = luminance; return this; } // luminance
        public class_4970.class_2251 method_9632(float strength) { return method_9629(strength, strength); } // strength
        public class_4970.class_2251 method_9634() { collidable = false; opaque = false; return this; } // noCollision
        public class_4970.class_2251 method_9640() { randomTicks = true; return this; } // ticksRandomly
        /**
         * Here air also makes the block replaceable, non-colliding and non-opaque; Minecraft's air
         * sets only the air flag, and callers chain replaceable and noCollision for the rest.
         */
        public class_4970.class_2251 method_26250() { air = true; replaceable = true; collidable = false; opaque = false; return this; } // air
        public class_4970.class_2251 method_51371() { replaceable = true; return this; } // replaceable
    }

    /** Stand-in for AbstractBlock.AbstractBlockState: a block with one value per property. */
    public static abstract class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) { super(block, entries); }
        protected abstract class_2680 method_26233(); // asBlockState
        public class_2248 method_26204() { return field_24739; } // getBlock
        public class_1269 method_55780(class_1937 world, class_1657 player, class_3965 hit) { return method_26204().method_55766((class_2680) this, world, hit.method_17777(), player, hit); } // onUse
        public boolean method_27852(class_2248 block) { return field_24739 == block; } // isOf
        public boolean method_26164(class_6862<class_2248> tag) { return class_7923.field_41175.method_47983(field_24739).method_40220(tag); } // isIn
        public boolean method_26215() { return field_24739.field_23155.air; } // isAir
        public boolean method_45474() { return field_24739.field_23155.replaceable; } // isReplaceable
        public boolean method_31709() { return field_24739 instanceof class_2343; } // hasBlockEntity
        public boolean method_26184(class_4538 world, class_2338 pos) { return field_24739.method_9558(method_26233(), world, pos); } // canPlaceAt
        public boolean method_26212(class_1922 world, class_2338 pos) { return field_24739.field_23155.opaque && method_26234(world, pos); } // isSolidBlock
        public boolean method_26234(class_1922 world, class_2338 pos) { // isFullCube
            java.util.List<class_238> boxes = method_26220(world, pos).method_1090();
            class_238 b = boxes.size() == 1 ? boxes.get(0) : null;
            return b != null && b.field_1323 == 0 && b.field_1322 == 0 && b.field_1321 == 0 && b.field_1320 == 1 && b.field_1325 == 1 && b.field_1324 == 1;
        }
        public class_265 method_26220(class_1922 world, class_2338 pos) { return field_24739.method_9549(method_26233(), world, pos, class_3726.method_16194()); } // getCollisionShape
        public class_265 method_26218(class_1922 world, class_2338 pos) { return field_24739.method_9530(method_26233(), world, pos, class_3726.method_16194()); } // getOutlineShape
        /**
         * Here only one block gives a non-empty fluid, whatever the state's properties; Minecraft
         * asks the block's getFluidState, so waterlogged states also carry fluid.
         */
        public class_3610 method_26227() { return (field_24739 == class_2246.field_10382 ? class_3612.field_15910 : class_3612.field_15906).method_15785(); } // getFluidState
    }
}
