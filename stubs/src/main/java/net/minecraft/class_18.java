package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Supplier;

/** Stand-in for Minecraft's PersistentState (world/PersistentState): data saved with the world when dirty. */
public abstract class class_18 {
    private boolean dirty;

    public abstract class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries); // writeNbt
    public void method_80() { method_78(true); } // markDirty
    public void method_78(boolean dirty) { this.dirty = dirty; } // setDirty
    public boolean method_79() { return dirty; } // isDirty

    /** Stand-in for PersistentState.Type: how to make a fresh state and how to read a saved one. */
    public record class_8645<T extends class_18>(Supplier<T> comp_1659, BiFunction<class_2487, class_7225.class_7874, T> comp_1660, class_4284 comp_1661) { // constructor, deserializer, type
    }
}
