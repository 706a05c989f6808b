package net.minecraft;

/** Stand-in for Minecraft's Enchantments (enchantment/Enchantments). */
public class class_1893 {
    public static final class_5321<class_1887> field_9097 = class_5321.method_29179(class_7924.field_41265, class_2960.method_60656("thorns")); // THORNS
    public static final class_5321<class_1887> field_9103 = class_5321.method_29179(class_7924.field_41265, class_2960.method_60656("power")); // POWER
    public static final class_5321<class_1887> field_9111 = class_5321.method_29179(class_7924.field_41265, class_2960.method_60656("protection")); // PROTECTION
    public static final class_5321<class_1887> field_9116 = class_5321.method_29179(class_7924.field_41265, class_2960.method_60656("punch")); // PUNCH
    public static final class_5321<class_1887> field_9118 = class_5321.method_29179(class_7924.field_41265, class_2960.method_60656("sharpness")); // SHARPNESS
    public static final class_5321<class_1887> field_9119 = class_5321.method_29179(class_7924.field_41265, class_2960.method_60656("unbreaking")); // UNBREAKING
    public static final class_5321<class_1887> field_9124 = class_5321.method_29179(class_7924.field_41265, class_2960.method_60656("fire_aspect")); // FIRE_ASPECT
}
