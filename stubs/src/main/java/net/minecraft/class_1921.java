package net.minecraft;

/** Stand-in for Minecraft's RenderLayer (client/render/RenderLayer). */
public class class_1921 {
    private static final class_1921 CUTOUT = new class_1921("cutout");
    /**
     * This is a bare name, without Minecraft's render settings.
     */
    private final String name;

    private class_1921(String name) { this.name = name; }
    public static class_1921 method_23581() { return CUTOUT; } // getCutout
    @Override public String toString() { return name; }
}
