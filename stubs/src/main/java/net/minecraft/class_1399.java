package net.minecraft;

/** Stand-in for Minecraft's RevengeGoal (entity/ai/goal/RevengeGoal): targets the mob's attacker. */
public class class_1399 extends class_1405 {
    private final Class<?>[] noRevengeTypes;
    public class_1399(class_1314 mob, Class<?>... noRevengeTypes) { super(mob); this.noRevengeTypes = noRevengeTypes; }
    /**
     * Unlike Minecraft's, it needs no new hit since the last start.
     */
    @Override public boolean method_6264() { // canStart
        class_1309 attacker = mob.method_6065();
        for (Class<?> type : noRevengeTypes) if (type.isInstance(attacker)) return false;
        return canTrack(attacker);
    }
    @Override public void method_6269() { mob.method_5980(mob.method_6065()); } // start
}
