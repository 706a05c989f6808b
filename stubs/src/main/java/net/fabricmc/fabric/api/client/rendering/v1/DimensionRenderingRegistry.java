package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_2960;
import net.minecraft.class_5294;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Fabric API's DimensionRenderingRegistry (dimension effects by effects id, in a public map). */
public final class DimensionRenderingRegistry {
    public static final Map<class_2960, class_5294> DIMENSION_EFFECTS = new LinkedHashMap<>();

    private DimensionRenderingRegistry() {}

    public static void registerDimensionEffects(class_2960 key, class_5294 effects) {
        DIMENSION_EFFECTS.put(key, effects);
    }
}
