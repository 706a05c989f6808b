package net.minecraft;

/** Stand-in for Minecraft's ServerBossBar (entity/boss/ServerBossBar). */
public class class_3213 extends class_1259 {
    private final java.util.Set<class_3222> players = new java.util.LinkedHashSet<>();

    public class_3213(class_2561 name, class_1259.class_1260 color, class_1259.class_1261 style) { super(java.util.UUID.randomUUID(), name, color, style); }
    /**
     * Records only; Minecraft also sends the bar.
     */
    public void method_14088(class_3222 p0) { players.add(p0); } // addPlayer
    public void method_14094() { players.clear(); } // clearPlayers
}
