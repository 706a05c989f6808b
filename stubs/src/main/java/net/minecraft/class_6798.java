package net.minecraft;

import com.mojang.serialization.MapCodec;

/** Stand-in for Minecraft's PlacementModifierType (world/gen/placementmodifier/PlacementModifierType). */
@FunctionalInterface
public interface class_6798<P extends class_6797> {
    MapCodec<P> codec();
}
