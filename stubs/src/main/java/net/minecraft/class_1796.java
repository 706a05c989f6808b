package net.minecraft;

/** Stand-in for Minecraft's ItemCooldownManager (entity/player/ItemCooldownManager). */
public class class_1796 {
    private final java.util.Map<class_1792, Integer> ends = new java.util.HashMap<>();
    private int tick;
    public void method_7906(class_1792 p0, int p1) { ends.put(p0, tick + p1); } // set
    public void method_7903() { tick++; ends.values().removeIf(end -> end <= tick); } // update
}
