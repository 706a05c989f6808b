package net.minecraft;

/** Stand-in for Minecraft's OrderedText (text/OrderedText): one line of laid-out text, with its plain string. */
@FunctionalInterface
public interface class_5481 {
    String getString();
}
