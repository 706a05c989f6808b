package net.minecraft;

/** Stand-in for Minecraft's AbstractTexture (client/texture/AbstractTexture). */
public abstract class class_1044 {
    public void method_23207() { } // bindTexture
}
