package net.minecraft;

/** Stand-in for Minecraft's ActiveTargetGoal (entity/ai/goal/ActiveTargetGoal): targets the nearest entity of its class in range that its predicate accepts. */
public class class_1400<T extends class_1309> extends class_1405 {
    private final Class<T> targetClass;
    private final int reciprocalChance;
    private final java.util.function.Predicate<class_1309> targetPredicate;
    private class_1309 found;
    public class_1400(class_1308 mob, Class<T> targetClass, int reciprocalChance, boolean checkVisibility, boolean checkCanNavigate, java.util.function.Predicate<class_1309> targetPredicate) {
        super(mob); this.targetClass = targetClass; this.reciprocalChance = reciprocalChance; this.targetPredicate = targetPredicate;
    }
    @Override public boolean method_6264() { // canStart: once in reciprocalChance ticks, as Minecraft's does
        if (reciprocalChance > 0 && mob.method_59922().method_43048(reciprocalChance) != 0) return false;
        double range = mob.method_45325(class_5134.field_23717);
        found = null;
        for (T e : mob.method_37908().method_8390(targetClass, mob.method_5829().method_1014(range), e -> canTrack(e) && targetPredicate.test(e)))
            if (found == null || mob.method_5858(e) < mob.method_5858(found)) found = e;
        return found != null;
    }
    @Override public void method_6269() { mob.method_5980(found); } // start
}
