package net.minecraft;

/** Stand-in for Minecraft's MobEntity (entity/mob/MobEntity). */
public abstract class class_1308 extends class_1309 {
    private boolean persistent, aiDisabled;
    private class_1309 target;
    private final java.util.EnumMap<class_1304, Float> dropChances = new java.util.EnumMap<>(class_1304.class);
    public class_1355 field_6185 = new class_1355(); // targetSelector
    public class_1355 field_6201 = new class_1355(); // goalSelector

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        if (world != null && !world.field_9236) method_5959();
    }
    @Override public void method_5773() { // tick: on the server a living mob's AI runs unless disabled, as LivingEntity's movement tick does
        super.method_5773();
        if (!method_37908().field_9236 && !aiDisabled && method_5805()) method_6023();
    }
    @Override protected void method_6023() { field_6185.method_6275(); field_6201.method_6275(); } // tickNewAi
    public boolean method_17326() { return method_5765() || persistent; } // cannotDespawn
    /**
     * Starts from an empty builder, not from the living-entity defaults that Minecraft's version
     * extends.
     */
    public static class_5132.class_5133 method_26828() { return new class_5132.class_5133().method_26868(class_5134.field_23717, 16.0); } // createMobAttributes
    /**
     * Returns the given data with no setup, unlike Minecraft's initialize.
     */
    public class_1315 method_5943(class_5425 p0, class_1266 p1, class_3730 p2, class_1315 p3) { return p3; } // initialize
    public boolean method_5947() { return persistent; } // isPersistent
    protected void method_5959() { } // initGoals
    protected void method_5964(class_5819 p0, class_1266 p1) { } // initEquipment
    public void method_5971() { persistent = true; } // setPersistent
    public boolean method_5974(double p0) { return true; } // canImmediatelyDespawn
    public void method_5977(boolean p0) { aiDisabled = p0; } // setAiDisabled
    public void method_5980(class_1309 p0) { target = p0; } // setTarget
    public boolean method_5987() { return aiDisabled; } // isAiDisabled
    public class_1309 method_5968() { return target; } // getTarget
    /**
     * Never used to drop equipment on death, as Minecraft does.
     */
    public void method_5946(class_1304 p0, float p1) { dropChances.put(p0, p1); } // setEquipmentDropChance
}
