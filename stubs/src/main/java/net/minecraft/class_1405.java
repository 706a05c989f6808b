package net.minecraft;

/** Stand-in for Minecraft's TrackTargetGoal (entity/ai/goal/TrackTargetGoal): keeps the mob's target while it lives within follow range. */
public abstract class class_1405 extends class_1352 {
    protected final class_1308 mob;
    protected class_1405(class_1308 mob) { this.mob = mob; }
    /** A living, non-spectator other entity within the mob's follow range. */
    protected boolean canTrack(class_1309 target) {
        double range = mob.method_45325(class_5134.field_23717);
        return target != null && target != mob && target.method_5805() && !target.method_7325() && mob.method_5858(target) <= range * range;
    }
    @Override public boolean method_6266() { return canTrack(mob.method_5968()); } // shouldContinue
    @Override public void method_6270() { mob.method_5980(null); } // stop
}
