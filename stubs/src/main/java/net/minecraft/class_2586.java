package net.minecraft;

/** Stand-in for Minecraft's BlockEntity (block/entity/BlockEntity): type, position, cached state, world; reads and writes NBT. */
public abstract class class_2586 {
    private final class_2591<?> type;
    protected class_1937 field_11863; // world
    protected final class_2338 field_11867; // pos
    private class_2680 cachedState;
    protected boolean field_11865; // removed

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.field_11867 = pos.method_10062();
        this.cachedState = state;
    }
    public class_2591<?> method_11017() { return type; } // getType
    public class_2338 method_11016() { return field_11867; } // getPos
    public void method_31664(class_2680 state) { this.cachedState = state; } // setCachedState
    public void method_31662(class_1937 world) { this.field_11863 = world; } // setWorld
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) { } // readNbt
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) { } // writeNbt
    public void method_5431() { if (field_11863 != null) method_31663(field_11863, field_11867, cachedState); } // markDirty
    /**
     * Does nothing in this stub; in Minecraft this static markDirty marks the world's data at pos
     * for saving and updates nearby comparators when the state is not air.
     */
    protected static void method_31663(class_1937 world, class_2338 pos, class_2680 state) { } // markDirty
    public boolean method_11015() { return field_11865; } // isRemoved
    public void method_11012() { field_11865 = true; } // markRemoved
    public void method_10996() { field_11865 = false; } // cancelRemoval
}
