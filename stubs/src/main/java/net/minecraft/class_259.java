package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's VoxelShapes (util/shape/VoxelShapes). */
public class class_259 {
    private static final class_265 EMPTY = new class_265(List.of());
    private static final class_265 FULL = new class_265(List.of(new class_238(0, 0, 0, 1, 1, 1)));

    public static class_265 method_1073() { return EMPTY; } // empty
    public static class_265 method_1077() { return FULL; } // fullCube
    /**
     * Unlike Minecraft's VoxelShapes.cuboid, there is no check here that each minimum is not above
     * its maximum.
     */
    public static class_265 method_1081(double x1, double y1, double z1, double x2, double y2, double z2) { // cuboid
        return new class_265(List.of(new class_238(x1, y1, z1, x2, y2, z2)));
    }
}
