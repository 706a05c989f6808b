package net.minecraft;

/** Stand-in for Minecraft's SpawnRestriction (entity/SpawnRestriction). */
public class class_1317 {
    private static final java.util.Map<class_1299<?>, class_1317.class_4306<?>> PREDICATES = new java.util.HashMap<>();
    /**
     * Stores only the predicate; Minecraft's register also keeps the location and heightmap
     * arguments, which are ignored here.
     */
    public static <T extends class_1308> void method_20637(class_1299<T> p0, class_9168 p1, class_2902.class_2903 p2, class_1317.class_4306<T> p3) { // register
        if (PREDICATES.putIfAbsent(p0, p3) != null) throw new IllegalStateException("Duplicate registration for type " + p0);
    }
    public interface class_4306<T extends class_1297> {
        boolean test(class_1299<T> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random);
    }
}
