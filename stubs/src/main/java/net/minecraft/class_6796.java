package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's PlacedFeature (world/gen/feature/PlacedFeature): its placement modifiers (no feature generation here). */
public record class_6796(List<class_6797> comp_335) { // placementModifiers
}
