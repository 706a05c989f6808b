/*
 * Spawns drops through dropStack, which places the item exactly at the block centre. Minecraft's
 * Block.dropStack instead adds a small random offset on each axis. It also drops nothing when the
 * doTileDrops game rule is off.
 */
package net.minecraft;

import com.mojang.serialization.MapCodec;

/** Stand-in for Minecraft's Block (block/Block): a state manager built from appendProperties, and a default state. */
public class class_2248 extends class_4970 implements class_1935 {
    public static final MapCodec<class_2248> field_46280 = method_54094(class_2248::new); // CODEC
    protected final class_2689<class_2248, class_2680> field_10647; // stateManager
    private class_2680 defaultState;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        method_9515(builder);
        this.field_10647 = builder.method_11668(class_2680::new);
        method_9590(field_10647.method_11664());
    }
    @Override protected MapCodec<? extends class_2248> method_53969() { return field_46280; } // getCodec
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { } // appendProperties
    public class_2689<class_2248, class_2680> method_9595() { return field_10647; } // getStateManager
    protected final void method_9590(class_2680 state) { this.defaultState = state; } // setDefaultState
    public final class_2680 method_9564() { return defaultState; } // getDefaultState
    public class_2680 method_9605(class_1750 context) { return method_9564(); } // getPlacementState
    public static class_265 method_9541(double x1, double y1, double z1, double x2, double y2, double z2) { // createCuboidShape
        return class_259.method_1081(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) { } // onPlaced
    public void method_9496(class_2680 state, class_1937 world, class_2338 pos, class_5819 random) { } // randomDisplayTick
    /** Drops what the block's loot table rolls. */
    public static void method_9497(class_2680 state, class_1937 world, class_2338 pos) { // dropStacks
        if (!world.field_9236) for (class_1799 stack : class_52.get(state.method_26204().method_26162()).roll(world.method_8409())) method_9577(world, pos, stack);
    }
    public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) { // dropStack
        if (world.field_9236 || stack.method_7960()) return;
        world.method_8649(new class_1542(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, stack));
    }
    @Override public class_1792 method_8389() { return class_1792.field_8003.getOrDefault(this, class_1802.field_8162); } // asItem
    public String method_9539() { // getTranslationKey
        class_2960 id = class_7923.field_41175.method_10221(this);
        return "block." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }
    @Override public String toString() { return "Block{" + class_7923.field_41175.method_10221(this) + "}"; }
}
