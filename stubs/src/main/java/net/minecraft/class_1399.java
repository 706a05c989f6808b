package net.minecraft;

/** Stand-in for Minecraft's RevengeGoal (entity/ai/goal/RevengeGoal). */
public class class_1399 extends class_1352 {
    private final class_1314 mob;
    private final Class<?>[] noRevengeTypes;
    public class_1399(class_1314 mob, Class<?>... noRevengeTypes) { this.mob = mob; this.noRevengeTypes = noRevengeTypes; }
}
