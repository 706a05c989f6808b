package net.minecraft;

/** Stand-in for Minecraft's BlockItem (item/BlockItem): places its block. */
public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
        field_8003.put(block, this);
    }
    @Override public class_1269 method_7884(class_1838 context) { return method_7712(new class_1750(context)); } // useOnBlock
    public class_1269 method_7712(class_1750 context) { // place
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        class_2680 state = block.method_9605(context);
        if (state == null || !world.method_8320(pos).method_45474() || !state.method_26184(world, pos)) return class_1269.field_5814;
        if (!world.method_8652(pos, state, 11)) return class_1269.field_5814;
        block.method_9567(world, pos, state, context.method_8036(), context.method_8041());
        if (context.method_8036() == null || !context.method_8036().method_7337()) context.method_8041().method_7934(1);
        // Plays no sound in this stub, unlike Minecraft, which plays the block's place sound.
        return class_1269.field_5812;
    }
    @Override public String method_7876() { return block.method_9539(); } // getTranslationKey
}
