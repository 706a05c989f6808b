package net.minecraft;

/** Stand-in for Minecraft's GoalSelector (entity/ai/goal/GoalSelector). */
public class class_1355 {
    private final java.util.List<java.util.Map.Entry<Integer, class_1352>> goals = new java.util.ArrayList<>();
    private java.util.Map.Entry<Integer, class_1352> running;
    public void method_6277(int p0, class_1352 p1) { goals.add(java.util.Map.entry(p0, p1)); goals.sort(java.util.Map.Entry.comparingByKey()); } // add
    /** One tick, as if every goal held the same control: the running goal stops once it should not go on, a goal of a lower priority number that can start takes its place, and the running goal ticks. */
    public void method_6275() { // tick
        if (running != null && !running.getValue().method_6266()) { running.getValue().method_6270(); running = null; }
        for (java.util.Map.Entry<Integer, class_1352> g : goals) {
            if (running != null && g.getKey() >= running.getKey()) break;
            if (!g.getValue().method_6264()) continue;
            if (running != null) running.getValue().method_6270();
            running = g;
            g.getValue().method_6269();
            break;
        }
        if (running != null) running.getValue().method_6268();
    }
}
