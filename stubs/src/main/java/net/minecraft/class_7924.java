/*
 * Only four registry keys here; Minecraft's RegistryKeys declares many more.
 */
package net.minecraft;

/** Stand-in for Minecraft's RegistryKeys (registry/RegistryKeys). */
public class class_7924 {
    public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.method_29180(class_2960.method_60656("dimension")); // WORLD
    public static final class_5321<class_2378<class_6796>> field_41245 = class_5321.method_29180(class_2960.method_60656("worldgen/placed_feature")); // PLACED_FEATURE
    public static final class_5321<class_2378<class_1887>> field_41265 = class_5321.method_29180(class_2960.method_60656("enchantment")); // ENCHANTMENT
    public static final class_5321<class_2378<class_8110>> field_42534 = class_5321.method_29180(class_2960.method_60656("damage_type")); // DAMAGE_TYPE
}
