/*
 * Unlike Minecraft's AbstractSkeletonEntity, this stub does not implement RangedAttackMob.
 */
package net.minecraft;

/** Stand-in for Minecraft's AbstractSkeletonEntity (entity/mob/AbstractSkeletonEntity). */
public abstract class class_1547 extends class_1588 {
    protected class_1547(class_1299<? extends class_1547> type, class_1937 world) { super(type, world); }
}
