package net.minecraft;

/** Stand-in for Minecraft's StringVisitable (text/StringVisitable): text that has a plain string form. */
public interface class_5348 {
    String getString();
}
