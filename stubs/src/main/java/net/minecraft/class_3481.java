/*
 * Declares only two of Minecraft's block tags.
 */
package net.minecraft;

/** Stand-in for Minecraft's BlockTags (registry/tag/BlockTags). */
public class class_3481 {
    public static final class_6862<class_2248> field_25806 = of("base_stone_overworld"); // BASE_STONE_OVERWORLD
    public static final class_6862<class_2248> field_36265 = of("terracotta"); // TERRACOTTA

    private static class_6862<class_2248> of(String id) { return class_6862.method_40092(class_5321.method_29180(class_2960.method_60656("block")), class_2960.method_60656(id)); }
}
