package net.minecraft;

/** Stand-in for Minecraft's BiomeTags (registry/tag/BiomeTags). */
public class class_6908 {
    public static final class_6862<class_1959> field_36509 = of("is_ocean"); // IS_OCEAN
    public static final class_6862<class_1959> field_36511 = of("is_river"); // IS_RIVER
    public static final class_6862<class_1959> field_36512 = of("is_mountain"); // IS_MOUNTAIN
    public static final class_6862<class_1959> field_36513 = of("is_nether"); // IS_NETHER
    public static final class_6862<class_1959> field_36516 = of("is_jungle"); // IS_JUNGLE
    public static final class_6862<class_1959> field_36517 = of("is_forest"); // IS_FOREST

    private static class_6862<class_1959> of(String id) { return class_6862.method_40092(class_1972.BIOME, class_2960.method_60656(id)); }
}
