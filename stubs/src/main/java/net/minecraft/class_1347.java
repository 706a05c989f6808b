package net.minecraft;

/** Stand-in for Minecraft's SwimGoal (entity/ai/goal/SwimGoal). */
public class class_1347 extends class_1352 {
    private final class_1308 mob;
    public class_1347(class_1308 mob) { this.mob = mob; }
}
