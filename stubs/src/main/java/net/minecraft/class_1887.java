package net.minecraft;

/** Stand-in for Minecraft's Enchantment (enchantment/Enchantment). */
public class class_1887 {
}
