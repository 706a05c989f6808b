package net.minecraft;

/** Stand-in for Minecraft's PlayerAdvancementTracker (advancement/PlayerAdvancementTracker). */
public class class_2985 {
    private final class_3222 owner;
    private final java.util.Map<class_8779, class_167> progress = new java.util.HashMap<>();

    public class_2985(class_3222 owner) { this.owner = owner; }
    public boolean method_12878(class_8779 p0, String p1) { // grantCriterion
        class_167 p = method_12882(p0);
        boolean wasDone = p.method_740();
        if (!p.method_743(p1)) return false;
        if (!wasDone && p.method_740() && class_3222.messageListener != null) class_3222.messageListener.accept(owner, "[advancement] " + p0.comp_1919());
        return true;
    }
    public class_167 method_12882(class_8779 p0) { return progress.computeIfAbsent(p0, e -> new class_167(e.criteria())); } // getProgress
}
