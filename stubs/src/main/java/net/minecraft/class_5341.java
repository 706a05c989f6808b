package net.minecraft;

/** Stand-in for Minecraft's LootCondition (loot/condition/LootCondition). */
public interface class_5341 {
    boolean test(class_5819 random); // whether the condition holds for this roll

    @FunctionalInterface
    public interface class_210 {
        class_5341 build();
    }
}
