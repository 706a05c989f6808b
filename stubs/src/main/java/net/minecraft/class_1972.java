package net.minecraft;

/** Stand-in for Minecraft's BiomeKeys (world/biome/BiomeKeys). */
public class class_1972 {
    /**
     * This is built here rather than taken from Minecraft's RegistryKeys, and only some of
     * Minecraft's biome keys are listed.
     */
    static final class_5321<class_2378<class_1959>> BIOME = class_5321.method_29180(class_2960.method_60656("worldgen/biome"));
    public static final class_5321<class_1959> field_9451 = of("plains"); // PLAINS
    public static final class_5321<class_1959> field_9455 = of("sunflower_plains"); // SUNFLOWER_PLAINS
    public static final class_5321<class_1959> field_34470 = of("meadow"); // MEADOW
    public static final class_5321<class_1959> field_9449 = of("savanna"); // SAVANNA
    public static final class_5321<class_1959> field_34475 = of("grove"); // GROVE
    public static final class_5321<class_1959> field_34474 = of("snowy_slopes"); // SNOWY_SLOPES
    public static final class_5321<class_1959> field_9415 = of("badlands"); // BADLANDS
    public static final class_5321<class_1959> field_9443 = of("wooded_badlands"); // WOODED_BADLANDS
    public static final class_5321<class_1959> field_35110 = of("windswept_hills"); // WINDSWEPT_HILLS
    public static final class_5321<class_1959> field_9430 = of("eroded_badlands"); // ERODED_BADLANDS
    public static final class_5321<class_1959> field_35116 = of("windswept_gravelly_hills"); // WINDSWEPT_GRAVELLY_HILLS
    public static final class_5321<class_1959> field_29218 = of("dripstone_caves"); // DRIPSTONE_CAVES
    public static final class_5321<class_1959> field_35115 = of("jagged_peaks"); // JAGGED_PEAKS
    public static final class_5321<class_1959> field_34472 = of("frozen_peaks"); // FROZEN_PEAKS

    private static class_5321<class_1959> of(String id) { return class_5321.method_29179(BIOME, class_2960.method_60656(id)); }
}
