package net.minecraft;

/** Stand-in for Minecraft's NbtComponent (component/type/NbtComponent). */
public final class class_9279 {
    private final class_2487 nbt;

    private class_9279(class_2487 nbt) { this.nbt = nbt; }
    public static class_9279 method_57456(class_2487 p0) { return new class_9279(p0.method_10707()); } // of
    public class_2487 method_57461() { return nbt.method_10707(); } // copyNbt
    @Override public boolean equals(Object o) { return o instanceof class_9279 c && c.nbt.equals(nbt); }
    @Override public int hashCode() { return nbt.hashCode(); }
}
