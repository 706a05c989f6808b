package net.minecraft;

/** Stand-in for Minecraft's ItemStackParticleEffect (particle/ItemStackParticleEffect). */
public class class_2392 implements class_2394 {
    private final class_2396<class_2392> type;
    private final class_1799 stack;

    public class_2392(class_2396<class_2392> type, class_1799 stack) { this.type = type; this.stack = stack.method_7972(); }
}
