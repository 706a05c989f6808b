package net.minecraft;

/** Stand-in for Minecraft's Items (item/Items): registered placeholder items. */
public class class_1802 {
    public static final class_1792 field_8162 = register("air", 64); // AIR
    /**
     * Barrier and coal block are plain items here, not block items that place their block as in
     * Minecraft.
     */
    public static final class_1792 field_8077 = register("barrier", 64); // BARRIER
    public static final class_1792 field_8797 = register("coal_block", 64); // COAL_BLOCK
    public static final class_1792 field_8713 = register("coal", 64); // COAL
    public static final class_1792 field_8665 = register("charcoal", 64); // CHARCOAL
    public static final class_1792 field_8894 = register("blaze_rod", 64); // BLAZE_ROD
    /**
     * Lava bucket and boat are plain items in this stub, so using them does nothing; Minecraft's
     * bucket empties lava and its boat places a boat.
     */
    public static final class_1792 field_8187 = register("lava_bucket", 1); // LAVA_BUCKET
    public static final class_1792 field_8183 = register("oak_boat", 1); // OAK_BOAT
    public static final class_1792 field_8687 = register("emerald", 64); // EMERALD
    public static final class_1792 field_8695 = register("gold_ingot", 64); // GOLD_INGOT
    public static final class_1792 field_8360 = register("written_book", 16); // WRITTEN_BOOK
    public static final class_1792 field_8288 = register("totem_of_undying", 1); // TOTEM_OF_UNDYING
    public static final class_1792 field_8091 = sword("wooden_sword", class_1834.field_8922); // WOODEN_SWORD
    public static final class_1792 field_8528 = sword("stone_sword", class_1834.field_8927); // STONE_SWORD
    public static final class_1792 field_8371 = sword("iron_sword", class_1834.field_8923); // IRON_SWORD
    public static final class_1792 field_8845 = sword("golden_sword", class_1834.field_8929); // GOLDEN_SWORD
    public static final class_1792 field_8802 = sword("diamond_sword", class_1834.field_8930); // DIAMOND_SWORD
    public static final class_1792 field_22022 = sword("netherite_sword", class_1834.field_22033); // NETHERITE_SWORD
    /**
     * Bow, shield and armour are plain damageable items here, without Minecraft's shooting,
     * blocking or armour behaviour.
     */
    public static final class_1792 field_8102 = tool("bow", 384); // BOW
    public static final class_1792 field_8255 = tool("shield", 336); // SHIELD
    public static final class_1792 field_8370 = tool("leather_boots", 65); // LEATHER_BOOTS
    public static final class_1792 field_8570 = tool("leather_leggings", 75); // LEATHER_LEGGINGS
    public static final class_1792 field_8577 = tool("leather_chestplate", 80); // LEATHER_CHESTPLATE
    public static final class_1792 field_8267 = tool("leather_helmet", 55); // LEATHER_HELMET
    public static final class_1792 field_8313 = tool("chainmail_boots", 195); // CHAINMAIL_BOOTS
    public static final class_1792 field_8218 = tool("chainmail_leggings", 225); // CHAINMAIL_LEGGINGS
    public static final class_1792 field_8873 = tool("chainmail_chestplate", 240); // CHAINMAIL_CHESTPLATE
    public static final class_1792 field_8283 = tool("chainmail_helmet", 165); // CHAINMAIL_HELMET
    public static final class_1792 field_8660 = tool("iron_boots", 195); // IRON_BOOTS
    public static final class_1792 field_8396 = tool("iron_leggings", 225); // IRON_LEGGINGS
    public static final class_1792 field_8523 = tool("iron_chestplate", 240); // IRON_CHESTPLATE
    public static final class_1792 field_8743 = tool("iron_helmet", 165); // IRON_HELMET
    public static final class_1792 field_8285 = tool("diamond_boots", 429); // DIAMOND_BOOTS
    public static final class_1792 field_8348 = tool("diamond_leggings", 495); // DIAMOND_LEGGINGS
    public static final class_1792 field_8058 = tool("diamond_chestplate", 528); // DIAMOND_CHESTPLATE
    public static final class_1792 field_8805 = tool("diamond_helmet", 363); // DIAMOND_HELMET
    public static final class_1792 field_22030 = tool("netherite_boots", 481); // NETHERITE_BOOTS
    public static final class_1792 field_22029 = tool("netherite_leggings", 555); // NETHERITE_LEGGINGS
    public static final class_1792 field_22028 = tool("netherite_chestplate", 592); // NETHERITE_CHESTPLATE
    public static final class_1792 field_22027 = tool("netherite_helmet", 407); // NETHERITE_HELMET
    static { for (class_2248 leaves : java.util.List.of(class_2246.field_10503, class_2246.field_10539, class_2246.field_42731)) block(leaves); } // the oak, birch and cherry leaves' block items

    private static class_1792 register(String id, int maxCount) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), new class_1792(new class_1792.class_1793().method_7889(maxCount)));
    }
    private static class_1792 sword(String id, class_1834 material) {
        // Swords get no attribute modifiers here, so they carry no attack damage or speed
        // component, unlike Minecraft's swords.
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), new class_1829(material, new class_1792.class_1793()));
    }
    private static class_1792 tool(String id, int maxDamage) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), new class_1792(new class_1792.class_1793().method_7895(maxDamage)));
    }
    private static class_1792 block(class_2248 block) {
        return class_2378.method_10230(class_7923.field_41178, class_7923.field_41175.method_10221(block), new class_1747(block, new class_1792.class_1793()));
    }
}
