package net.minecraft;

/** Stand-in for Minecraft's ActiveTargetGoal (entity/ai/goal/ActiveTargetGoal). */
public class class_1400<T extends class_1309> extends class_1352 {
    private final class_1308 mob;
    private final Class<T> targetClass;
    private final int reciprocalChance;
    private final java.util.function.Predicate<class_1309> targetPredicate;
    public class_1400(class_1308 mob, Class<T> targetClass, int reciprocalChance, boolean checkVisibility, boolean checkCanNavigate, java.util.function.Predicate<class_1309> targetPredicate) {
        this.mob = mob; this.targetClass = targetClass; this.reciprocalChance = reciprocalChance; this.targetPredicate = targetPredicate;
    }
}
