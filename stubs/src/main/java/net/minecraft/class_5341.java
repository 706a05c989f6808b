package net.minecraft;

/** Stand-in for Minecraft's LootCondition (loot/condition/LootCondition). */
public interface class_5341 {
    @FunctionalInterface
    public interface class_210 {
        class_5341 build();
    }
}
