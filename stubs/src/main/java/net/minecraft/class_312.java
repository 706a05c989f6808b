package net.minecraft;

/** Stand-in for Minecraft's Mouse (client/Mouse). */
public class class_312 {
    private final class_310 field_1779; // client

    public class_312(class_310 client) { this.field_1779 = client; }
    private void method_1598(long p0, double p1, double p2) { } // onMouseScroll
}
