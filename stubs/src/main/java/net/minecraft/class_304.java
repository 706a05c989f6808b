package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's KeyBinding (client/option/KeyBinding). */
public class class_304 {
    /** Every binding created, so the launcher can press keys by code. */
    public static final List<class_304> ALL = new ArrayList<>();
    private final class_3675.class_306 defaultKey;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.defaultKey = type.method_1447(code);
        ALL.add(this);
    }
    /** Launcher hook: a keyboard key (GLFW code) goes down or up; every binding on it follows, a press counts once. */
    public static void onKey(int code, boolean pressed) {
        if (pressed) class_3675.HELD.add(code); else class_3675.HELD.remove(code);
        onKey(class_3675.class_307.field_1668.method_1447(code), pressed);
    }
    /** Launcher hook: as above for any key (mouse buttons too). */
    public static void onKey(class_3675.class_306 key, boolean pressed) {
        for (class_304 b : ALL) {
            if (!b.defaultKey.equals(key)) continue;
            b.method_23481(pressed);
            if (pressed) b.timesPressed++;
        }
    }
    public class_3675.class_306 method_1429() { return defaultKey; } // getDefaultKey
    public boolean method_1434() { return pressed; } // isPressed
    public void method_23481(boolean p0) { pressed = p0; } // setPressed
    public boolean method_1436() { // wasPressed
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }
}
