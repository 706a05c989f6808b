package net.minecraft;

import com.mojang.serialization.MapCodec;

/** Stand-in for Minecraft's BlockWithEntity (block/BlockWithEntity). */
public abstract class class_2237 extends class_2248 implements class_2343 {
    protected class_2237(class_4970.class_2251 settings) { super(settings); }
    @Override protected abstract MapCodec<? extends class_2237> method_53969(); // getCodec
    @Override protected class_2464 method_9604(class_2680 state) { return class_2464.field_11455; } // getRenderType
    @SuppressWarnings("unchecked")
    protected static <E extends class_2586, A extends class_2586> class_5558<A> method_31618(class_2591<A> givenType, class_2591<E> expectedType, class_5558<? super E> ticker) { // validateTicker
        return expectedType == givenType ? (class_5558<A>) ticker : null;
    }
}
