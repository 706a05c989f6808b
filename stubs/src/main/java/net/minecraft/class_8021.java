package net.minecraft;

/** Stand-in for Minecraft's Widget (client/gui/widget/Widget). */
public interface class_8021 {
    int method_46426(); // getX
    int method_46427(); // getY
}
