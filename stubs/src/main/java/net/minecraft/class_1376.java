package net.minecraft;

/** Stand-in for Minecraft's LookAroundGoal (entity/ai/goal/LookAroundGoal). */
public class class_1376 extends class_1352 {
    private final class_1308 mob;
    public class_1376(class_1308 mob) { this.mob = mob; }
}
