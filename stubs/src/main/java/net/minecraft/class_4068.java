package net.minecraft;

/** Stand-in for Minecraft's Drawable (client/gui/Drawable). */
public interface class_4068 {
    void method_25394(class_332 p0, int p1, int p2, float p3); // render
}
