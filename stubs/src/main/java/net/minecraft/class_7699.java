package net.minecraft;

/** Stand-in for Minecraft's FeatureSet (resource/featuretoggle/FeatureSet): no feature flags here. */
public final class class_7699 {
    private static final class_7699 EMPTY = new class_7699();

    private class_7699() { }
    public static class_7699 method_45397() { return EMPTY; } // empty
}
