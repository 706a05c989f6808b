package net.minecraft;

/** Stand-in for Minecraft's TooltipType (item/tooltip/TooltipType). */
public interface class_1836 {
    class_1836 field_41070 = () -> false; // BASIC
    boolean method_8035(); // isAdvanced
}
