package net.minecraft;

/** Stand-in for Minecraft's WanderAroundFarGoal (entity/ai/goal/WanderAroundFarGoal). */
public class class_1394 extends class_1352 {
    private final class_1314 mob;
    private final double speed;
    /**
     * Never starts in this stub.
     */
    public class_1394(class_1314 mob, double speed) { this.mob = mob; this.speed = speed; }
}
