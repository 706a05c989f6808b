package net.minecraft;

/** Stand-in for Minecraft's Blocks (block/Blocks): registered placeholder blocks with plain settings. */
public class class_2246 {
    public static final class_2248 field_10124 = register("air", class_4970.class_2251.method_9637().method_26250()); // AIR
    public static final class_2248 field_10543 = register("cave_air", class_4970.class_2251.method_9637().method_26250()); // CAVE_AIR
    public static final class_2248 field_10340 = register("stone", solid(1.5f)); // STONE
    public static final class_2248 field_10219 = register("grass_block", solid(0.6f).method_9626(class_2498.field_11535)); // GRASS_BLOCK
    public static final class_2248 field_10566 = register("dirt", solid(0.5f)); // DIRT
    public static final class_2248 field_28888 = register("deepslate", solid(3.0f)); // DEEPSLATE
    public static final class_2248 field_27165 = register("calcite", solid(0.75f)); // CALCITE
    public static final class_2248 field_27114 = register("tuff", solid(1.5f)); // TUFF
    public static final class_2248 field_29032 = register("smooth_basalt", solid(1.25f)); // SMOOTH_BASALT
    public static final class_2248 field_29031 = register("rooted_dirt", solid(0.5f)); // ROOTED_DIRT
    public static final class_2248 field_10102 = register("sand", solid(0.5f)); // SAND
    public static final class_2248 field_10534 = register("red_sand", solid(0.5f)); // RED_SAND
    public static final class_2248 field_9979 = register("sandstone", solid(0.8f)); // SANDSTONE
    public static final class_2248 field_10344 = register("red_sandstone", solid(0.8f)); // RED_SANDSTONE
    public static final class_2248 field_10033 = register("glass", solid(0.3f).method_22488()); // GLASS
    public static final class_2248 field_10085 = register("iron_block", solid(5.0f)); // IRON_BLOCK
    public static final class_2248 field_10205 = register("gold_block", solid(3.0f)); // GOLD_BLOCK
    public static final class_2248 field_10153 = register("quartz_block", solid(0.8f)); // QUARTZ_BLOCK
    public static final class_2248 field_27159 = register("amethyst_block", solid(1.5f)); // AMETHYST_BLOCK
    public static final class_2248 field_10431 = register("oak_log", solid(2.0f)); // OAK_LOG
    public static final class_2248 field_10503 = register("oak_leaves", solid(0.2f).method_22488()); // OAK_LEAVES
    public static final class_2248 field_10539 = register("birch_leaves", solid(0.2f).method_22488()); // BIRCH_LEAVES
    public static final class_2248 field_42731 = register("cherry_leaves", solid(0.2f).method_22488()); // CHERRY_LEAVES
    public static final class_2248 field_10295 = register("ice", solid(0.5f).method_22488()); // ICE
    public static final class_2248 field_10225 = register("packed_ice", solid(0.5f)); // PACKED_ICE
    public static final class_2248 field_10110 = register("frosted_ice", solid(0.5f).method_22488()); // FROSTED_ICE
    public static final class_2248 field_10477 = register("snow", solid(0.1f).method_51371()); // SNOW
    public static final class_2248 field_10491 = register("snow_block", solid(0.2f)); // SNOW_BLOCK
    public static final class_2248 field_27879 = register("powder_snow", solid(0.25f).method_9634()); // POWDER_SNOW
    public static final class_2248 field_10576 = register("iron_bars", solid(5.0f).method_22488()); // IRON_BARS
    public static final class_2248 field_28048 = register("pointed_dripstone", solid(1.5f).method_22488()); // POINTED_DRIPSTONE
    public static final class_2248 field_16999 = register("sweet_berry_bush", class_4970.class_2251.method_9637().method_9634().method_9618()); // SWEET_BERRY_BUSH
    public static final class_2248 field_10343 = register("cobweb", class_4970.class_2251.method_9637().method_9634().method_9632(4.0f)); // COBWEB
    public static final class_2248 field_10036 = register("fire", class_4970.class_2251.method_9637().method_9634().method_9618().method_51371().method_9631(s -> 15)); // FIRE
    public static final class_2248 field_22089 = register("soul_fire", class_4970.class_2251.method_9637().method_9634().method_9618().method_51371().method_9631(s -> 10)); // SOUL_FIRE
    public static final class_2248 field_10382 = register("water", class_4970.class_2251.method_9637().method_9634().method_51371().method_9632(100.0f)); // WATER

    private static class_4970.class_2251 solid(float strength) { return class_4970.class_2251.method_9637().method_9632(strength); }
    /**
     * Each block is made as a plain class_2248 with only the settings given, not as the
     * specialised block classes Minecraft uses for blocks such as fire, water or snow.
     */
    private static class_2248 register(String id, class_4970.class_2251 settings) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(id), new class_2248(settings));
    }
}
