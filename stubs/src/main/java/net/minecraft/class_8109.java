package net.minecraft;

/** Stand-in for Minecraft's DamageSources (entity/damage/DamageSources). */
public class class_8109 {
    private final class_1282 inFire = of("inFire", 0.1F), outOfWorld = of("outOfWorld", 0.0F), generic = of("generic", 0.0F), magic = of("magic", 0.0F);
    private final class_6880<class_8110> playerAttack = type("player", 0.1F), mobAttack = type("mob", 0.1F), indirectMagic = type("indirectMagic", 0.0F);

    /**
     * A direct entry in no registry; Minecraft's DamageSources takes each type from the
     * damage_type registry.
     */
    private static class_6880<class_8110> type(String msgId, float exhaustion) { return class_6880.method_40223(new class_8110(msgId, exhaustion)); }
    private static class_1282 of(String msgId, float exhaustion) { return new class_1282(type(msgId, exhaustion)); }
    public class_1282 method_48794() { return inFire; } // inFire
    public class_1282 method_48802(class_1657 p0) { return new class_1282(playerAttack, p0); } // playerAttack
    public class_1282 method_48812(class_1309 p0) { return new class_1282(mobAttack, p0); } // mobAttack
    public class_1282 method_48815(class_1297 p0, class_1297 p1) { return new class_1282(indirectMagic, p0, p1); } // indirectMagic
    public class_1282 method_48829() { return outOfWorld; } // outOfWorld
    public class_1282 method_48830() { return generic; } // generic
    public class_1282 method_48831() { return magic; } // magic
}
