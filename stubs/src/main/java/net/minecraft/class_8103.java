package net.minecraft;

/** Stand-in for Minecraft's DamageTypeTags (registry/tag/DamageTypeTags). */
public class class_8103 {
    public static final class_6862<class_8110> field_42246 = class_6862.method_40092(class_7924.field_42534, class_2960.method_60656("is_fire")); // IS_FIRE
}
