package net.minecraft;

/** Stand-in for Minecraft's FeaturePlacementContext (world/gen/feature/FeaturePlacementContext). */
public class class_5444 {
    private final class_5281 world;

    public class_5444(class_5281 world) { this.world = world; }
    public class_5281 method_34383() { return world; } // getWorld
}
