package net.minecraft;

/** Stand-in for Minecraft's Input (client/input/Input), read from the keyboard as KeyboardInput does. */
public class class_744 {
    public boolean field_3903; // sneaking
    public boolean field_3904; // jumping
    public float field_3905; // movementForward
    public float field_3907; // movementSideways

    /** tick: the default movement keys (W A S D, SPACE, LEFT_SHIFT) as the launcher holds them. */
    public void method_3129(boolean slowDown, float slowDownFactor) {
        field_3905 = (class_3675.method_15987(0, 87) ? 1 : 0) - (class_3675.method_15987(0, 83) ? 1 : 0);
        field_3907 = (class_3675.method_15987(0, 65) ? 1 : 0) - (class_3675.method_15987(0, 68) ? 1 : 0);
        field_3904 = class_3675.method_15987(0, 32);
        field_3903 = class_3675.method_15987(0, 340);
    }
}
