package net.minecraft;

/** Stand-in for Minecraft's ComponentHolder (component/ComponentHolder). */
public interface class_9322 {
    <T> T method_57824(class_9331<? extends T> p0); // get
    default <T> T method_57825(class_9331<? extends T> p0, T p1) { T v = method_57824(p0); return v != null ? v : p1; } // getOrDefault
}
