package net.minecraft;

/** Stand-in for Minecraft's EntityAttributeInstance (entity/attribute/EntityAttributeInstance). */
public class class_1324 {
    private final class_6880<class_1320> type;
    private double baseValue;
    private final java.util.Map<class_2960, class_1322> modifiers = new java.util.LinkedHashMap<>();
    private final java.util.Set<class_2960> persistent = new java.util.HashSet<>();

    /**
     * Starts from the given base value and has no update callback, unlike Minecraft's instance,
     * which starts from the attribute default and calls back on each change.
     */
    public class_1324(class_6880<class_1320> type, double baseValue) { this.type = type; this.baseValue = baseValue; }
    public void method_26835(class_1322 p0) { // addTemporaryModifier
        if (modifiers.putIfAbsent(p0.comp_2447(), p0) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }
    public void method_26837(class_1322 p0) { method_26835(p0); persistent.add(p0.comp_2447()); } // addPersistentModifier
    public void method_6192(double p0) { baseValue = p0; } // setBaseValue
    public class_1322 method_6199(class_2960 p0) { return modifiers.get(p0); } // getModifier
    public boolean method_6200(class_2960 p0) { persistent.remove(p0); return modifiers.remove(p0) != null; } // removeModifier
    public double method_6201() { return baseValue; } // getBaseValue
    public double method_6194() { // getValue
        double base = baseValue;
        for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6328) base += m.comp_2449();
        double value = base;
        for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6330) value += base * m.comp_2449();
        for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6331) value *= 1.0 + m.comp_2449();
        return type.comp_349().method_6165(value);
    }
}
