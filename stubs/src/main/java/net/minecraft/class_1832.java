package net.minecraft;

/** Stand-in for Minecraft's ToolMaterial (item/ToolMaterial). */
public interface class_1832 {
    int method_8025(); // getDurability
    float method_8028(); // getAttackDamage
}
