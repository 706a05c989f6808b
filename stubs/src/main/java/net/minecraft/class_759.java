package net.minecraft;

/** Stand-in for Minecraft's HeldItemRenderer (client/render/item/HeldItemRenderer). */
public class class_759 {
}
