package net.minecraft;

/** Stand-in for Minecraft's Tooltip (client/gui/tooltip/Tooltip). */
public class class_7919 {
    private final class_2561 content;

    private class_7919(class_2561 content) { this.content = content; }
    public static class_7919 method_47407(class_2561 p0) { return new class_7919(p0); } // of
}
