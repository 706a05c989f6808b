package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Minecraft's InputUtil (client/util/InputUtil): key codes are GLFW's; held keys come from the launcher. */
public class class_3675 {
    /** Key codes (GLFW) the launcher currently holds down; kept by {@link class_304#onKey}. */
    public static final Set<Integer> HELD = new HashSet<>();
    public static final class_3675.class_306 field_16237 = class_307.field_1668.method_1447(-1); // UNKNOWN_KEY

    public static boolean method_15987(long p0, int p1) { return HELD.contains(p1); } // isKeyPressed
    public static final class class_306 {
        private final class_3675.class_307 type;
        private final int code;

        class_306(class_3675.class_307 type, int code) { this.type = type; this.code = code; }
        public int method_1444() { return code; } // getCode
        @Override public boolean equals(Object o) { return o instanceof class_306 k && k.type == type && k.code == code; }
        @Override public int hashCode() { return type.hashCode() * 31 + code; }
    }
    public enum class_307 {
        field_1668, field_1672; // KEYSYM, MOUSE

        public class_3675.class_306 method_1447(int code) { return new class_306(this, code); } // createFromCode
    }
}
