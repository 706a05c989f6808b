package net.minecraft;

/** Stand-in for Minecraft's LootNumberProvider (loot/provider/number/LootNumberProvider). */
public interface class_5658 {
}
