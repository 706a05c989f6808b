package net.minecraft;

/** Stand-in for Minecraft's SwordItem (item/SwordItem): a tool with its material's durability. */
public class class_1829 extends class_1792 {
    private final class_1832 material;

    /**
     * Adds no tool component, unlike Minecraft's sword, which mines cobwebs faster.
     */
    public class_1829(class_1832 material, class_1792.class_1793 settings) { super(settings.method_7895(material.method_8025())); this.material = material; }
    @Override public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) { stack.method_7970(1, attacker, class_1304.field_6173); return true; } // postHit: a hit wears the blade by one
    public static class_9285 method_57394(class_1832 material, int baseAttackDamage, float attackSpeed) { // createAttributeModifiers
        return class_9285.method_57480()
                .method_57487(class_5134.field_23721, new class_1322(field_8006, baseAttackDamage + material.method_8028(), class_1322.class_1323.field_6328), class_9274.field_49217)
                .method_57487(class_5134.field_23723, new class_1322(field_8001, attackSpeed, class_1322.class_1323.field_6328), class_9274.field_49217)
                .method_57486();
    }
}
