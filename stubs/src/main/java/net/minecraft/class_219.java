package net.minecraft;

/** Stand-in for Minecraft's RandomChanceLootCondition (loot/condition/RandomChanceLootCondition). */
public record class_219(float chance) implements class_5341 {
    public static class_5341.class_210 method_932(float chance) { return () -> new class_219(chance); } // builder
    /**
     * Takes a random source directly; Minecraft tests a loot context.
     */
    @Override public boolean test(class_5819 random) { return random.method_43057() < chance; }
}
