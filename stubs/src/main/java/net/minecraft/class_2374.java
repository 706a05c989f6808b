package net.minecraft;

/** Stand-in for Minecraft's Position (util/math/Position). */
public interface class_2374 {
    double method_10216(); // getX
    double method_10214(); // getY
    double method_10215(); // getZ
}
