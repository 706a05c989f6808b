package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's VoxelShape (util/shape/VoxelShape): a list of boxes. */
public class class_265 {
    final List<class_238> boxes;

    class_265(List<class_238> boxes) { this.boxes = boxes; }
    public boolean method_1110() { return boxes.isEmpty(); } // isEmpty
    public List<class_238> method_1090() { return boxes; } // getBoundingBoxes
}
