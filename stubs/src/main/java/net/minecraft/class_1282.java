/*
 * Holds type, source and attacker only; Minecraft's DamageSource can also hold a position.
 */
package net.minecraft;

/** Stand-in for Minecraft's DamageSource (entity/damage/DamageSource). */
public class class_1282 {
    private final class_6880<class_8110> type;
    private final class_1297 source, attacker;

    public class_1282(class_6880<class_8110> type, class_1297 source, class_1297 attacker) { this.type = type; this.source = source; this.attacker = attacker; }
    public class_1282(class_6880<class_8110> type, class_1297 attacker) { this(type, attacker, attacker); }
    public class_1282(class_6880<class_8110> type) { this(type, null, null); }
    public boolean method_48789(class_6862<class_8110> p0) { return type.method_40220(p0); } // isIn
    public class_1297 method_5529() { return attacker; } // getAttacker
}
