package net.minecraft;

/** Stand-in for Minecraft's GoalSelector (entity/ai/goal/GoalSelector). */
public class class_1355 {
    private final java.util.List<java.util.Map.Entry<Integer, class_1352>> goals = new java.util.ArrayList<>();
    public void method_6277(int p0, class_1352 p1) { goals.add(java.util.Map.entry(p0, p1)); } // add
}
