package net.minecraft;

/** Stand-in for Minecraft's Element (client/gui/Element). */
public interface class_364 {
    default boolean method_25401(double p0, double p1, double p2, double p3) { return false; } // mouseScrolled
    default boolean method_25402(double p0, double p1, int p2) { return false; } // mouseClicked
    default boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; } // keyPressed
    default boolean method_25400(char chr, int modifiers) { return false; } // charTyped
    /**
     * Default no-ops; Minecraft makes focus methods abstract.
     */
    default void method_25365(boolean focused) { } // setFocused
    default boolean method_25370() { return false; } // isFocused
}
