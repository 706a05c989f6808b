package net.minecraft;

/** Stand-in for Minecraft's LootNumberProvider (loot/provider/number/LootNumberProvider). */
public interface class_5658 {
    int nextInt(class_5819 random);
}
