package net.minecraft;

/** Stand-in for Minecraft's DebugHud (client/gui/hud/DebugHud). */
public class class_340 {
    protected java.util.List<String> method_1835() { return new java.util.ArrayList<>(); } // getLeftText
}
