package net.minecraft;

/** Stand-in for Minecraft's AdvancementProgress (advancement/AdvancementProgress). */
public class class_167 {
    private final java.util.List<String> criteria;
    private final java.util.Set<String> obtained = new java.util.LinkedHashSet<>();

    public class_167(java.util.List<String> criteria) { this.criteria = criteria; }
    /**
     * Needs every criterion, while Minecraft's needs only one from each requirement group.
     */
    public boolean method_740() { return !criteria.isEmpty() && obtained.containsAll(criteria); } // isDone
    public boolean method_743(String p0) { return criteria.contains(p0) && obtained.add(p0); } // obtain
    java.util.Set<String> obtained() { return obtained; }
}
