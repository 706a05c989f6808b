package net.minecraft;

/** Stand-in for Minecraft's DefaultAttributeContainer (entity/attribute/DefaultAttributeContainer). */
public class class_5132 {
    public static class class_5133 {
        public final java.util.Map<class_6880<class_1320>, Double> values = new java.util.LinkedHashMap<>();
        public class_5132.class_5133 method_26868(class_6880<class_1320> p0, double p1) { values.put(p0, p1); return this; } // add
    }
}
