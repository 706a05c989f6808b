package net.minecraft;

/** Stand-in for Minecraft's EnchantmentHelper (enchantment/EnchantmentHelper). */
public class class_1890 {
    public static float method_60120(class_3218 p0, class_1799 p1, class_1297 p2, class_1282 p3, float p4) { return p4; } // getDamage: enchantment effects are not modelled, so the base damage stands
}
