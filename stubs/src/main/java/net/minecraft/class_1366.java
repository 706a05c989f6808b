package net.minecraft;

/** Stand-in for Minecraft's MeleeAttackGoal (entity/ai/goal/MeleeAttackGoal). */
public class class_1366 extends class_1352 {
    private final class_1314 mob;
    private final double speed;
    private final boolean pauseWhenMobIdle;
    /**
     * Never starts here, so it never attacks.
     */
    public class_1366(class_1314 mob, double speed, boolean pauseWhenMobIdle) { this.mob = mob; this.speed = speed; this.pauseWhenMobIdle = pauseWhenMobIdle; }
}
