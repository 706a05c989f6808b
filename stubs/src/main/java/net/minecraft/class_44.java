package net.minecraft;

/** Stand-in for Minecraft's ConstantLootNumberProvider (loot/provider/number/ConstantLootNumberProvider). */
public record class_44(float value) implements class_5658 {
    public static class_44 method_32448(float value) { return new class_44(value); } // create
    /**
     * Ignores the random; Minecraft passes a loot context.
     */
    @Override public int nextInt(class_5819 random) { return Math.round(value); }
}
