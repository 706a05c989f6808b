package net.minecraft;

/** Stand-in for Minecraft's EntityAttributes (entity/attribute/EntityAttributes). */
public class class_5134 {
    public static final class_6880<class_1320> field_23716 = register("generic.max_health", 20.0, 1.0, 1024.0); // MAX_HEALTH
    public static final class_6880<class_1320> field_23717 = register("generic.follow_range", 32.0, 0.0, 2048.0); // FOLLOW_RANGE
    public static final class_6880<class_1320> field_23718 = register("generic.knockback_resistance", 0.0, 0.0, 1.0); // KNOCKBACK_RESISTANCE
    public static final class_6880<class_1320> field_23719 = register("generic.movement_speed", 0.7, 0.0, 1024.0); // MOVEMENT_SPEED
    public static final class_6880<class_1320> field_23721 = register("generic.attack_damage", 2.0, 0.0, 2048.0); // ATTACK_DAMAGE
    public static final class_6880<class_1320> field_23723 = register("generic.attack_speed", 4.0, 0.0, 1024.0); // ATTACK_SPEED
    public static final class_6880<class_1320> field_23724 = register("generic.armor", 0.0, 0.0, 30.0); // ARMOR
    public static final class_6880<class_1320> field_23725 = register("generic.armor_toughness", 0.0, 0.0, 20.0); // ARMOR_TOUGHNESS
    public static final class_6880<class_1320> field_47760 = register("generic.scale", 1.0, 0.0625, 16.0); // SCALE
    public static final class_6880<class_1320> field_49076 = register("player.block_break_speed", 1.0, 0.0, 1024.0); // PLAYER_BLOCK_BREAK_SPEED
    public static final class_6880<class_1320> field_49077 = register("generic.fall_damage_multiplier", 1.0, 0.0, 100.0); // FALL_DAMAGE_MULTIPLIER

    private static class_6880<class_1320> register(String id, double fallback, double min, double max) {
        // Nothing here puts the attribute in a registry; Minecraft registers each one under its id
        // in the attribute registry.
        return class_6880.method_40223(new class_1320("attribute.name." + id, fallback, min, max));
    }
}
